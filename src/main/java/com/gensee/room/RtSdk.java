package com.gensee.room;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.gensee.as.AsEventImpl;
import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IFtCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.chatfilter.IGSTextFilter;
import com.gensee.common.GenseeConfig;
import com.gensee.chatfilter.OnGSTextFilterListener;
import com.gensee.doc.DocEventImpl;
import com.gensee.doc.IDocModule;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.LoginResEntity;
import com.gensee.entity.Reward;
import com.gensee.hongbao.HongbaoEventImpl;
import com.gensee.pdu.GSDocView;
import com.gensee.routine.ChatEventImpl;
import com.gensee.routine.ExtraInitParam;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;
import com.gensee.routine.UserInfo;
import com.gensee.service.IBaseExtension;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.utils.upload.FileUploader;
import com.gensee.video.VideoEventImpl;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.ILocalVideoView;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import java.io.File;
import java.util.List;

/**
 * 连接到直播间，和直播间进行交互<br>
 *
 * 默认用户已经在使用该工具类前判断好对应权限
 *
 */
public class RtSdk {

    private static final String TAG = "RtSdk";

    /**
     * Static so native libraries can be loaded before any room object is used. The result comes
     * straight from RTRoom.loadLibrarys.
     */
    public static boolean loadLibrarys() {
        return RTRoom.loadLibrarys();
    }

    /**
     * 获取所有的参与者（拥有摄像头、麦克风的用户）
     *
     * @return 参与者
     */
    public List<UserInfo> geAllUsers() {
        // Returns the same list as getAllUsers.
        return UserManager.getIns().getUserList();
    }

    /**
     * 获取所有的参与者（拥有摄像头、麦克风的用户）
     *
     * @return 参与者
     */
    public List<UserInfo> getAllUsers() {
        return UserManager.getIns().getUserList();
    }

    /**
     * 获取所有排序好的用户
     *
     * @return 参与者
     */
    public List<UserInfo> getSortUsers() {
        return UserManager.getIns().getSortUserList();
    }

    /**
     * 根据userid来获取用户
     *
     * @param userId 用户ID
     * @return 用户
     */
    public UserInfo getUserById(long userId) {
        return UserManager.getIns().getUserByUserId(userId);
    }

    /**
     * 获取自身用户对象，每次加入房间前需要清空之前的用户列表
     *
     * @return UserInfo
     */
    public UserInfo getSelfUserInfo() {
        return UserManager.getIns().getMyUserInfo();
    }

    /**
     * 清除所有的用户列表和自身用户信息
     */
    public void clearAllUsers() {
        // Per the getSelfUserInfo note, call this before each join so that users and the self user
        // from a previous room are not carried over.
        UserManager.getIns().clear();
    }

    /**
     * 初始化RTSdk，需要传入ticket信息，以及引擎回调接口
     *
     * @param ticket ticket
     * @param initParam 初始化参数
     * @param callBack 引擎回调接口（实时音视频的回调等）
     * @return true成功，false失败
     */
    public boolean initWithParam(String ticket, String initParam, IRoomCallBack callBack) {
        return RTRoom.getIns().initRTRoom(ticket, initParam, callBack);
    }

    /**
     * 初始化RTSdk，需要传入ticket信息，以及引擎回调接口
     *
     * @param url 第三方传入登录的url
     * @param launchCode 启动码
     * @param callBack 回调
     * @return true成功，false失败
     */
    public boolean initWithLaunchCode(String url, String launchCode, IRoomCallBack callBack) {
        return RTRoom.getIns().initRt(url, launchCode, callBack);
    }

    /**
     * 通过WebApi的登录认证初始化
     *
     * @param authReqInfo WebApi登录认证请求实体
     * @param callBack    回调
     * @return true成功，false失败
     */
    public boolean initWithWebApi(LoginResEntity authReqInfo, IRoomCallBack callBack) {
        if (authReqInfo != null) {
            String clientApi = authReqInfo.getClientApi();
            long siteID = authReqInfo.getSiteId();
            String liveId = authReqInfo.getWebcastId();
            long userId = authReqInfo.getUserId();
            // RTRoom reads the entity from GenseeConfig (getEntity) once the routine is up.
            GenseeConfig.getIns().setLoginResEntity(authReqInfo);

            return RTRoom.getIns().initWithWebApi(clientApi, siteID, liveId, userId, callBack);
        }

        // A null entity returns false without reaching RTRoom, so callBack is never used in that
        // case.
        return false;
    }

    /**
     * 设置额外的初始化参数，如直播中心的主视频视频质量，可在初始化位置调用
     *
     * @param extraInitParam 额外的初始化参数
     */
    public void setExtraInitParam(ExtraInitParam extraInitParam) {
        // Ignored if the routine has not been created yet, and no error is reported. Per the doc,
        // call this around initialization.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.setExtraInitParam(extraInitParam);
        }
    }

    /**
     * 向主持人举手，申请麦客
     *
     * @param content  文字
     * @param callBack 回调
     * @return true成功，false失败
     */
    public boolean roomHandup(String content, OnTaskRet callBack) {
        // Pattern used throughout this class: when RTRoom has no routine, the request is skipped
        // and false is returned. callBack is then never invoked, so callers must act on the return
        // value.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.roomHandup(content, callBack);
    }

    /**
     * 主动放麦
     *
     * @param isAuto   1:自动放麦，0:手动放麦，隐闭值
     * @param callBack 回调
     * @return true成功，false失败
     */
    public boolean roomHanddown(boolean isAuto, OnTaskRet callBack) {
        // isAuto is a boolean here. The doc's 1 and 0 correspond to true and false.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.roomHanddown(isAuto, callBack);
    }

    /**
     * 随机点名,用户参与点名举手后,主持人随机点名用户
     *
     * @param period   倒计时多少秒
     * @param callBack 回调
     * @return true成功，false失败
     */
    public boolean roomRollcall(int period, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.roomRollcall(period, callBack);
    }

    /**
     * 用户推送随机点名应答
     *
     * @param callBack 回调
     * @return bool
     */
    public boolean roomRollcallAck(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.roomRollcallAck(callBack);
    }

    /**
     * 随机点名结果
     *
     * @param callBack 回调
     * @return bool
     */
    public boolean roomSaveRollcallResult(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.roomSaveRollcallResult(callBack);
    }

    /**
     * 踢人<br>
     * 注意：RTSDK并不会提供鉴权，需要第三方工具自己鉴权.
     *
     * @param userId   用户ID
     * @param forbid   是否拉入黑名单,1:踢人并不在入访问权限,0：可以重新加入直播
     * @param callBack 回调
     * @return true成功，false失败
     */
    public boolean roomEjectUser(long userId, boolean forbid, OnTaskRet callBack) {
        // Goes to RTRoom rather than the routine. Per the doc, forbid = true keeps the user from
        // rejoining, and permission checks are left to the caller.
        return RTRoom.getIns().ejectUser(userId, forbid, callBack);
    }

    /**
     * 将房间设置为禁止 / 启用状态<br>
     * 注意：RTSDK并不会提供鉴权，需要第三方工具自己鉴权.
     *
     * @param type     1：启用 ; 0：禁止
     * @param callBack 回调
     * @return true成功，false失败
     */
    public boolean roomPublish(byte type, OnTaskRet callBack) {
        // type is a byte: 1 enables the room and 0 disables it.
        return RTRoom.getIns().roomPublish(type, callBack);
    }

    /**
     * 开始 / 停止 视频录制<br>
     * 注意：RTSDK并不会提供鉴权，需要第三方工具自己鉴权.
     *
     * @param type     0: 停止 ; 1： 开始 ;
     * @param callBack 回调
     * @return true成功，false失败
     */
    public boolean roomRecord(byte type, OnTaskRet callBack) {
        // type is a byte: 0 stops recording and 1 starts it.
        return RTRoom.getIns().roomRecord(type, callBack);
    }

    /**
     * 加入房间，初始化房间后可调用此接口
     *
     * @param callBack 回调接口
     */
    public void join(OnTaskRet callBack) {
        RTRoom.getIns().join(callBack);
    }

    /**
     * 离开房间，会触发callBack中的onLeaveRoom接口
     *
     * @param force    是否强制离开，不等待服务器的确认
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean leave(boolean force, OnTaskRet callBack) {
        return RTRoom.getIns().leave(force, callBack);
    }

    /**
     * 释放RTSDK的媒体服务，用户结束使用sdk的时候，一定要调用此接口释放，否则严重影响其他功能的使用
     *
     * @param callBack 回调接口
     */
    public void release(OnTaskRet callBack) {
        RTRoom.getIns().release(callBack);
    }


    /**
     * 是否是立即直播模式（点播模式下需要设置为true）。若立即直播结束后，不需要重置该参数
     *
     * @return boolean
     */
    public boolean isFreeMode() {
        return RTRoom.getIns().isFreeMode();
    }

    /**
     * 设置是否是立即直播（点播模式），在创建房间后调用
     *
     * @param mode
     */
    public void setFreeMode(boolean mode) {
        RTRoom.getIns().setFreeMode(mode);
    }

    /**
     * 获取当前正在使用的聊天模式<br>
     * {@link com.gensee.room.RTConstant.Chat#CHAT_MODE_ALL }<br>
     * {@link com.gensee.room.RTConstant.Chat#CHAT_MODE_HOST }<br>
     * {@link com.gensee.room.RTConstant.Chat#CHAT_MODE_NULL }<br>
     *
     * @return int
     */
    public int getChatMode() {
        return RTRoom.getIns().getChatMode();
    }

    /**
     * 设置聊天模式<br>
     * {@link com.gensee.room.RTConstant.Chat#CHAT_MODE_ALL }<br>
     * {@link com.gensee.room.RTConstant.Chat#CHAT_MODE_HOST }<br>
     * {@link com.gensee.room.RTConstant.Chat#CHAT_MODE_NULL }<br>
     *
     * @param mode
     */
    public void setChatMode(int mode) {
        RTRoom.getIns().setChatMode(mode);
    }

    /**
     * 获取当前直播信息
     */
    public void getLiveInfo() {
        RTRoom.getIns().getLiveInfo();
    }

    /**
     * 设置视频回调，直播过程中的视频事件，如开启摄像头通知等。见 {@link IVideoCallBack}
     *
     * @param callBack
     */
    public void setVideoCallBack(IVideoCallBack callBack) {
        RTRoom.getIns().setVideoCallBack(callBack);
    }


    /**
     * 设置预览界面，如果需要本地预览，必须先设置此调用
     *
     * @param view
     */
    public void setLocalVideoView(ILocalVideoView view) {
        ((VideoEventImpl) RTRoom.getIns().getVideoEvent()).setLocalVideoView(view);
    }

    /**
     * 显示视频页面, 每个用户对应一个视频页面，通过userInfo中的userId来区分
     *
     * @param userId   用户ID
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean displayVideo(long userId, OnTaskRet callBack) {
        GenseeLog.d(TAG, "bindDisplayVideo userId = " + userId);
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.videoDisplayVideo(userId, callBack);
    }

    /**
     * 隐藏视频页面,通过userInfo中的userId来区分
     *
     * @param userId   用户ID
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean unDisplayVideo(long userId, OnTaskRet callBack) {
        GenseeLog.d(TAG, "unDisplayVideo userId = " + userId);
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.videoUndisplayVideo(userId, callBack);
    }

    /**
     * 打开本地摄像头
     *
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean videoOpenCamera(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.videoOpenCamera(callBack);
    }

    /**
     * 关闭本地视频
     *
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean videoCloseCamera(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.videoCloseCamera(callBack);
    }

    /**
     * isOpen 开启视频<br>
     *
     * @param userId     userId
     * @param isOpen     true :open,发送视频；false: close，不发送视频
     * @param retCallBack retCallBack
     * @return boolean
     */
    public boolean videoActive(long userId, boolean isOpen, OnTaskRet retCallBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.videoActive(userId, isOpen, retCallBack);
    }

    /**
     * 开启指定用户的摄像头<br>
     * 注意：登录用户为主持人及参与者时才能开启自己或对方的摄像头
     *
     * @param userId   用户ID
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean roomOpenUserVideo(long userId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        // Users that UserManager reports as RT users get a direct open command. Everyone else gets
        // a video invitation, where false means invite rather than cancel.
        return UserManager.getIns().isRtUser(userId) ? routine.roomOpenUserVideo(
                userId, callBack) : routine.roomInvateUserVideo(userId, false, callBack);
    }

    /**
     * 关闭指定用户的摄像头<br>
     * 注意：登录用户为主持人及参与者时才能关闭自己或对方的摄像头
     *
     * @param userId   用户ID
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean roomCloseUserVideo(long userId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        // Mirrors roomOpenUserVideo. Non-RT users have their video invitation cancelled (close =
        // true) instead of getting a close command.
        return UserManager.getIns().isRtUser(userId) ? routine.roomCloseUserVideo(
                userId, callBack) : routine.roomInvateUserVideo(userId, true, callBack);
    }

    /**
     * 请求、取消指定用户的音视频<br>
     * 注意：登录用户只能是主持人及参与者，且对方用户之前没有打开摄像头及麦克风时才可调用该接口
     *
     * @param userId   用户ID
     * @param close   true：关闭("cancelInviteUserAudioVideo")， false：开启("inviteUserAudioVideo")
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean roomInviteUserAudioVideo(long userId, boolean close,
                                            OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // The && short-circuits, so a missing routine yields false and nothing is sent.
        return null != routine
                && routine.roomInvateUserAudioVideo(userId, close,
                callBack);
    }

    /**
     * 设置直播课件的回调接口，直播课件的相关事件回调都会由这里通知
     *
     * @param callBack AS回调接口
     */
    public void setAsCallBack(IAsCallBack callBack) {
        RTRoom.getIns().setAsCallBack(callBack);
    }

    /**
     * 是否正在直播课件播放
     *
     * @return bool
     */
    public boolean isAsPlaying() {
        return RTRoom.getIns().isAsPlaying();
    }

    /**
     * 设置录播回调接口
     *
     * @param callBack LOD回调接口
     */
    public void setLodCallBack(ILodCallBack callBack) {
        RTRoom.getIns().setLodCallBack(callBack);
    }

    /**
     * 设置文档显示类，每个文档，至少需要设置一个文档交互类显示文档<b/>
     * 如需要多个画面显示，可页面更改为多个文档显示页<b/>
     * {@link #setGSDocViewGx(GSDocViewGx view)}<b/>
     *
     * @param view 文档显示类
     */
    public void setDocView(GSDocView view) {
        ((DocEventImpl) RTRoom.getIns().getDocEvent()).setDocView(view);
    }

    /**
     * 设置文档显示类，每个文档，至少需要设置一个文档交互类显示文档<b/>
     *
     * @param view 文档显示类
     */
    public void setGSDocViewGx(GSDocViewGx view) {
        ((DocEventImpl) RTRoom.getIns().getDocEvent()).setDocViewGx(view);
    }

    /**
     * 获取文档接口，可实现相关操作
     *
     * @return 文档相关接口
     */
    public IDocModule getDocModule() {
        // The doc event is cast to DocEventImpl and returned as IDocModule. The same object
        // therefore serves as both the document event and the document module.
        return (DocEventImpl) RTRoom.getIns().getDocEvent();
    }

    /**
     * 设置文档相关的回调接口，文档事件会由该处进行回调
     *
     * @param callBack 相关回调
     */
    public void setDocCallback(IDocCallBack callBack) {
        ((DocEventImpl) RTRoom.getIns().getDocEvent()).setDocCallbak(callBack);
    }

    /**
     * 设置音频回调，直播过程中的音频事件，如黄色警告，说话人音量状态通知等。见 {@link IAudioCallBack }
     *
     * @param callBack 音频回调
     */
    public void setAudioCallback(IAudioCallBack callBack) {
        RTRoom.getIns().setAudioCallBack(callBack);
    }

    /**
     * 打开本地的麦，需要能说话权限的用户才可以开启麦,没有权限返回false
     *
     * @param callBack 回调
     * @return true成功，false失败
     */
    public boolean audioOpenMic(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.audioOpenMic(callBack);
    }

    /**
     * 关闭麦
     *
     * @param callBack 回调
     * @return true成功，false失败
     */
    public boolean audioCloseMic(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.audioCloseMic(callBack);
    }

    /**
     * 打开指定用户的麦<br>
     * 注意：登录用户为主持人及参与者时才能开启自己或对方的麦
     *
     * @param userId   用户ID
     * @param callBack 回调
     * @return true成功，false失败
     */
    public boolean openUserAudio(long userId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        // Same split as for video: RT users have their audio opened directly, and other users are
        // invited with close = false.
        return UserManager.getIns().isRtUser(userId) ? routine.roomOpenUserAudio(
                userId, callBack) : routine.roomInvateUserAudio(userId, false,
                callBack);
    }

    /**
     * 关闭指定用户的麦<br>
     * 注意：登录用户为主持人及参与者时才能关闭自己或对方的麦
     *
     * @param userId   用户ID
     * @param callBack 回调
     * @return true成功，false失败
     */
    public boolean closeUserAudio(long userId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        // Non-RT users have their audio invitation cancelled (close = true) instead of getting a
        // close command.
        return UserManager.getIns().isRtUser(userId) ? routine.roomCloseUserAudio(
                userId, callBack) : routine.roomInvateUserAudio(userId, true,
                callBack);
    }

    /**
     * 关闭听筒的声音
     *
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean audioCloseSpeaker(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.audioCloseSpeaker(callBack);
    }

    /**
     * 开启听筒的声音
     *
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean audioOpenSpeaker(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.audioOpenSpeaker(callBack);
    }

    /**
     * 设置mic是否静音<br>
     * 注意：如果设置正在播放或录制时，必须要停止后才能生效
     *
     * @param isMute   是否是静音
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean audioMuteMic(boolean isMute, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // false when there is no routine; otherwise the routine's own result is returned.
        return routine != null && routine.audioMuteMic(isMute, callBack);
    }

    /**
     * 是否开VAD
     *
     * @param enable   是否是开启
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean audioSetVadFlag(boolean enable, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine
                && routine.audioSetVadFlag(enable, callBack);
    }

    /**
     * 获取VAD开关状态
     *
     * @param retCallBack 回调接口
     * @return true成功，false失败
     */
    public boolean audioGetVadFlag(OnTaskRet retCallBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.audioGetVadFlag(retCallBack);
    }

    /**
     * 设置聊天的回调接口。设置后对方发送的聊天信息会触发相应的回调
     *
     * @param callBack 聊天回调接口
     */
    public void setChatCallback(IChatCallBack callBack) {
        RTRoom.getIns().setChatCallBack(callBack);
    }

    /**
     * 聊天给主持人及可开视频的参与者，chatMsg是聊天的信息内容，callBack是对应的接口回调
     *
     * @param chatMsg  ChatMsg信息
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean chatWithPanelist(ChatMsg chatMsg, OnTaskRet callBack) {
        // The chat event is cast to ChatEventImpl before use. Any other implementation of the chat
        // event would throw ClassCastException here.
        return ((ChatEventImpl) RTRoom.getIns().getChatEvent()).chatWithPanelist(chatMsg,
                callBack);
    }

    /**
     * 聊天给全场的观众，chatMsg是聊天的信息内容，callBack是对应的接口回调
     *
     * @param chatMsg  ChatMsg信息
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean chatWithPublic(ChatMsg chatMsg, OnTaskRet callBack) {
        return ((ChatEventImpl) RTRoom.getIns().getChatEvent()).chatWithPublic(chatMsg,
                callBack);
    }

    /**
     * 对某特定用户发送聊天消息
     *
     * @param msg      ChatMsg消息对象
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean chatWithPersion(ChatMsg msg, OnTaskRet callBack) {
        return ((ChatEventImpl) RTRoom.getIns().getChatEvent()).chatWithPersion(msg,
                callBack);
    }

    /**
     * 禁言或取消禁言指定用户<br>
     * 注意：禁言操作设计到后台鉴权，第三方工具需要自行处理
     *
     * @param userId   用户ID
     * @param isEanble 是否是启用聊天(true为启用聊天，false为禁言)
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean chatEable(long userId, boolean isEanble, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.chatEnable(userId, isEanble, callBack);
    }

    /**
     * 发送审核消息, 放到公共区<br>
     * 注意：该接口主要针对聊天审核<br>
     *
     * @param msgId    消息ID
     * @param callBack 回调接口
     * @return true成功，false失败
     */

    public boolean chatSendCensorMsg(String msgId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.chatSendCensorMsg(msgId, callBack);
    }

    /**
     * 审核并发送聊天消息
     *
     * @param userId   用户ID
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean chatSendCensorMsg(long userId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null == routine) {
            return false;
        }
        return routine.chatSendCensorMsg(userId, callBack);
    }

    /**
     * 设置投票回调接口，相关回调信息由该接口回调
     *
     * @param callBack 投票回调接口
     */
    public void setVoteCallback(IVoteCallBack callBack) {
        RTRoom.getIns().setVoteCallBack(callBack);
    }

    public static class VoteResult {
        public static final int SUCCESS = 0;
        public static final int VOTE_NAME_EMPTY = -1;
        public static final int QUESTON_NAME_EMPTY = -2;
        public static final int QUESTION_LIST_EMPTY = -3;
        public static final int ANSWER_LIST_EMPTY = -4;
        public static final int ANSWER_CONTENT_EMPTY = -5;
        public static final int VOTE_NO_ANSWER_SELECTED = -6;
    }

    /**
     * 添加投票<br>
     * 注意：投票对象需要基本的逻辑完备，基本信息需要填充，比如题目、问题、选项等。
     *
     * @param voteGroup 投票对象
     * @param callBack  回调接口
     * @return {@link com.gensee.room.RtSdk.VoteResult}
     */
    public int voteAdd(VoteGroup voteGroup, OnTaskRet callBack) {
        // Checks run in a fixed order, and the first one that fails decides the result: empty vote
        // name (-1), no questions (-3), an empty question text (-2), a question with no answers
        // (-4), then an empty answer text (-5). For example, a group with an empty name and no
        // questions returns -1, not -3. voteGroup, its question list and each answer list are read
        // without null checks, so all must be non-null.
        String description = voteGroup.getM_strText();
        // Only the empty string counts as missing here. "".equals(null) is false, so a null name
        // passes this check.
        if ("".equals(description)) {
            return VoteResult.VOTE_NAME_EMPTY;
        }

        List<VoteQuestion> voteQuestions = voteGroup.getM_questions();
        // Checked before the loops so an empty question list reports QUESTION_LIST_EMPTY;
        // otherwise the loops would run zero times and the group would pass.
        if (voteQuestions.size() <= 0) {
            return VoteResult.QUESTION_LIST_EMPTY;
        }

        boolean haveNullQuestionText = false;

        // The first question with an empty text stops the scan, and later questions are not
        // examined.
        for (VoteQuestion question : voteQuestions) {
            if ("".equals(question.getM_strText())) {
                haveNullQuestionText = true;
                break;
            }
        }

        if (haveNullQuestionText) {
            return VoteResult.QUESTON_NAME_EMPTY;
        }

        boolean haveNullAnswerList = false;
        // Runs only after every question text has passed. A question with both an empty text and
        // no answers therefore reports QUESTON_NAME_EMPTY, not ANSWER_LIST_EMPTY.
        for (VoteQuestion question : voteQuestions) {
            if (question.getM_answers().size() <= 0) {
                haveNullAnswerList = true;
                break;
            }
        }

        if (haveNullAnswerList) {
            return VoteResult.ANSWER_LIST_EMPTY;
        }

        boolean haveNullAnswerDescription = false;
        for (VoteQuestion question : voteQuestions) {
            List<VoteAnswer> answers = question.getM_answers();

            // The break below leaves only this inner loop. The flag is checked after it so the
            // outer loop over questions stops too.
            for (VoteAnswer voteAnswer : answers) {
                if ("".equals(voteAnswer.getM_strText())) {
                    haveNullAnswerDescription = true;
                    break;
                }
            }

            // Ends the scan of the remaining questions once any answer text is empty.
            if (haveNullAnswerDescription) {
                break;
            }
        }

        if (haveNullAnswerDescription) {
            return VoteResult.ANSWER_CONTENT_EMPTY;
        }

        // SUCCESS only reflects the checks above. The outcome of the add request itself is
        // delivered through callBack.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.voteAdd(voteGroup, callBack);
        }
        return VoteResult.SUCCESS;
    }

    /**
     * 删除投票
     *
     * @param voteId   投票ID
     * @param callBack 回调接口
     */
    public void voteDel(String voteId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.voteDel(voteId, callBack);
        }
    }

    /**
     * 发布 / 取消发布投票<br>
     *
     * @param voteId   投票ID
     * @param publish  是否发布
     * @param callBack 回调接口
     */
    public void votePublish(String voteId, boolean publish, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.votePublish(voteId, publish, callBack);
        }
    }

    /**
     * 设置投票的结果显示
     *
     * @param voteId   投票ID
     * @param callBack 回调接口
     */
    public void votePublishResult(String voteId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.votePublishResult(voteId, callBack);
        }
    }

    /**
     * 提交投票答案
     *
     * @param voteGroup 投票对象
     * @param callBack  回调接口
     * @return {@link com.gensee.room.RtSdk.VoteResult}
     */
    public int voteSubmit(VoteGroup voteGroup, OnTaskRet callBack) {
        // Only answer selection is checked here. The structural checks done in voteAdd are not
        // repeated before submitting.
        if (!voteGroup.haveAnswer()) {
            return VoteResult.VOTE_NO_ANSWER_SELECTED;
        }

        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.voteSubmit(voteGroup, callBack);
        }
        return VoteResult.SUCCESS;
    }

    /**
     * 结束投票<br>
     * 注意：第三方工具负责验权，此处不会做权限校验
     *
     * @param voteId   投票ID
     * @param callBack 回调接口
     */
    public void voteDeadline(String voteId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.voteDeadline(voteId, callBack);
        }
    }

    /**
     * 添加第三方投票<br>
     *
     * @param appUrl   第三方投票json数据
     * @param callBack 回调接口
     */
    public void voteAddThirdUrl(String appUrl, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.voteAddThirdUrl(appUrl, callBack);
        }
    }

    /**
     * 小名片问题提交的结果
     *
     * @param result   结果
     * @param callBack 回调接口
     */
    public void cardSubmit(int[] result, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.cardSubmit(result, callBack);
        }
    }

    /**
     * 获取当前小名片的主人, 如果主人的userId小于0表示全员答题
     *
     * @return long
     */
    public long cardCurCardOwner() {
        // Without a routine there is no card, and 0 is returned.
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine ? routine.cardCurCardOwner() : 0;
    }

    /**
     * 获取当前小名片的CmdId
     *
     * @return String
     */
    public String cardCurCardCmdID() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine ? routine.cardCurCardCmdID() : "";
    }

    /**
     * 抢答开始<br>
     *
     * @param durationSec durationSec
     * @param delaySec    delaySec
     * @param callBack callBack
     * @return boolean
     */
    public boolean vieToAnswerFirstStart(int durationSec, int delaySec, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // Without a routine, false is returned and callBack is not used.
        if (null != routine)
            return routine.vieToAnswerFirstStart(durationSec, delaySec, callBack);
        else
            return false;
    }

    /**
     * 抢答结束<br>
     *
     * @param callBack callBack
     * @return boolean
     */
    public boolean vieToAnswerFirstEnd(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.vieToAnswerFirstEnd(callBack);
    }

    /**
     * 提交抢答答案<br>
     *
     * @param callBack callBack
     * @return boolean
     */
    public boolean vieToAnswerFirstSubmit(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.vieToAnswerFirstSubmit(callBack);
    }

    /**
     * 设置问答的回调接口，相关回调信息由该接口回调
     *
     * @param callBack 问答回调接口 {@link IQACallback}
     */
    public void setQACallback(IQACallback callBack) {
        RTRoom.getIns().setQACallback(callBack);
    }

    /**
     * 添加问题
     *
     * @param question 问题
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean qaAddQuestion(String question, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaAddQuestion(question, callBack);
        }
        return false;
    }

    /**
     * 删除问题(针对第三方工具)
     *
     * @param id       id
     * @param callBack callBack
     * @return boolean
     */
    public boolean qaDeleteQuestion(String id, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaDeleteQuestion(id, callBack);
        }
        return false;
    }

    /**
     * 添加相同问题
     *
     * @param questionId 问题ID
     * @param callBack   回调接口
     * @return true成功，false失败
     */
    public boolean qaAddSameQuestion(String questionId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaAddSameQuestion(questionId, callBack);
        }
        return false;
    }

    /**
     * 开始语音回答<br>
     *
     * @param questionId 问题ID
     * @param callBack   回调接口
     * @return true成功，false失败
     */
    public boolean qaVoiceReplyBegin(String questionId,
                                     OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaVoiceReplyBegin(questionId, callBack);
        }
        return false;
    }

    /**
     * 结束语音问答
     *
     * @param questionId 问题ID
     * @param callBack   回调接口
     * @return true成功，false失败
     */
    public boolean qaVoiceReplyEnd(String questionId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaVoiceReplyEnd(questionId, callBack);
        }
        return false;
    }

    /**
     * 对某个问题进行文字回答
     *
     * @param questionId 问题ID
     * @param answer     回答内容
     * @param callBack   回调接口
     * @return true成功，false失败
     */
    public boolean qaAddAnswer(String questionId, String answer, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaAddAnswer(questionId, answer, callBack);
        }
        return false;
    }

    /**
     * 发布问题
     *
     * @param questionId 问题ID
     * @param publish    发布开关，true开，false为关
     * @param callBack   回调接口
     * @return true成功，false失败
     */
    public boolean qaPublish(String questionId, boolean publish, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaPublish(questionId, publish, callBack);
        }
        return false;
    }

    /**
     * 推送问题给嘉宾
     *
     * @param questionId 问题ID
     * @param callBack   回调接口
     * @return true成功，false失败
     */
    public boolean qaPush2Panelist(String questionId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaPush2Panelist(questionId, callBack);
        }
        return false;
    }

    /**
     * 分配问题给指定嘉宾
     *
     * @param questionId  问题ID
     * @param panelistId panelistId
     * @param callBack   回调接口
     * @return true成功，false失败
     */
    public boolean qaAssign2Panelist(String questionId,
                                     long panelistId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaAssign2Panelist(questionId, panelistId, callBack);
        }
        return false;
    }

    /**
     * 设置是否允许语音回答
     *
     * @param questionId 问题ID
     * @param set        是否要语音的数据
     * @param callBack   回调接口
     * @return true成功，false失败
     */
    public boolean qaSetReplyByVoice(String questionId,
                                     boolean set, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaSetReplyByVoice(questionId, set,
                    callBack);
        }
        return false;
    }

    /**
     * 设置语音回答某个问题
     *
     * @param questionId 问题ID
     * @param voiceReply 语音回答
     * @param callBack   回调接口
     * @return true成功，false失败
     */
    public boolean qaNowReplyingByVoice(String questionId, boolean voiceReply, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaNowReplyingByVoice(questionId, voiceReply, callBack);
        }
        return false;
    }

    /**
     * 设置文字回答某个问题的状态
     *
     * @param questionId 问题ID
     * @param state      状态
     * @param callBack   回复接口
     * @return true成功，false失败
     */
    public boolean qaNowReplyingByText(String questionId, int state,
                                       OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaNowReplyingByText(questionId, state, callBack);
        }
        return false;
    }

    /**
     * 设置问答模块的状态
     *
     * @param qaOpen     问答模块的开关
     * @param allowVoice 语音问答的开关
     * @param allowHisQA 是否允许历史问答回显
     * @param callBack   回调接口
     * @return true成功，false失败
     */
    public boolean qaSetState(boolean qaOpen, boolean allowVoice, boolean allowHisQA, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.qaSetState(qaOpen, allowVoice, allowHisQA, callBack);
        }
        return false;
    }

    /**
     * 开启和关闭查看历史问答
     *
     * @param open true:开启,false:关闭
     */
    public void qaHistoryOff(boolean open) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // The flag is passed as is: true opens history viewing and false closes it. Nothing
        // happens without a routine.
        if (null != routine) {
            routine.qaHistoryOff(open);
        }
    }

    /**
     * 设置数据日志的打印级别
     *
     * @param logLevel 日志级别
     */
    public void setLogLevel(int logLevel) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            // Without a routine the level is not applied, and no error is reported.
            routine.setLogLevel(logLevel);
        }
    }

    /**
     * 初始化的时候设置是否硬解，初始化后调用无效。{@link IRoutine#setVideoHardwareDecode(boolean enable)}
     *
     * @param enable
     */
    public void setHardwareDecode(boolean enable) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            // One flag sets both video decoding and AS decoding. The note above says this only
            // takes effect before initialization, and nothing is set if the routine has not been
            // created yet.
            routine.setVideoHardwareDecode(enable);
            routine.setAsHardwareDecode(enable);
        }
    }

    /**
     * 设置开麦时LOD可以继续录制
     */
    public void setAllowLodWithMic() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            routine.setAllowLodWithMic();
        }
    }
    /**
     * 开始抽奖, 权限由第三方业务控制
     *
     * @param users     users
     * @param callBack  callBack
     * @return boolean
     */
    public boolean lotteryBegin(String users, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine)
            return routine.lotteryBegin(users, callBack);
        else
            return false;
    }

    /**
     * 结束抽奖, 权限由第三方业务控制
     *
     * @param users     users
     * @param callBack  callBack
     * @return boolean
     */
    public boolean lotteryEnd(String users, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine)
            return routine.lotteryEnd(users, callBack);
        else
            return false;
    }

    /**
     * 取消抽奖, 权限由第三方业务控制
     *
     * @param callBack callBack
     * @return boolean
     */
    public boolean lotteryCancel(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine)
            return routine.lotteryCancel(callBack);
        else
            return false;
    }

    /**
     * 发布时间, 权限由第三方业务控制
     *
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomPublishTime(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine)
            return routine.roomPublishTime(callBack);
        else
            return false;
    }


    /**
     * 改名, 人员列表中显示的名称
     *
     * @param userId   用户ID
     * @param userName 新名称
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean roomRename(long userId, String userName, OnTaskRet callBack) {
        // Delegates with an empty extra field, so both overloads share the empty-name check and
        // the routine guard.
        return roomRename(userId, userName, "", callBack);
    }

    /**
     * 改名, 人员列表中显示的名称
     *
     * @param userId   用户ID
     * @param userName 新名称，为空时返回false
     * @param userData 附加字段
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean roomRename(long userId, String userName, String userData, OnTaskRet callBack) {
        // The name is checked before the routine lookup. An empty name therefore fails and is
        // logged even when the room is ready.
        if (StringUtil.isEmpty(userName)) {
            GenseeLog.e(TAG, "roomRename newName is empty");
            return false;
        }

        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.roomRename(userId, userName, userData, callBack);
        }
        return false;
    }

    /**
     * 授权主持人，执行该操作的用户必须为当前主持人。成功后原主持人将失去主持人权限
     *
     * @param userId   userId
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomGrantHost(long userId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine)
            return routine.roomGrantHost(userId, callBack);
        else
            return false;
    }

    /**
     * 授权发言人
     *
     * @param userId   userId
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomGrantPresentor(long userId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine)
            return routine.roomGrantPresentor(userId, callBack);
        else
            return false;
    }

    /**
     * 推送人数到WEB端，初始化需要和WEB端共同协商
     *
     * @param push     push
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomPushUserCount2Web(boolean push, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            // The public name says UserCount, but the routine call is roomPushUserQuantity2Web.
            // Both refer to the same request.
            return routine.roomPushUserQuantity2Web(push, callBack);
        }
        return false;
    }

    /**
     * 推送人员列表到WEB端，初始化需要和WEB端共同协商
     *
     * @param push     push
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomPushUserList2Web(boolean push, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.roomPushUserList2Web(push, callBack);
        }
        return false;
    }

    /**
     * 发广播消息到Web， 初始化需要和WEB端共同协商
     *
     * @param strMsg   strMsg
     * @param hold     hold
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomNotifyBroadcastMsg(String strMsg, boolean hold, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.roomNotifyBroadcastMsg(strMsg, hold, callBack);
        }
        return false;
    }

    /**
     * 呼叫观众, 该接口调用前提需要web端同步
     *
     * @param phoneNumber 电话号码，为空时返回false
     * @param callBack    回调接口
     * @return true成功，false失败
     */
    public boolean roomCallPhone(String phoneNumber, OnTaskRet callBack) {
        // The number is checked first, in the same order as roomRename. For an empty number the
        // routine is never consulted and callBack is never used.
        if (StringUtil.isEmpty(phoneNumber)) {
            GenseeLog.e(TAG, "roomCallPhone phoneNumber is empty");
            return false;
        }

        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.roomCallPhone(phoneNumber, callBack);
        }

        return false;
    }

    /**
     * 取消呼叫, 该接口调用前提需要web端同步
     * @param phoneNumber 电话号码，为空时返回false
     * @param callBack    回调接口
     * @return true成功，false失败
     */
    public boolean roomCancelCalling(String phoneNumber, OnTaskRet callBack) {
        // Same rule as roomCallPhone: an empty number returns false and logs before any routine
        // lookup.
        if (StringUtil.isEmpty(phoneNumber)) {
            GenseeLog.e(TAG, "roomCancelCalling phoneNumber is empty");
            return false;
        }

        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.roomCancelCalling(phoneNumber, callBack);
        }

        return false;
    }

    public IDCInfo[] getIDCs() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.roomIDCGetList();
        }

        // Returns null, not an empty array, when no routine exists, so callers must check before
        // iterating. getCurIDC returns "" in the same situation.
        return null;
    }

    public String getCurIDC() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.roomIDCGetCurrent();
        }

        // Returns an empty string rather than null when no routine exists, unlike getIDCs.
        return "";
    }

    /**
     * 用户自定义业务时, 用于选择IDC<br>
     * 注意: 必须是idc, 客户端并不校验参数值的正确性, 使用错误有可能导致音视频异常
     * @param iDC      IDC
     * @param callBack 回调接口
     * @return true成功，false失败
     */
    public boolean setCurIDC(String iDC, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // iDC is forwarded unchecked. The note above says a wrong value may disturb audio and
        // video. The && short-circuit returns false without a call when the routine is missing.
        return null != routine && routine.roomIDCSetCurrent(iDC, callBack);
    }


    /**
     * This overload and the one below are chosen by the value's static type, long or String. Both
     * return false without a routine.
     */
    public boolean roomSetData(String key, long value, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.roomSetData(key, value, callBack);
    }

    public boolean roomSetData(String key, String value, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.roomSetData(key, value, callBack);
    }

    /**
     * 用户自定义业务时，用于设置WEB端的布局，初始化需要和WEB端共同协商
     *
     * @param layout   layout
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomSetWebLayout(int layout, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.roomSetWebLayout(layout, callBack);
    }

    /**
     * 开启下课倒计时，用户自定义业务时使用，返回值判断，结果通知通过结果回调
     *
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomStartLessonTimer(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.roomStartLessonTimer(callBack);
    }

    /**
     * 获取当前课时信息，用户自定义业务时使用，返回值判断，结果通知通过结果回调
     *
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomGetLessonTime(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.roomGetLessonTime(callBack);
    }

    /**
     *  暂停倒计时, 用户自定义业务时使用，返回值判断，结果通知通过结果回调
     *
     * @param callBack callBack
     * @return boolean
     */
    public boolean pauseLessonTimer(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.pauseLessonTimer(callBack);
    }

    /**
     *  恢复倒计时, 用户自定义业务时使用，返回值判断，结果通知通过结果回调
     *
     * @param callBack callBack
     * @return boolean
     */
    public boolean resumeLessonTimer(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.resumeLessonTimer(callBack);
    }

    /**
     * 倒计时的状态, 用户自定义业务时使用，返回值判断，结果通知通过结果回调
     *
     * @param callBack callBack
     * @return boolean
     */
    public boolean isLessonTimerPaused(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.isLessonTimerPaused(callBack);
    }

    /**
     *  获取当前服务器时间, 用户自定义业务时使用，返回值判断，结果通知通过结果回调
     *
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomGetSvrTime(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.roomGetSvrTime(callBack);
    }

    /**
     * 全体上课提醒, 用户自定义业务时使用，返回值判断，结果通知通过结果回调
     *
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomClassAlarm(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.roomClassAlarm(callBack);
    }

    /**
     * 设置用户的标注权限
     *
     * @param userId   userId
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomSetAnnoPri(long userId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.roomSetAnnoPri(userId, callBack);
    }

    /**
     * 取消用户的标注权限
     *
     * @param userId   userId
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomCancelAnnoPri(long userId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.roomCancelAnnoPri(userId, callBack);
    }

    /**
     * 设置演讲人
     *
     * @param userId   userId
     * @param callBack callBack
     * @return boolean
     */
    public boolean roomSetPresentor(long userId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.roomSetPresentor(userId, callBack);
    }

    /**
     * 获取演讲人id
     *
     * @return long
     */
    public long roomGetPresentor() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // Returns 0 when no routine exists, which callers cannot tell apart from a presenter id of
        // 0.
        return null != routine ? routine
                .roomGetPresentor() : 0;
    }

    /**
     * 导航到指定地址
     *
     * @param navUrl   navUrl
     * @param callBack callBack
     * @return boolean
     */
    public boolean navigate(String navUrl, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        // A missing routine yields false without calling navigate.
        return null != routine && routine.navigate(navUrl, callBack);
    }

    /**
     * 是否默认初始化黑板，如果设置为true，则初始化SDK的时候，同时初始化黑板页
     *
     * @param create true为默认，false为不创建
     */
    public void createDefBlackBorad(boolean create) {
        // Only sets a flag on RTRoom. Per the doc it takes effect when the SDK initializes, so set
        // it before init.
        RTRoom.getIns().setDefCreateBlackBoard(create);
    }

    /**
     * 停止当前录制
     *
     * @param lodId    lodId
     * @param callBack callBack
     * @return boolean
     */
    public boolean lodStop(String lodId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.lodStop(lodId, callBack);
    }

    /**
     * 开始as播放
     *
     * @param activity activity
     */
    public void asBegin(Activity activity) {
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        // The null check guards only the event itself. The cast assumes the AS event is an
        // AsEventImpl.
        if (null != asEvent) {
            ((AsEventImpl) asEvent).asBegin(activity);
        }
    }

    /**
     * 添加浮窗显示的视图, 必须在 {@link #asBegin(Activity)}前调用
     *
     * @param view                 view
     * @param floatWindowLayoutPar floatWindowLayoutPar
     */
    public void asAddFloatWindowView(View view,
                                     WindowManager.LayoutParams floatWindowLayoutPar) {
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        // Per the doc, this must run before asBegin so the float window view is in place when AS
        // playback starts. A missing AS event makes this a no-op.
        if (null != asEvent) {
            ((AsEventImpl) asEvent).asAddFloatWindowView(view, floatWindowLayoutPar);
        }
    }

    /**
     * 主动升级到关键帧，正常情况下由sdk内部调用
     *
     * @return boolean
     */
    public boolean asForceKey() {
        IRoutine routine = RTRoom.getIns().getRoutine();
        return null != routine && routine.asForceKey();
    }

    /**
     * 结束as播放
     */
    public void asEnd() {
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        // No-op when RTRoom has no AS event.
        if (null != asEvent) {
            ((AsEventImpl) asEvent).asEnd();
        }
    }

    /**
     * 直播课件释放
     */
    public void asDestroy() {
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        // No-op when RTRoom has no AS event.
        if (null != asEvent) {
            ((AsEventImpl) asEvent).asDestroy();
        }
    }

    /**
     * 属性接口 开启硬编码
     *
     * @param enable enable
     */
    public void setAsHardEncode(boolean enable) {
        IRTEvent.IAsEvent asEvent = RTRoom.getIns().getAsEvent();
        if (null != asEvent) {
            ((AsEventImpl) asEvent).setAsHardEncode(enable);
        }
    }

    /**
     * 设置红包回调
     *
     * @param callBack callBack
     */
    public void setHongbaoCallback(IHongbaoCallBack callBack) {
        RTRoom.getIns().setHongbaoCallback(callBack);
    }

    /**
     * 创建随机红包
     *
     * @param count    总红包个数
     * @param amount   总金额
     * @param rule     规则
     * @param passNeed 是否需要口令
     * @param pass     口令内容
     * @param callBack callBack
     * @return boolean
     */
    @Deprecated
    public boolean hongbaoCreateRandom(int count, int amount, int rule, boolean passNeed, String pass, OnTaskRet callBack) {
        // Kept for older callers and behaves exactly like createRandomHongbao.
        return createRandomHongbao(count, amount, rule, passNeed, pass, callBack);
    }

    /**
     * 创建随机红包
     *
     * @param count    总个数
     * @param amount   总金额
     * @param rule     发送方式
     * @param passNeed 是否需要口令
     * @param pass     口令
     * @param callBack 回调
     */
    public boolean createRandomHongbao(int count, int amount, int rule, boolean passNeed, String pass, OnTaskRet callBack) {
        // Without a routine, false is returned and no red packet is created.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.hongbaoCreateRandom(amount, count, rule, passNeed, pass, callBack);
        }
        return false;
    }

    /**
     * 创建红包，指定人可见
     *
     * @param count         总个数
     * @param amount        总金额
     * @param userId        userId
     * @param viewerUserIds 指定可见的用户的id，用户间英文逗号分格
     * @param pass          口令
     * @param callBack      回调
     */
    @Deprecated
    public boolean hongbaoCreateForSomeBody(int count, int amount, long userId, String viewerUserIds, String pass, OnTaskRet callBack) {
        return createHongbaoForSomeBody(count, amount, userId, viewerUserIds, pass, callBack);
    }

    /**
     * 创建红包，指定人可见
     *
     * @param count         红包总个数
     * @param amount        总金额
     * @param userId        接收用户ID
     * @param viewerUserIds 指定可见的用户的id，用户间英文逗号分格
     * @param pass          口令
     * @param callBack      回调
     */
    public boolean createHongbaoForSomeBody(int count, int amount, long userId, String viewerUserIds, String pass, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.hongbaoCreateForSomeBody(amount, count, userId, viewerUserIds, pass, callBack);
        }
        return false;
    }

    /**
     * 抢红包
     *
     * @param validId  validId
     * @param callBack callBack
     * @return boolean
     */
    @Deprecated
    public boolean hongbaoGrab(String validId, OnTaskRet callBack) {
        // Alias of grabHongbao with the same result.
        return grabHongbao(validId, callBack);
    }

    /**
     * 抢红包
     *
     * @param validId  红包设置信息
     * @param callBack 回调
     */
    public boolean grabHongbao(String validId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.hongbaoGrab(validId, callBack);
        }
        return false;
    }

    /**
     * Alias of queryHongbaoGrabList; grabId is passed in as validId.
     */
    @Deprecated
    public boolean hongbaoQueryGrabList(String grabId, OnTaskRet callBack) {
        return queryHongbaoGrabList(grabId, callBack);
    }

    /**
     * 根据红包设置信息获取抢红包列表
     *
     * @param validId  红包设置信息
     * @param callBack 回调
     */
    public boolean queryHongbaoGrabList(String validId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.hongbaoQueryGrabList(validId, callBack);
        }
        return false;
    }

    /**
     * Alias of queryHongbaoList.
     */
    @Deprecated
    public boolean hongbaoQueryList(OnTaskRet callBack) {
        return queryHongbaoList(callBack);
    }

    /**
     * 获取红包列表
     *
     * @param callBack 回调
     */
    public boolean queryHongbaoList(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.hongbaoQueryList(callBack);
        }
        return false;
    }

    /**
     * Alias of querySelfGrabList.
     */
    @Deprecated
    public boolean hongbaoQuerySelfGrabList(OnTaskRet callBack) {
        return querySelfGrabList(callBack);
    }

    /**
     * 获取自身用户的抢红包列表
     *
     * @param callBack 回调
     */
    public boolean querySelfGrabList(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.hongbaoQuerySelfGrabList(callBack);
        }
        return false;
    }

    /**
     * Alias of queryBalance.
     */
    @Deprecated
    public boolean hongbaoQueryBalance(OnTaskRet callBack) {
        return queryBalance(callBack);
    }

    /**
     * 查询余额
     *
     * @param callBack 回调
     */
    public boolean queryBalance(OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.hongbaoQueryBalance(callBack);
        }
        return false;
    }

    //----------------------------打赏功能-------------

    /**
     * 设置打赏回调
     *
     * @param callBack 打赏回调
     */
    public void setTipInfoCallback(ITipInfoCallBack callBack) {
        RTRoom.getIns().setTipInfoCallback(callBack);
    }

    /**
     * 获取当前的打赏总金额
     *
     * @param callBack 回调
     * @return 是否执行成功
     */
    public boolean tipQueryTotalAmount(OnTaskRet callBack) {
        // Tip queries follow the same guard: no routine means false and no callback.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.tipQueryTotalAmount(callBack);
        }
        return false;
    }

    /**
     * 获取打赏排行榜
     *
     * @param size     期望获取到榜单的数量
     * @param callBack 回调
     * @return 是否执行成功
     */
    public boolean tipQueryTopList(int size, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            // size is forwarded unchanged as the number of ranking entries requested.
            return routine.tipQueryTopList(size, callBack);
        }
        return false;
    }

    /**
     * 打赏
     *
     * @param reward 打赏对象
     * @return 是否执行成功
     */
    public boolean reward(Reward reward) {
        // Reward goes through the hongbao event, cast to HongbaoEventImpl, not through the
        // routine. The routine-missing rule used elsewhere does not apply.
        return ((HongbaoEventImpl) RTRoom.getIns().getHongbaoEvent()).reward(reward);
    }

    public void initMedalPraise(IMedalPraiseCallback callback, int siteID, int itemId) {
        RTRoom.getIns().initMedalPraise(callback, siteID, itemId);
    }

    /**
     * 获取奖章相关的数据
     *
     * @param praiseType 名称
     * @param userId     用户ID
     * @param callBack   回调
     * @return 是否执行成功
     */
    public boolean getPraiseInfo(String praiseType, long userId, OnTaskRet callBack) {
        // Medal calls follow the same guard: no routine means false and no callback.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.getPraiseInfo(praiseType, userId, callBack);
        }
        return false;
    }

    /**
     * 赠送奖章
     *
     * @param praiseType 名称
     * @param userId     用户ID
     * @param userName   用户名称
     * @param comment    附加信息
     * @param callBack   回调
     * @return 是否执行成功
     */
    public boolean sendPraise(String praiseType, long userId, String userName, String comment, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.sendPraise(praiseType, userId, userName, comment, callBack);
        }
        return false;
    }

    /**
     * 获取奖章数量
     *
     * @param praiseType 名称
     * @param callBack   回调
     * @return 是否执行成功
     */
    public boolean getPraiseTotal(String praiseType, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.getPraiseTotal(praiseType, callBack);
        }
        return false;
    }

    /**
     * 获取奖章收到列表
     *
     * @param praiseType 名称
     * @param maxUser    最多用户数
     * @param callBack   回调
     * @return 是否执行成功
     */
    public boolean getPraiseRecvList(String praiseType, int maxUser, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.getPraiseRecvList(praiseType, maxUser, callBack);
        }
        return false;
    }


    //-------------------------文件传输相关------------------------



    /**
     * 设置文件传输回调，要设置该回调才能正常触发文件传输回调接口
     *
     * @param callBack 回调接口
     */
    public void setFtCallback(IFtCallBack callBack) {
        RTRoom.getIns().setFtCallback(callBack);
    }

    /**
     * 下载文件
     *
     * @param fileId fileId
     * @param filePath filePath
     * @param callBack callBack
     * @return boolean
     */
    public boolean ftDownloadFile(int fileId, String filePath, OnTaskRet callBack) {
        // File transfer calls share the routine guard: false is returned and callBack is not used
        // when there is no routine.
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.ftDownloadFile(fileId, filePath, callBack);
        }
        return false;
    }

    /**
     * 上传文件
     *
     * @param filePath filePath
     * @param callBack callBack
     * @return boolean
     */
    public boolean ftUploadFile(String filePath, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.ftUploadFile(filePath, callBack);
        }
        return false;
    }

    /**
     * 取消下载
     *
     * @param fileId fileId
     * @param callBack callBack
     * @return boolean
     */
    public boolean ftCancelDownload(int fileId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.ftCancelDownload(fileId, callBack);
        }
        return false;
    }

    /**
     * 取消上传
     *
     * @param fileId fileId
     * @param callBack callBack
     * @return boolean
     */
    public boolean ftCancelUpload(int fileId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.ftCancelUpload(fileId, callBack);
        }
        return false;
    }

    /**
     * 移除文件
     *
     * @param fileId fileId
     * @param callBack callBack
     * @return boolean
     */
    public boolean ftRemoveFile(int fileId, OnTaskRet callBack) {
        IRoutine routine = RTRoom.getIns().getRoutine();
        if (null != routine) {
            return routine.ftRemoveFile(fileId, callBack);
        }
        return false;
    }

    /**
     * 判断该手机是否有log文件，有表示可发生反馈文件，无表示无需反馈
     *
     * @return boolean
     */
    public boolean containsStackLog() {
        // Only checks for a local stack log file, and works without a room or routine.
        return GenseeLog.containsStackFile();
    }

    /**
     * 反馈数据到服务器
     *
     * @param title 用户描述
     * @param containsIJKLog 是否包含播放内核数据
     * @param containsStackLog 是否包含应用数据
     * @return 成功时包括反馈号，否则失败的原因
     */
    public String reportDiagonse(String title, boolean containsIJKLog,
                                 boolean containsStackLog) {

        // The returned string holds either a feedback number or a failure reason, so callers must
        // tell the two apart by content.
        return RTRoom.getIns()
                .reportDiagonse(title, containsIJKLog, containsStackLog);
    }

    /**
     * 图片上传功能
     *
     * @param file     pngFile
     * @param listener upLoadListener
     */
    public void uploadImage(File file, FileUploader.OnUploadListener listener) {
        RTRoom.getIns().uploadImage(file, listener);
    }

    /**
     * Overload with an explicit suffix. The two-argument version leaves the suffix to RTRoom.
     */
    public void uploadImage(File file, String suffixName,
                            FileUploader.OnUploadListener listener) {
        RTRoom.getIns().uploadImage(file, suffixName, listener);
    }

    /**
     * 抢答器
     * @param userId   用户ID
     * @param bOpen    是否开启
     * @param callBack 回调接口
     * @return true:发送调用成功 false:发送调用失败,需要做调用失败处理
     */
    public boolean responder(long userId, boolean bOpen, OnTaskRet callBack) {
        return RTRoom.getIns().responder(userId, bOpen, callBack);
    }

    /**
     * 文本过滤
     *
     * @param text     text
     * @param listener listener
     */
    public void textFilter(String text,
            OnGSTextFilterListener listener) {
        getTextFilter().textFilter(text, listener);
    }

    public IGSTextFilter getTextFilter() {
        return RTRoom.getIns().getRemoteFilter();
    }

    public void registerExtension(IBaseExtension extension) {
        // Forwarded straight to RTRoom without a routine check.
        RTRoom.getIns().registerExtension(extension);
    }

    /**
     * 切换到主课堂
     * @return boolean
     */
    public boolean switchRoomToMainClass() {
        // Switching is decided entirely by RTRoom, and its result is returned unchanged.
        return RTRoom.getIns().switchRoomToMainClass();
    }

    /**
     * 切换到小班课
     * @return boolean
     */
    public boolean switchRoomToSubClass() {
        // Switching is decided entirely by RTRoom, and its result is returned unchanged.
        return RTRoom.getIns().switchRoomToSubClass();
    }
}
