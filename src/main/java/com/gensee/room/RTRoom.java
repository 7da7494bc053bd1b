/*
 * Drives one real-time room session for the app: a lazily created singleton wraps a Routine, gives
 * it feature modules and turns its room events into IRoomCallBack calls. One of initRt, initRTRoom
 * or initWithWebApi first checks the callback, the native libraries and the context, then creates
 * the routine. When creation succeeds the routine is initialised and reports OnInit, and the app
 * then calls join, whose outcome arrives through OnRoomJoin and OnRoomUserJoin. Settings the
 * routine queries or sets go to the callback and are kept in RTSharedPref, which getEntity,
 * logging and uploads read back. User list changes run in order on one worker thread, while leave,
 * OnRoomLeave and release reset the shared session state: join flag, user id, modes and any
 * pending room switch.
 */
package com.gensee.room;

import android.content.Context;

import com.gensee.as.AsEventImpl;
import com.gensee.audio.AudioEventImpl;
import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IFtCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.chatfilter.GSFilterMannager;
import com.gensee.chatfilter.IGSTextFilter;
import com.gensee.chatfilter.OnGSTextFilterListener;
import com.gensee.chatfilter.RemoteFilter;
import com.gensee.common.GenseeConfig;
import com.gensee.common.RTConstant.Launch_Type;
import com.gensee.common.RTSharedPref;
import com.gensee.doc.DocEventImpl;
import com.gensee.entity.LoginResEntity;
import com.gensee.ft.FtEventImpl;
import com.gensee.hongbao.HongbaoEventImpl;
import com.gensee.lod.LodEventImpl;
import com.gensee.media.BlueToother;
import com.gensee.net.LiveInfoReq;
import com.gensee.net.NetChange;
import com.gensee.net.OnNetChangeListener;
import com.gensee.praise.MedalPraiseEventImpl;
import com.gensee.qa.QaEventImpl;
import com.gensee.routine.ChatEventImpl;
import com.gensee.routine.GSCountDownInfo;
import com.gensee.routine.GSResponderInfo;
import com.gensee.routine.IRTEvent.IAsEvent;
import com.gensee.routine.IRTEvent.IAudioEvent;
import com.gensee.routine.IRTEvent.IChatEvent;
import com.gensee.routine.IRTEvent.IDocEvent;
import com.gensee.routine.IRTEvent.IFtEvent;
import com.gensee.routine.IRTEvent.IHongbaoEvent;
import com.gensee.routine.IRTEvent.ILodEvent;
import com.gensee.routine.IRTEvent.IMedalPraiseEvent;
import com.gensee.routine.IRTEvent.IQaEvent;
import com.gensee.routine.IRTEvent.IRoomEvent;
import com.gensee.routine.IRTEvent.IVideoEvent;
import com.gensee.routine.IRTEvent.IVoteEvent;
import com.gensee.routine.IRoutine;
import com.gensee.routine.LayoutInfo;
import com.gensee.routine.Routine;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.service.IBaseExtension;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.EmojiTools;
import com.gensee.utils.FileUtil;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.utils.upload.FileUploader;
import com.gensee.utils.upload.LogProperty;
import com.gensee.video.VideoEventImpl;
import com.gensee.vote.VoteEventImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class RTRoom extends AbsModule implements IRoomEvent, OnNetChangeListener, IGSTextFilter {

    private static final String TAG = "RTRoom";
    /**
     * The single instance, created by getIns. The private constructor builds the Routine that
     * almost every method here delegates to.
     */
    private static RTRoom ins;

    /**
     * Room-wide free mode flag. Only a "class.mode" room data push in OnRoomData changes it, and
     * cleanData resets it. setFreeMode never writes it; it only asks the routine to publish a new
     * value.
     */
    private AtomicBoolean isFreeMode = new AtomicBoolean(false);
    /**
     * Chat mode as last pushed under "chat.mode". It starts at 1 and cleanData puts it back to 1.
     */
    private int nChatMode = 1;
    /**
     * Passed to the routine's createDefBlackBorad right after createRTRoutine succeeds, so
     * setDefCreateBlackBoard only takes effect when called before an init method.
     */
    private boolean isDefCreateBlackBoard = false;
    /**
     * Extensions added through registerExtension. They get the login entity on self join and every
     * OnRoomCommon payload, and cleanData empties the list when the room is left.
     */
    private List<IBaseExtension> extensions = new ArrayList<>();
    /**
     * Set by initRt and cleared by release(OnTaskRet). While it is true, getEntity rebuilds the
     * login entity from preferences on every call instead of returning the configured one.
     */
    private boolean webstart = false;

    /**
     * The id set by a successful OnRoomJoin. Zero means not joined, and setFreeMode, setChatMode,
     * initMedalPraise and leave all use zero as their guard.
     */
    public long getUserId() {
        return userId;
    }

    @Override
    public void postPool(Runnable r) {
        // Copies the field into a local, so the null check, the shutdown check and the submit all
        // act on one executor even if release clears the field meanwhile. Tasks posted once the
        // executor is gone are logged and dropped, not run.
        ExecutorService s = mExService;
        if (s != null && !s.isShutdown()) {
            s.submit(r);
        } else {
            GenseeLog.w(TAG, "postPool s is null or shutdwn already!");
        }
    }

    /**
     * Every feature getter follows one pattern: it creates the implementation on first use and
     * hands it this room through setRoomFunc. Later calls return the same module, and release does
     * not null these fields.
     */
    public IChatEvent getChatEvent() {
        if (chatEvent == null) {
            chatEvent = new ChatEventImpl();
            ((AbsModule) chatEvent).setRoomFunc(this);
        }
        return chatEvent;
    }

    public IAudioEvent getAudioEvent() {
        if (audioEvent == null) {
            audioEvent = new AudioEventImpl();
            ((AbsModule) audioEvent).setRoomFunc(this);
        }
        return audioEvent;
    }

    public IVideoEvent getVideoEvent() {
        if (videoEvent == null) {
            videoEvent = new VideoEventImpl();
            ((AbsModule) videoEvent).setRoomFunc(this);
        }
        return videoEvent;
    }

    public IDocEvent getDocEvent() {
        if (docEvent == null) {
            docEvent = new DocEventImpl();
            ((AbsModule) docEvent).setRoomFunc(this);
        }
        return docEvent;
    }


    public IVoteEvent getVoteEvent() {
        if (voteEvent == null) {
            voteEvent = new VoteEventImpl();
            ((AbsModule) voteEvent).setRoomFunc(this);
        }
        return voteEvent;
    }

    public IAsEvent getAsEvent() {
        if (asEvent == null) {
            asEvent = new AsEventImpl();
            ((AbsModule) asEvent).setRoomFunc(this);
        }
        return asEvent;
    }

    public ILodEvent getLodEvent() {
        if (lodEvent == null) {
            lodEvent = new LodEventImpl();
            ((AbsModule) lodEvent).setRoomFunc(this);
        }
        return lodEvent;
    }

    public IQaEvent getQaEvent() {
        if (qaEvent == null) {
            qaEvent = new QaEventImpl();
            ((AbsModule) qaEvent).setRoomFunc(this);
        }
        return qaEvent;
    }

    public IHongbaoEvent getHongbaoEvent() {

        if (hongbaoEvent == null) {
            hongbaoEvent = new HongbaoEventImpl();
            ((AbsModule) hongbaoEvent).setRoomFunc(this);
        }
        return hongbaoEvent;
    }

    public IMedalPraiseEvent getMPraiseEvent() {
        if (mPraiseEvent == null) {
            mPraiseEvent = new MedalPraiseEventImpl();
            ((AbsModule) mPraiseEvent).setRoomFunc(this);
        }
        return mPraiseEvent;
    }

    /**
     * Private, unlike the other getters. Outside code reaches the Ft module only through
     * setFtCallback, and OnInit registers it with the routine.
     */
    private IFtEvent getFtEvent() {
        if (ftEvent == null) {
            ftEvent = new FtEventImpl();
            ((AbsModule) ftEvent).setRoomFunc(this);
        }
        return ftEvent;
    }

    /**
     * Double-checked creation under the class lock. The unlocked first check keeps later calls
     * free of locking, and the second check inside the lock stops two threads that both saw null
     * from building two rooms.
     */
    public static RTRoom getIns() {
        if (ins == null) {
            synchronized (RTRoom.class) {
                if (ins == null) {
                    ins = new RTRoom();
                }
            }
        }
        return ins;
    }

    /**
     * 设置音频播放
     *
     * @param audioCallBack
     */
    public void setAudioCallBack(IAudioCallBack audioCallBack) {
        ((AudioEventImpl) getAudioEvent()).setAudioCallBack(audioCallBack);
    }

    /**
     * 聊天设置回调
     *
     * @param chatCallBack
     */
    public void setChatCallBack(IChatCallBack chatCallBack) {
        ((ChatEventImpl) getChatEvent()).setChatCallBack(chatCallBack);
    }

    /**
     * 设置投票回调
     *
     * @param voteCallBack
     */
    public void setVoteCallBack(IVoteCallBack voteCallBack) {
        ((VoteEventImpl) getVoteEvent()).setVoteCallBack(voteCallBack);
    }

    /**
     * 设置桌面分享回调
     *
     * @param asCallBack
     */
    public void setAsCallBack(IAsCallBack asCallBack) {
        ((AsEventImpl) getAsEvent()).setAsCallBack(asCallBack);
    }

    /**
     * 视频播放回调
     *
     * @param videoCallBack
     */
    public void setVideoCallBack(IVideoCallBack videoCallBack) {
        ((VideoEventImpl) getVideoEvent()).setVideoCallBack(videoCallBack);
    }

    /**
     * 设置直播回调
     *
     * @param lodCallBack
     */
    public void setLodCallBack(ILodCallBack lodCallBack) {
        ((LodEventImpl) getLodEvent()).setLodCallBack(lodCallBack);
    }

    /**
     * 设置问答回调
     *
     * @param callBack
     */
    public void setQACallback(IQACallback callBack) {
        ((QaEventImpl) getQaEvent()).setQaCallBack(callBack);
    }

    /**
     * The hongbao callback and the tip-info callback below are both set on the same
     * HongbaoEventImpl instance.
     */
    public void setHongbaoCallback(IHongbaoCallBack callBack) {
        ((HongbaoEventImpl) getHongbaoEvent()).setHongbaoCallBack(callBack);
    }

    public void setTipInfoCallback(ITipInfoCallBack callBack) {
        ((HongbaoEventImpl) getHongbaoEvent()).setOnTipInfoCallBack(callBack);
    }

    /**
     * Does nothing until a self join has set userId, so a call made before OnRoomJoin drops the
     * callback without any notice. The caller's userId and the room's own id are passed side by
     * side.
     */
    public void initMedalPraise(IMedalPraiseCallback callback, int siteId, int userId) {
        if (getUserId() != 0)
            ((MedalPraiseEventImpl) getMPraiseEvent()).initMedalPraise(callback, siteId, userId, getUserId());
    }

    /**
     * 设置文件回调
     *
     * @param callBack
     */
    public void setFtCallback(IFtCallBack callBack) {
        ((FtEventImpl) getFtEvent()).setFtCallback(callBack);
    }


    /**
     * 桌面分享开启状态
     *
     * @return
     */
    public boolean isAsPlaying() {
        // Creates the As module if it does not exist yet, then asks it for its state.
        return getAsEvent().isAsPlaying();
    }

    /**
     * 自由模式，可以通过onFreeMode回调获取是否为自由模式
     *
     * @return
     */
    public boolean isFreeMode() {
        return isFreeMode.get();
    }

    /**
     * 设置模式
     *
     * @param freeMode
     */
    public void setFreeMode(boolean freeMode) {
        // Only a joined user (userId not 0) who is host or panelist can change the mode, and only
        // to a value that differs from the current flag. The request goes out as room data
        // "class.mode" 1 or 0, and the flag flips only when OnRoomData echoes it back. In every
        // other case nothing happens and nothing is reported.
        if (userId != 0) {
            if (freeMode != isFreeMode()) {
                UserInfo info = UserManager.getIns().getMyUserInfo();
                if (info != null && (info.isHost() || info.IsPanelist())) {
                    routine.roomSetData("class.mode", freeMode ? 1 : 0, null);
                }
            }
        }
    }

    /**
     * 获取聊天模式，默认为1
     */
    public int getChatMode() {
        return nChatMode;
    }

    /**
     * 获取底层routine
     *
     * @return
     */
    @Override
    public IRoutine getRoutine() {
        return routine;
    }

    /**
     * Launch-code entry. It marks webstart so getEntity builds its entity from preferences, and it
     * saves the code under "launch_code" for getInfo to reuse. routine.init runs only once the
     * routine exists. Returns false when the callback, library or context check fails; webstart is
     * already set by then.
     */
    public boolean initRt(String config, final String launchCode, IRoomCallBack callBack) {
        webstart = true;
        if (!checkCallbackAndLib(callBack))
            return false;
        RTSharedPref.getIns().putString("launch_code", launchCode);
        return createRoutine(config, new Runnable() {
            @Override
            public void run() {
                routine.init(launchCode, initTaskRet);
            }
        });
    }

    /**
     * Creates the single worker thread only if none exists. release nulls the field, so the next
     * successful createRoutine makes a new one. With one thread, user join, update and leave tasks
     * run in the order they arrived.
     */
    private void initExecutor() {
        if (mExService == null) {
            mExService = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * @param config
     * @param ini        初始化参数
     * @param roomCallBack
     * @return
     */
    public boolean initRTRoom(String config, final String ini, IRoomCallBack roomCallBack) {
        // Before the routine exists, this copies the reward range and the payment, medal and
        // praise switches from the configured login entity through OnSettingSet. That call both
        // stores each value in preferences and tells the callback.
        if (!checkCallbackAndLib(roomCallBack))
            return false;

        LoginResEntity loginResEntity = GenseeConfig.getIns().getLoginResEntity();
        if (loginResEntity != null) {
            String rewardConfig = loginResEntity.getRewardConfig();
            if (rewardConfig != null)
                OnSettingSet("reward.range", rewardConfig);
            OnSettingSet("pay.ol.type.1.enable", loginResEntity.isAliPaySupport() ? 1 : 0);
            OnSettingSet("medal.enable", loginResEntity.isMedalEnable() ? 1 : 0);
            OnSettingSet("praise.enable", loginResEntity.isFavourEnable() ? 1 : 0);
        }

        return createRoutine(config, new Runnable() {
            @Override
            public void run() {
                // The conf type picks the launch. A type of 5 gives LAUNCH_MAIN and 6 gives
                // LAUNCH_SUB. Valid group info with any other type keeps LAUNCH_NORMAL but still
                // sends the master room id and group code. Only when none of these apply are empty
                // ids passed.
                int confType = getEntity().getConfType();

                // if not dt class
                if (confType != 5 && confType != 6 && !getEntity().isGroupInfoValid()) {
                    routine.initWithParam(ini, Launch_Type.LAUNCH_NORMAL, "", "", initTaskRet);
                    GenseeLog.d(TAG, "initWithParam normal class");
                } else {
                    int launch_type = Launch_Type.LAUNCH_NORMAL;
                    if (confType == 5) {// main class
                        launch_type = Launch_Type.LAUNCH_MAIN;
                    } else if (confType == 6) {// sub class
                        launch_type = Launch_Type.LAUNCH_SUB;
                    }

                    // The group code stays empty for a type 5 or 6 room whose group info is not
                    // valid.
                    String groupCode = "";
                    if (getEntity().isGroupInfoValid()) {
                        groupCode = getEntity().getGroupCode();
                    }

                    // The master room id is sent on every grouped launch, whether main, sub or
                    // normal.
                    String strConfID = getEntity().getMasterRoomId();
                    routine.initWithParam(ini, launch_type, strConfID, groupCode, initTaskRet);
                    GenseeLog.d(TAG, "initWithParam DT Class" + " Launch_Type:" + launch_type + " strConfID:" + strConfID + " groupCode:"+groupCode);
                }
            }
        });
    }

    /**
     * Shared by all three init paths. createRTRoutine answers asynchronously. On success it
     * creates the executor and makes this room the routine's room event sink, so OnInit and the
     * other events arrive here; it then applies the blackboard flag and only then runs the
     * path-specific init. On failure it only reports onInit(false). The return value tells whether
     * the creation request was accepted; the outcome comes later through the callback.
     */
    private boolean createRoutine(String config, final Runnable initFun) {
        return routine.createRTRoutine(config, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int id, String desc) {

                // Clears a self-exit flag left from an earlier leave, so the next OnRoomLeave is
                // not taken as a user-requested exit.
                isSelfExit = false;

                if (ret) {
                    initExecutor();
                    routine.setRoomEvent(RTRoom.this);
                    routine.createDefBlackBorad(isDefCreateBlackBoard);
                    initFun.run();
                } else {
                    if (roomCallBack != null)
                        roomCallBack.onInit(false);
                }
            }
        });
    }

    /**
     * Web API entry. It creates the routine with an empty config, then initialises with the site,
     * live and user ids.
     */
    public boolean initWithWebApi(final String webApi, final long siteId, final String liveId, final long userId, IRoomCallBack roomCallBack) {
        if (!checkCallbackAndLib(roomCallBack)) {
            return false;
        }

        return createRoutine("", new Runnable() {

            @Override
            public void run() {
                routine.initWithWebApi(webApi, siteId, liveId, userId, initTaskRet);
            }
        });
    }

    /**
     * Stores the callback first, even a null one, so each init replaces the previous session's
     * callback. Native libraries are loaded next and the context is fetched; if either fails,
     * onInit(false) is reported and false returned. On success it sets up network change
     * listening, preferences, the document page cache dir and the audio module's context.
     */
    private boolean checkCallbackAndLib(IRoomCallBack roomCallBack) {
        this.roomCallBack = roomCallBack;
        if (roomCallBack == null) {
            GenseeLog.w(TAG, "checkCallbackAndLib roomCallBack is null");
            return false;
        }

        if (!Routine.loadLibrarys()) {
            GenseeLog.w(TAG, "checkCallbackAndLib lib not loaded");
            roomCallBack.onInit(false);
            return false;
        }

        Context context = roomCallBack.onGetContext();
        if (context == null) {
            roomCallBack.onInit(false);
            GenseeLog.w(TAG, "checkCallbackAndLib onGetContext is null");
            return false;
        }

        NetChange.getIns().setUp(context);
        NetChange.getIns().addOnNetChangeListener(this);
        // Preferences are set up here, before the init paths write to them; initRt, for example,
        // stores the launch code right after this check.
        RTSharedPref.initPref(context);
        DocEventImpl.initPageCachDir(context);


        ((AudioEventImpl) getAudioEvent()).setContext(context);
        return true;
    }

    /**
     * A failed join reaches the room callback as JR_ERROR in two ways: the routine refuses the
     * request, or its asynchronous result is false. The caller's taskRet gets every asynchronous
     * result, success or failure, but nothing when the request is refused. Success itself is
     * reported later through OnRoomJoin.
     */
    public boolean join(final OnTaskRet taskRet) {
        if (routine.join(new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int id, String desc) {

                if (!ret) {
                    if (roomCallBack != null) {
                        roomCallBack.onRoomJoin(JoinResult.JR_ERROR, null, false);
                    }
                }

                if (taskRet != null) {
                    taskRet.onTaskRet(ret, id, desc);
                }
            }
        })) {
            return true;
        } else {
            if (roomCallBack != null) {
                roomCallBack.onRoomJoin(JoinResult.JR_ERROR, null, false);
            }
            return false;
        }
    }

    /**
     * 退出会议
     *
     * @param isClose
     * @param taskRet
     * @return
     */
    public boolean leave(boolean isClose, OnTaskRet taskRet) {
        // isSelfExit is set first, so the OnRoomLeave that follows skips the DT room-switch branch
        // and runs the full cleanup.
        isSelfExit = true;
        cancelTimer();
        GenseeLog.d(TAG, "leave isClose = " + isClose + " isJoinOk = " + isJoinOK + " userId = " + userId);
        // Not joined, or no user id yet: there is nothing to tell the server. The leave is
        // reported at once as LR_NORMAL to the room callback or, when there is none, as a false
        // result to taskRet, and true is returned. cleanData does not run on this path.
        if (!isJoinOK || userId == 0) {
            if (roomCallBack != null) {
                roomCallBack.onRoomLeave(LeaveReason.LR_NORMAL);
            } else {
                if (taskRet != null)
                    taskRet.onTaskRet(false, 1, "leave");
            }

            return true;
        }

        if (routine != null) {
            // Starts a 15 second timer that calls OnRoomLeave itself if the server never confirms
            // the leave. OnRoomLeave cancels the timer when the real notice arrives first.
            startExitTimer();

            // Closing the whole room is honoured only for the host. For anyone else isClose
            // becomes false.
            isClose = UserManager.getIns().isHost() && isClose;

            ((AsEventImpl) getAsEvent()).leave();

            // A false result reports LR_NORMAL at once. A true result leaves the notice to
            // OnRoomLeave or to the exit timer. taskRet sees the result in both cases.
            return routine.leave(isClose, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean ret, int id, String desc) {
                    GenseeLog.d(TAG, "leave OnTaskRet ret = " + ret + " id = " + id);
                    if (!ret) {
                        if (roomCallBack != null) {
                            roomCallBack.onRoomLeave(LeaveReason.LR_NORMAL);
                        }
                    }

                    if (taskRet != null) {
                        taskRet.onTaskRet(ret, id, desc);
                    }
                }
            });
        } else {
            return false;
        }
    }

    /**
     * The routine calls this after init. Only on success are all eleven feature modules created
     * and handed to the routine, and that happens before the callback learns init succeeded and
     * may call join. The callback hears the result either way.
     */
    @Override
    public void OnInit(boolean isOk) {
        GenseeLog.d(TAG, "OnInit isOk " + isOk);
        if (isOk) {
            routine.setChatEvent(getChatEvent());
            routine.setAuidoEvent(getAudioEvent());
            routine.setVideoEvent(getVideoEvent());
            routine.setDocEvent(getDocEvent());
            routine.setVoteEvent(getVoteEvent());
            routine.setLodEvent(getLodEvent());
            routine.setAsEvent(getAsEvent());
            routine.setQaEvent(getQaEvent());
            routine.setHongbaoEvent(getHongbaoEvent());
            routine.setFtEvent(getFtEvent()); // 文件
            routine.setMedalPraiseEvent(getMPraiseEvent());
        }

        if (roomCallBack != null) {
            roomCallBack.onInit(isOk);
        }
    }

    /**
     * On JR_OK it stores the user id and runs the shared self-join path. It then gives audio the
     * id, records log properties, reapplies the reward and payment settings, installs this room as
     * the word filter and initialises the registered extensions. Any other code goes to the
     * callback with no user info. A successful join is reported by onSelfJoin, not by this method
     * directly.
     */
    @Override
    public void OnRoomJoin(int ret, long selfUserId, boolean isFailOver) {
        GenseeLog.d(TAG, "OnRoomJoin result " + ret + " myUserId = " + selfUserId);
        // The failover flag is kept until onSelfJoin passes it to the callback and resets it.
        svrFailover = isFailOver;
        if (ret == JoinResult.JR_OK) {
            userId = selfUserId;

            // If this returns null, onSelfJoin returns early. Success is then reported when
            // OnRoomUserJoin brings a user whose id matches.
            UserInfo selfInfo = routine.getMyUserInfo();
            onSelfJoin(selfInfo);
            ((AudioEventImpl) getAudioEvent()).setUserId(userId);

            saveLogProperty();

            LoginResEntity loginResEntity = GenseeConfig.getIns().getLoginResEntity();
            if (loginResEntity != null) {
                String rewardConfig = loginResEntity.getRewardConfig();
                if (rewardConfig != null)
                    OnSettingSet("reward.range", rewardConfig);
                OnSettingSet("pay.ol.type.1.enable", loginResEntity.isAliPaySupport() ? 1 : 0);
            }

            // From here on, chat text filtering goes through textFilter on this room.
            GSFilterMannager.getIns().setOnWordFilter(this);
            LoginResEntity entity = getEntity();
            // Extensions registered before the join are initialised now. Later ones are
            // initialised inside registerExtension.
            for (IBaseExtension e : extensions) {
                e.init(entity);
            }
        } else {
            if (roomCallBack != null) {
                roomCallBack.onRoomJoin(ret, null, isFailOver);
            }
        }
    }


    /**
     * Reads the site, class and user ids and the user name from preferences and passes them to the
     * log properties with an SDK version label. A missing user id counts as 0. For example, a
     * stored "training.user.my.id" of "1024" gives id 1024.
     */
    private void saveLogProperty() {
        Context context = roomCallBack.onGetContext();
        if (context != null) {
            int siteId = RTSharedPref.getIns().getInt("site.id", 0);
            String confId = RTSharedPref.getIns().getString("training.class.id", "");
            String userId = RTSharedPref.getIns().getString("training.user.my.id", "");
            long id = "".equals(userId) ? 0 : Long.parseLong(userId);
            String userName = RTSharedPref.getIns().getString("training.user.my.name", "");
            LogProperty.getIns().setProperty(context, userName, confId, id,
                    siteId, "RtSDK" + GenseeConfig.getSDKVersion(), null);
        }
    }

    /**
     * 本地用户加入会中成功
     *
     * @param info
     */

    private void onSelfJoin(UserInfo info) {
        // Null info means the routine did not supply the local user yet; the early return leaves
        // isJoinOK false so a later call with real info can still report success.
        if (info == null) {
            return;
        }

        // Guards against a double success report, because both OnRoomJoin and OnRoomUserJoin can
        // reach this, on different threads: the check and the set run under one lock.
        synchronized (this) {
            if (isJoinOK) {
                return;
            }

            isJoinOK = true;
        }

        // Status 1 in preferences marks the session as joined. OnRoomLeave, OnRoomReconnecting and
        // release write 0.
        saveJoinStatus(1);

        // Registers the local user's info, passing this room's user id as the self id.
        UserManager.getIns().userJoin(info, userId);

        if (roomCallBack != null) {
            roomCallBack.onRoomJoin(JoinResult.JR_OK, info, svrFailover);
        }

        // Reset, so the next join reports false unless it is again a failover.
        svrFailover = false;
    }

    /**
     * Synchronised with cancelTimer, so a cancel never sees a half-set timer. Each call stores a
     * new Timer, and its task fires once after 15000 ms.
     */
    private synchronized void startExitTimer() {
        exitTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                GenseeLog.d(TAG, "leave timer time out");
                OnRoomLeave(LeaveReason.LR_NORMAL);
            }
        };
        exitTimer.schedule(task, 15 * 1000);
    }

    /**
     * Cancels and forgets the exit timer. It does nothing when no timer is running.
     */
    private synchronized void cancelTimer() {
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
    }

    /**
     * A server-driven leave (isSelfExit false) in a DT room (conf type 5 or 6, or valid group
     * info) counts as a room switch. The room relaunches into the main or sub room according to
     * willToDTType and returns with no cleanup and no callback; with no switch pending it just
     * returns. Any other leave, the exit timer's included, resets isSelfExit, cancels the timer,
     * stores status 0, clears the session data and tells the callback.
     */
    @Override
    public void OnRoomLeave(int reason) {
        GenseeLog.d(TAG, "OnRoomLeave reason " + reason + " roomCallBack = " + roomCallBack + " willToDTType = " + willToDTType);
        // Cleared first on every path, the DT switch included, so registerExtension and onSelfJoin
        // see the user as out of the room.
        isJoinOK = false;

        if (!isSelfExit) {
            int confType = getEntity().getConfType();// 5为大班，6为小班
            // if is dt class
            if (confType == 5 || confType == 6 || getEntity().isGroupInfoValid()) {
                if (willToDTType == Launch_Type.LAUNCH_MAIN) {
                    routine.roomReunionLaunch(null);
                } else if (willToDTType == Launch_Type.LAUNCH_SUB) {
                    routine.roomSeparateLaunch(null);
                }
                return;
            }
        }
        isSelfExit = false;
        cancelTimer();
        saveJoinStatus(0);
        cleanData();
        onLeave(reason);
    }

    private void onLeave(int reason) {
        if (roomCallBack != null) {
            roomCallBack.onRoomLeave(reason);
        }
    }


    /**
     * Marks the user as not joined and stores status 0. The OnRoomJoin that follows a reconnect
     * then gets past onSelfJoin's guard and reports success again. The As module is told about the
     * reconnect as well.
     */
    @Override
    public void OnRoomReconnecting() {
        GenseeLog.d(TAG, "OnRoomReconnecting");
        isJoinOK = false;
        saveJoinStatus(0);
        if (roomCallBack != null) {
            roomCallBack.onRoomReconnecting();
        }

        ((AsEventImpl) asEvent).onRoomReconnecting();
    }

    @Override
    public void OnRoomLock(boolean locked) {
        GenseeLog.d(TAG, "OnRoomLock locked = " + locked);
        if (roomCallBack != null) {
            roomCallBack.onRoomLock(locked);
        }
    }


    /**
     * 推流状态改变通知
     * {@linkplain State} 解析改变状体
     */
    @Override
    public void OnRoomPublish(byte state) {
        GenseeLog.d(TAG, "OnRoomPublish state = " + state);
        if (roomCallBack != null) {
            roomCallBack.onRoomPublish(new State(state));
        }
    }

    /**
     * 录制状态
     *
     * @param state {@linkplain State}
     */
    @Override
    public void OnRoomRecord(byte state) {
        GenseeLog.d(TAG, "OnRoomRecord state = " + state);
        if (roomCallBack != null) {
            roomCallBack.onRoomRecord(new State(state));
        }
    }

    /**
     * Two keys are handled here. "chat.mode" updates nChatMode and calls onChatMode. "class.mode"
     * turns free mode on for any non-zero value and, when it turns on, asks the routine to lower
     * hands before onFreeMode is called. Every other key goes first to the audio module with this
     * user's id and then to onRoomData. For example, ("class.mode", 2) turns free mode on, the
     * same as 1.
     */
    @Override
    public void OnRoomData(String key, long value) {
        GenseeLog.d(TAG, "OnRoomData key = " + key + " value = " + value);
        if ("chat.mode".equals(key)) {
            nChatMode = (int) value;
            if (roomCallBack != null) {
                roomCallBack.onChatMode(nChatMode);
            }
        } else if ("class.mode".equals(key)) {
            isFreeMode.set(value != 0);
            if (isFreeMode.get()) {
                routine.roomHanddown(false, null);
            }

            if (roomCallBack != null)
                roomCallBack.onFreeMode(isFreeMode.get());
        } else {
            ((AbsModule) getAudioEvent()).onRoomData(key, value, userId);
            if (roomCallBack != null) {
                roomCallBack.onRoomData(key, value);
            }
        }
    }

    /**
     * String room data is only forwarded; nothing is stored or read here.
     */
    @Override
    public void OnRoomData(String key, String value) {
        if (roomCallBack != null) {
            roomCallBack.onRoomData(key, value);
        }
    }

    /**
     * Runs on the worker thread, so user list changes stay in order with updates and leaves. A
     * user whose id matches this room's takes the self-join path, which reports JR_OK at most once
     * per join. Every user, the local one included, is then passed to onRoomUserJoin.
     */
    @Override
    public void OnRoomUserJoin(final UserInfo info) {
        postPool(new Runnable() {
            @Override
            public void run() {
                if (info != null && info.getId() == userId) {
                    onSelfJoin(info);
                } else {
                    UserManager.getIns().userJoin(info, userId);
                }

                if (roomCallBack != null) {
                    roomCallBack.onRoomUserJoin(info);
                }
            }
        });
    }

    /**
     * 以下两者情况都不过滤：
     * 1、未开启分组讨论；
     * 2、开启了，且该用户是 助教、演讲者或者主持人；
     * 除此之外，其他组的用户都过滤
     *
     * @param info
     * @return
     */
    public boolean isFilterOtherGroupMsg(UserInfo info) {
        // When grouping is on, a null user is always filtered, while a null group code in the
        // entity lets everyone through. For example, with entity group "A": a plain attendee in
        // "B" gives true, the same attendee in "A" gives false, and a presenter in "B" gives
        // false.
        LoginResEntity params = getEntity();
        if (params != null) {
            if (params.isGroupInfoValid()) {
                // 当前小组
                String groupCode = params.getGroupCode();
                if (info == null) {
                    return true;
                }

                // 该用户不是主持人、助教或演讲者，则判断组号
                if (!info.isHost() && !info.isAssistant() && !info.isPresenter()) {
                    //如果是同组，就不要过滤
                    if (groupCode != null && !groupCode.equals(info.getGroupId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * On the worker thread the user manager is updated before the callback hears about the change,
     * so both see updates in arrival order.
     */
    @Override
    public void OnRoomUserUpdate(final UserInfo info, final int flag) {
        postPool(new Runnable() {
            @Override
            public void run() {
                UserManager.getIns().userUpdate(info, flag);

                if (roomCallBack != null) {
                    roomCallBack.onRoomUserUpdate(info);
                }
            }
        });
    }

    /**
     * Fetches the info before userLeave so the callback still gets the departing user's data. A
     * leave for an id the manager does not know is ignored entirely.
     */
    @Override
    public void OnRoomUserLeave(final long userId) {
        postPool(new Runnable() {
            @Override
            public void run() {

                UserInfo info = UserManager.getIns().getUserByUserId(userId);
                if (info != null) {
                    UserManager.getIns().userLeave(userId);

                    if (roomCallBack != null) {
                        roomCallBack.onRoomUserLeave(info);
                    }
                }
            }
        });
    }

    @Override
    public void OnRoomBroadcastMsg(String msg) {
        GenseeLog.d(TAG, "OnRoomBroadcastMsg msg = " + msg);
        if (roomCallBack != null) {
            roomCallBack.onRoomBroadcastMsg(msg);
        }
    }

    @Override
    public void OnRoomRollcall(int timeOut) {
        GenseeLog.d(TAG, "OnRoomRollcall timeout = " + timeOut);
        if (roomCallBack != null) {
            roomCallBack.onRoomRollcall(timeOut);
        }
    }

    @Override
    public void OnRoomRollcallAck(long id) {
        GenseeLog.d(TAG, "OnRoomRollcallAck userId = " + id);
        if (roomCallBack != null) {
            roomCallBack.onRoomRollcallAck(id);
        }
    }

    @Override
    public void OnRoomHandup(long userId, String data) {
        GenseeLog.d(TAG, "OnRoomHandup userId = " + userId + " data = " + data);
        if (roomCallBack != null) {
            roomCallBack.onRoomHandup(userId, data);
        }
    }

    @Override
    public void OnRoomHanddown(long userId) {
        GenseeLog.d(TAG, "OnRoomHanddown userId = " + userId);
        if (roomCallBack != null) {
            roomCallBack.onRoomHanddown(userId);
        }
    }

    /**
     * The diagnostic upload runs on the worker thread, and only when logging has been set up. It
     * uses reportDiagonse without blocking and with a server config refresh.
     */
    @Override
    public void OnRoomSendLog() {
        if (GenseeLog.isInited()) {
            postPool(new Runnable() {
                @Override
                public void run() {
                    reportDiagonse("Android RTSDK Diagonse", false, true);
                }
            });
        }
        GenseeLog.d(TAG, "OnRoomSendLog");
    }

    @Override
    public void OnRoomPhoneServiceStatus(boolean available) {
        if (roomCallBack != null)
            roomCallBack.onRoomPhoneServiceStatus(available);
    }

    @Override
    public void OnRoomPhoneCallingStatus(String phoneNum, int status, int duration) {
        if (roomCallBack != null)
            roomCallBack.onRoomPhoneCallingStatus(phoneNum, status, duration);
    }


    /**
     * Starts from the callback's answer, or 0 when there is no callback. The three save.video keys
     * are then answered by the video module with that number as fallback; every other key comes
     * from preferences, which return the stored int or that number. For example, with no callback
     * and nothing stored, the result is 0 even when defaultValue is 5.
     */
    @Override
    public int OnSettingQuery(String keyName, int defaultValue) {
        GenseeLog.d(TAG, "OnSettingQuery INT key = " + keyName);
        int value = 0;
        if (roomCallBack != null) {
            value = roomCallBack.onSettingQuery(keyName, defaultValue);
        }

        if ("save.video.height".equals(keyName) || "save.video.width".equals(keyName)
                || "save.video.fps".equals(keyName)) {
            return ((VideoEventImpl) getVideoEvent()).getVideoParm(keyName, value);
        }

        return RTSharedPref.getIns().getInt(keyName, value);
    }

    /**
     * A non-empty callback answer wins. A null or empty answer falls back to the stored
     * preference, which is "" when unset.
     */
    @Override
    public String OnSettingQuery(String keyName) {
        if (roomCallBack != null) {
            String value = roomCallBack.onSettingQuery(keyName);
            if (value != null && !"".equals(value)) {
                return value;
            }
        }

        String value = RTSharedPref.getIns().getString(keyName, "");
        GenseeLog.d(TAG, "OnSettingQuery STRING key = " + keyName);
        return value;
    }

    /**
     * Every int setting reaches the callback and preferences, and the result of storing it is
     * returned. Three keys have extra effects: "user.real.count" sets the user count,
     * "video.hw.encode.forcekey" with value 1 forces a key frame, and "site.id" updates a remote
     * filter that already exists. initRTRoom and OnRoomJoin also call this to push entity flags.
     */
    @Override
    public boolean OnSettingSet(String keyName, int value) {
        GenseeLog.d(TAG, "OnSettingSet INT  key = " + keyName + " val = " + value);
        if ("user.real.count".equals(keyName)) {
            UserManager.getIns().setUserCount(value);
        }

        if (roomCallBack != null)
            roomCallBack.onSettingSet(keyName, value);

        if ("video.hw.encode.forcekey".equals(keyName) && value == 1) {
            ((VideoEventImpl) getVideoEvent()).forceKeyFrame();
        }

        if ("site.id".equals(keyName)) {
            if (null != remoteFilter) {
                remoteFilter.setSiteId(value);
            }
        }

        return RTSharedPref.getIns().putInt(keyName, value);
    }

    /**
     * The preview URL can release a deferred getLiveInfo: if one is waiting, the URL is classed
     * and the request goes out. "words.filter.svr.loc" updates the URL of a remote filter that
     * already exists. Every key is then passed to the callback and stored in preferences.
     */
    @Override
    public boolean OnSettingSet(String keyName, String value) {
        GenseeLog.d(TAG, "OnSettingSet STRING key = " + keyName + " val = " + value);

        if ("url.for.preview.of.webplayer".equals(keyName)) {
            if (isGetLiveInfo) {
                // Same classification as getLiveInfo and getEntity. A URL that contains
                // "/training/site/s/" and not "/webcast/site/entry/" gives 1; any other URL, or
                // null, gives 0.
                boolean isDt = value != null && !value.contains("/webcast/site/entry/") && value.contains("/training/site/s/");
                getInfo(isDt ? 1 : 0);
            }
        } else if ("words.filter.svr.loc".equals(keyName)) {
            if (null != remoteFilter) {
                remoteFilter.setFilterUrl(value);
            }
        }
        if (roomCallBack != null)
            roomCallBack.onSettingSet(keyName, value);

        return RTSharedPref.getIns().putString(keyName, value);
    }

    /**
     * Without a callback the data is dropped and true is still returned. The logo PNG is saved to
     * the cache, and its path is then stored through the String overload, so the callback and
     * preferences get a path rather than bytes. Other keys are only logged.
     */
    @Override
    public boolean OnSettingSet(String key, byte[] data) {
        GenseeLog.d(TAG, "OnSettingSet STRING key = " + key + " data length = " + data.length);

        if (roomCallBack == null)
            return true;

        if ("video.logo.data.png".equals(key)) {
            String logoPath = FileUtil.saveToCache(roomCallBack.onGetContext(), "set", "video.logo.data.png", data);
            OnSettingSet(key, logoPath);
        }

        return true;
    }

    @Override
    public void OnUpgradeNotify(String downloadUrl) {
        GenseeLog.d(TAG, "OnUpgradeNotify downloadUrl = " + downloadUrl);
        if (roomCallBack != null)
            roomCallBack.OnUpgradeNotify(downloadUrl);
    }

    @Override
    public void OnNetworkReport(byte level) {
        GenseeLog.d(TAG, "OnNetworkReport level = " + level);
        if (roomCallBack != null)
            roomCallBack.onNetworkReport(level);
    }

    @Override
    public void OnNetworkBandwidth(int upload, int download) {
        if (roomCallBack != null)
            roomCallBack.onNetworkBandwidth(upload, download);
    }


    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    @Override
    public void OnRoomNavigate(String url) {
        if (roomCallBack != null)
            roomCallBack.onRoomNavigate(url);
    }

    /**
     * Lighter release. It frees only the vote module and the routine, with no completion callback,
     * and leaves the listener, preferences, executor and other modules untouched.
     */
    @Override
    public void release() {
        VoteEventImpl vote = (VoteEventImpl) getVoteEvent();
        vote.release();

        routine.routineRelease(null);
    }

    /**
     * Full teardown in two phases. Right away it drops the network listener, clears preferences,
     * resets the DT, join, live-info and webstart flags and stops the exit timer. After the
     * routine confirms its release, it shuts down the executor, drops the callback and releases
     * the vote, doc, video and audio modules before taskRet gets the routine's result.
     */
    public void release(final OnTaskRet taskRet) {
        BlueToother.getIns().release(2);
        NetChange.getIns().removeNetChangeListener(this);
        svrFailover = false;
        willToDTType = 0;
        isJoinOK = false;

        RTSharedPref pref = RTSharedPref.getIns();
        if (pref != null) {
            // Join status 0 is written after clear, so the key holds 0 instead of being absent.
            pref.clear();
            saveJoinStatus(0);
        }

        isGetLiveInfo = false;
        webstart =false;
        cancelTimer();

        routine.routineRelease(new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int id, String desc) {
                ExecutorService s = mExService;
                // The field is nulled before shutdownNow, so postPool, which reads the field once,
                // logs and drops any later task instead of submitting it.
                mExService = null;
                if (s != null) {
                    s.shutdownNow();
                }

                // With the callback gone, the forwarding methods here stop reaching the app even
                // while the modules are being released.
                roomCallBack = null;
                VoteEventImpl vote = (VoteEventImpl) getVoteEvent();
                vote.release();

                DocEventImpl doc = (DocEventImpl) getDocEvent();
                doc.release();

                VideoEventImpl video = (VideoEventImpl) getVideoEvent();
                video.release();

                AudioEventImpl audio = (AudioEventImpl) getAudioEvent();
                audio.release();

                GenseeLog.d(TAG, "release end , taskRet = " + taskRet);
                if (taskRet != null) {
                    taskRet.onTaskRet(ret, id, desc);
                }
            }
        });
    }

    /**
     * Same rule as setFreeMode: a joined host or panelist, and a changed value. nChatMode changes
     * only when "chat.mode" comes back through OnRoomData.
     */
    public void setChatMode(int nChatMode) {
        if (userId != 0 && nChatMode != this.nChatMode) {
            UserInfo info = UserManager.getIns().getMyUserInfo();
            if (info != null && (info.isHost() || info.IsPanelist())) {
                routine.roomSetData("chat.mode", nChatMode, null);
            }
        }
    }

    /**
     * Returns false without calling the routine or taskRet unless the local user is host or
     * panelist.
     */
    public boolean ejectUser(long userId, boolean isEject, OnTaskRet taskRet) {
        if (!UserManager.getIns().isHost() && !UserManager.getIns().isPanlist()) {
            return false;
        }

        return routine.roomEjectUser(userId, isEject, taskRet);
    }

    /**
     * A stopped state is refused locally with false, and taskRet is not called. Any other state
     * goes to the routine.
     */
    public boolean roomPublish(byte state, OnTaskRet taskRet) {
        if (state == State.S_STOPPED.getValue()) {
            return false;
        }

        return routine.roomPublish(state, taskRet);
    }

    /**
     * Same rule as roomPublish.
     */
    public boolean roomRecord(byte state, OnTaskRet taskRet) {
        if (state == State.S_STOPPED.getValue()) {
            return false;
        }

        return routine.roomRecord(state, taskRet);
    }

    /**
     * Zips the logs, tagged with the stored site, class and user ids and the emoji-stripped user
     * name. It then reports through the log helper with both the diagnose upload URL and the web
     * API URL; the ids go as params and the name and description as body. A site id of 0 or less
     * reaches the zip as "", while the param still carries the number, for example "0". Returns
     * the report call's result.
     */
    public String reportDiagonse(String desc, boolean sync, boolean updateServerConfig) {
        int siteId = RTSharedPref.getIns().getInt("site.id", 0);
        String confId = RTSharedPref.getIns().getString("training.class.id", "");
        String userId = RTSharedPref.getIns().getString("training.user.my.id", "");
        String userName = RTSharedPref.getIns().getString("training.user.my.name", "");
        userName = EmojiTools.filterEmoji(userName);

        GenseeLog.zipFile(updateServerConfig, siteId <= 0 ? "" : String.valueOf(siteId), confId, userId, userName);

        String url = RTSharedPref.getIns().getString("diagnose.upload.url", "");
        String default_url = RTSharedPref.getIns().getString("web.api.url", "");
        Map<String, String> tParam = new HashMap<String, String>();
        tParam.put("siteid", "" + siteId);
        tParam.put("userid", "" + userId);
        tParam.put("confid", confId);
        Map<String, String> tBody = new HashMap<String, String>();
        tBody.put("username", userName);
        tBody.put("desc", desc);
        return GenseeLog.rtReport(url, default_url, tParam, tBody, sync, false);
    }

    @Override
    public void OnLottery(byte mode, String user) {
        GenseeLog.i("OnLottery type = " + mode + " : sUserlist = " + user);
        if (roomCallBack != null)
            roomCallBack.onLottery(mode, user);
    }

    @Override
    public void onRandomSelect(byte mode, String user) {
        GenseeLog.i("onRandomSelect type = " + mode + " : sUserlist = " + user);
        if (roomCallBack != null)
            roomCallBack.onRandomSelect(mode, user);
    }

    /**
     * Resets session state to the defaults: chat mode 1, free mode off, no user id. Extensions are
     * cleared too, so they must be registered again for each session. No room switch stays pending.
     */
    private void cleanData() {
        extensions.clear();
        willToDTType = 0;
        userId = 0;
        nChatMode = 1;
        isFreeMode.set(false);

        // Doc and video keep their instances but drop their session data. The user manager and the
        // global config are cleared as well, so the next join starts from empty lists.
        DocEventImpl doc = (DocEventImpl) getDocEvent();
        doc.cleanData();

        VideoEventImpl video = (VideoEventImpl) getVideoEvent();
        video.cleanData();
        UserManager.getIns().clear();
        GenseeConfig.getIns().clean();
    }

    @Override
    public void OnRoomWebLayoutChange(int sType) {
        if (roomCallBack != null)
            roomCallBack.onRoomWebLayoutChange(sType);
    }

    @Override
    public void OnLessonTimerPaused(boolean pause) {
        if (roomCallBack != null)
            roomCallBack.onLessonTimerPaused(pause);
    }

    @Override
    public void OnLessonTimerStart(long nStartTime) {
        if (roomCallBack != null)
            roomCallBack.onLessonTimerStart(nStartTime);
    }

    @Override
    public void onRoomClassAlarm(int type) {
        if (roomCallBack != null) {
            roomCallBack.onRoomClassAlarm(type);
        }
    }

    /**
     * Holds the key/value pairs of one broadcast command between the start and end markers. It is
     * created on the first start marker and cleared at each start.
     */
    private HashMap<String, String> roomBroadcastCmdMap;

    /**
     * A command arrives as a sequence: the start marker, any number of key/value calls, then the
     * end marker. At the end the "type" entry picks the result. "CountDown" becomes a
     * GSCountDownInfo built from CId, Ctime and Cstatus. "Responder" becomes a GSResponderInfo
     * built from ROperation, RSuccessName, ROwnerId and RSuccessId. Any other type hands over the
     * raw map. Without a callback every call, markers included, is ignored.
     */
    @Override
    public void onRoomBroadcastCmd(String key, String value) {

        if (roomCallBack == null)
            return;

        if ("OnRoomBroadcastCmdStart".equals(key)) {
            if (null == roomBroadcastCmdMap) {
                roomBroadcastCmdMap = new HashMap<>();
            }

            roomBroadcastCmdMap.clear();
        } else if ("OnRoomBroadcastCmdEnd".equals(key)) {
            String typeStr = roomBroadcastCmdMap.get("type");
            if ("CountDown".equals(typeStr)) {
                GSCountDownInfo info = new GSCountDownInfo();
                info.setUserId(StringUtil.longValue(roomBroadcastCmdMap.get("CId")));
                info.setTime(StringUtil.intValue(roomBroadcastCmdMap.get("Ctime")));
                info.setStatus(StringUtil.intValue(roomBroadcastCmdMap.get("Cstatus")));
                roomCallBack.onRoomCountDown(info);
            } else if ("Responder".equals(typeStr)) {
                GSResponderInfo info = new GSResponderInfo();
                info.setOperatoin(roomBroadcastCmdMap.get("ROperation"));
                info.setSuccessName(roomBroadcastCmdMap.get("RSuccessName"));
                info.setOwnerId(StringUtil.longValue(roomBroadcastCmdMap.get("ROwnerId")));
                info.setSuccessId(StringUtil.longValue(roomBroadcastCmdMap.get("RSuccessId")));
                roomCallBack.onRoomResponsderInfo(info);
            } else {
                roomCallBack.onRoomBroadcastCmd(roomBroadcastCmdMap);
            }
        } else {
            // A repeated key within one command overwrites the earlier value.
            roomBroadcastCmdMap.put(key, value);
        }
    }

    @Override
    public void onLayoutSync(LayoutInfo info) {
        if (roomCallBack != null)
            roomCallBack.onLayoutSync(info);
    }

    @Override
    public void onRoomCountDown(GSCountDownInfo info) {
        if (roomCallBack != null) {
            roomCallBack.onRoomCountDown(info);
        }
    }

    @Override
    public void onRoomPresentorChanged(long userId) {
        if (roomCallBack != null) {
            roomCallBack.onRoomPresentorChanged(userId);
        }
    }

    @Override
    public void onRoomResponsderInfo(GSResponderInfo info) {
        if (roomCallBack != null) {
            roomCallBack.onRoomResponsderInfo(info);
        }
    }


    /**
     * Each registered extension gets the raw payload in registration order. With no extensions the
     * data is not used.
     */
    @Override
    public void OnRoomCommon(String data) {
        if (null != extensions && extensions.size() > 0) {
            for (IBaseExtension e : extensions) {
                e.notify(data);
            }
        }
    }

    /**
     * Passed to the callback as the string setting KEY_GLOBALPRIVILEDGE. Unlike OnSettingSet, it
     * is not stored in preferences.
     */
    @Override
    public void OnRoomGlobalpriviledge(String pri) {
        if (roomCallBack != null) {
            roomCallBack.onSettingSet("KEY_GLOBALPRIVILEDGE", pri);
        }
    }

    public static boolean loadLibrarys() {
        return Routine.loadLibrarys();
    }

    /**
     * checkCallbackAndLib registers this listener. Each network change is passed to the routine
     * with no result callback.
     */
    @Override
    public void onNetChange(Context context) {
        GenseeLog.d(TAG, "onNetChange");
        routine.netChangeEx(null);
    }


    /**
     * A configured login entity goes straight to onLiveInfo. Otherwise the stored preview URL is
     * classed (1 for the training path without the webcast entry path, 0 for anything else) and a
     * LiveInfoReq is posted. If the URL is not stored yet, the request is deferred through
     * isGetLiveInfo, and the String OnSettingSet runs it when the URL arrives.
     */
    public void getLiveInfo() {
        if (roomCallBack == null) return;

        LoginResEntity li = GenseeConfig.getIns().getLoginResEntity();
        if (li != null) {
            roomCallBack.onLiveInfo(li);
            return;
        }

        RTSharedPref pref = RTSharedPref.getIns();
        if (pref != null) {
            String preview = pref.getString("url.for.preview.of.webplayer", null);
            int status = -1;
            if (preview == null) {
                status = -1;
            } else {
                if (!preview.contains("/webcast/site/entry/")) {
                    if (preview.contains("/training/site/s/")) {
                        status = 1;
                    } else {
                        status = 0;
                    }
                } else {
                    status = 0;
                }
            }

            GenseeLog.d(TAG, "getLiveInfo st = " + status + " val = " + preview);
            if (status == -1) {
                isGetLiveInfo = true;
            } else {
                getInfo(status);
            }
        } else {
            isGetLiveInfo = true;
        }
    }

    /**
     * True while getLiveInfo waits for the preview URL. getInfo and release clear it.
     */
    private boolean isGetLiveInfo = false;

    /**
     * Uses the launch code saved by initRt, or "" when none is stored. The flag is cleared first,
     * so a later preview URL setting does not post a second request.
     */
    private void getInfo(int status) {
        isGetLiveInfo = false;
        String code = RTSharedPref.getIns().getString("launch_code", "");
        new LiveInfoReq(roomCallBack).postReq(code, status);
    }


    /**
     * 保存当前运行状态，进入保存状态1，离开保存状态0
     *
     * @param satus
     */
    private void saveJoinStatus(int satus) {
        RTSharedPref.getIns().putInt("KEY_JOIN_STATUS", satus);
    }

    /**
     * 上传图片
     *
     * @param file
     * @param listener
     */
    public void uploadImage(File file, FileUploader.OnUploadListener listener) {
        // Sends the stored site id as the "siteId" param. A site id of 0 becomes "", and the
        // private overload then fails at once.
        int siteId = RTSharedPref.getIns().getInt("site.id", 0);
        uploadImage(file, "siteId", siteId == 0 ? "" : String.valueOf(siteId), listener);
    }

    /**
     * Sends the given value under the "imageKey" param.
     */
    public void uploadImage(File file, String imageKey, FileUploader.OnUploadListener listener) {
        uploadImage(file, "imageKey", imageKey, listener);
    }

    private void uploadImage(File file, String key, String value, FileUploader.OnUploadListener listener) {

        // Reports onFail with no network call when the value or key is empty or the file is null
        // or missing. Without a listener the failure is only logged.
        if (StringUtil.isEmpty(value) || file == null || !file.exists() || StringUtil.isEmpty(key)) {
            if (listener != null) {
                listener.onFail();
                GenseeLog.w(TAG, "uploadImage fail");
            } else {
                GenseeLog.w(TAG, "uploadImage fail,listener is null,not notify");
            }
            return;
        }

        // Uploads the file as the "file" part with one param to the stored image upload URL,
        // asynchronously; the listener gets the outcome.
        new FileUploader().addImageFile("file", file).addParam(key, value).setUploadListener(listener)
                .asynUpload(RTSharedPref.getIns().getString("image.upload.url", ""));
    }

    /**
     * 应答器，广播应答命令
     *
     * @param userId
     * @param ack
     * @param taskRet
     * @return
     */
    public boolean responder(long userId, boolean ack, OnTaskRet taskRet) {
        // Builds a "Responder" broadcast command. RId is this user's own id and ROwnerId the given
        // id. onRoomBroadcastCmd parses the same keys except RId.
        Map<String, String> info = new HashMap<String, String>();
        info.put("type", "Responder");
        info.put("ROperation", "responder");
        info.put("RId", String.valueOf(getUserId()));
        info.put("ROwnerId", String.valueOf(userId));
        return routine.roomBroadcastCmd(info, ack, taskRet);
    }

    public void setDefCreateBlackBoard(boolean create) {
        isDefCreateBlackBoard = create;
    }

    private IMedalPraiseEvent mPraiseEvent;
    private IHongbaoEvent hongbaoEvent;
    private ILodEvent lodEvent;
    private IQaEvent qaEvent;
    private RemoteFilter remoteFilter;
    private IChatEvent chatEvent;
    private IVoteEvent voteEvent;
    private IVideoEvent videoEvent;
    private IDocEvent docEvent;
    private IAudioEvent audioEvent;
    private IAsEvent asEvent;

    private IRoutine routine;

    /**
     * Set once per join inside onSelfJoin under the room lock. OnRoomLeave, OnRoomReconnecting and
     * release clear it.
     */
    private boolean isJoinOK = false;
    private Timer exitTimer;
    private long userId;
    private IRoomCallBack roomCallBack;
    private IFtEvent ftEvent;
    private ExecutorService mExService;

    private boolean svrFailover = false;

    /**
     * Pending room switch target. The reunion or separate command sets it; OnRoomLeave and the two
     * switch methods read it; cleanData and release reset it to 0.
     */
    private int willToDTType = 0;
    /**
     * True from leave until the OnRoomLeave that follows, so that leave skips the DT relaunch
     * branch.
     */
    private boolean isSelfExit = false;
    /**
     * Shared by the three init calls. Only a failed start is reported here; success arrives
     * through OnInit.
     */
    private OnTaskRet initTaskRet = new OnTaskRet() {
        @Override
        public void onTaskRet(boolean ret, int id, String desc) {
            if (roomCallBack != null && !ret) {
                roomCallBack.onInit(false);
            }
        }
    };

    private RTRoom() {
        routine = new Routine();
    }

    /**
     * OnRoomJoin installs this room as the word filter. The call delegates to the remote filter,
     * creating it if needed.
     */
    @Override
    public String textFilter(String val, OnGSTextFilterListener callBack) {
        return getRemoteFilter().textFilter(val, callBack);
    }

    /**
     * Created on first use from the stored filter URL and site id. Later changes to either setting
     * reach it through OnSettingSet.
     */
    public RemoteFilter getRemoteFilter() {
        if (null == remoteFilter) {
            remoteFilter = new RemoteFilter(RTSharedPref.getIns().getString("words.filter.svr.loc", ""),
                    RTSharedPref.getIns().getInt("site.id", 0));
        }

        return remoteFilter;
    }

    /**
     * An extension added after a join is initialised at once; one added before is initialised in
     * OnRoomJoin. Both join the list that OnRoomCommon notifies. The same extension added twice is
     * kept twice and gets each call twice.
     */
    public void registerExtension(IBaseExtension ext) {
        if (ext != null) {
            //如果已经进入房间，则直接初始化扩展
            if (isJoinOK) {
                ext.init(getEntity());
            }
            extensions.add(ext);
        }
    }

    /**
     * Records that the next server-driven leave should relaunch into the main room and sets the
     * entity's run status to 1 before telling the app. switchRoomToMainClass works only after this
     * command.
     */
    @Override
    public void onRoomClassReuninCmd() {
        GenseeLog.d(TAG, "onRoomClassReuninCmd() called");
        willToDTType = Launch_Type.LAUNCH_MAIN;
        //当前处于子会场，需要跳转到主会场
        getEntity().setRunStatus(1);
        if (roomCallBack != null) {
            roomCallBack.onRoomClassReuninCmd();
        }
    }

    /**
     * Mirror of the reunion command: LAUNCH_SUB becomes pending, the run status is 0, and
     * switchRoomToSubClass is now allowed.
     */
    @Override
    public void onRoomClassSeparateCmd() {
        GenseeLog.d(TAG, "onRoomClassSeparateCmd() called");
        willToDTType = Launch_Type.LAUNCH_SUB;
        //当前处于主会场，需要跳转到子会场
        getEntity().setRunStatus(0);
        if (roomCallBack != null) {
            roomCallBack.onRoomClassSeparateCmd();
        }
    }

    /**
     * 当前在主会场时，调用此接口可以进入子会场
     * @return
     */
    public boolean switchRoomToSubClass() {
        // Allowed only after a separate command. The leave is sent without isSelfExit, so the
        // OnRoomLeave that follows relaunches through roomSeparateLaunch. Returns true once the
        // leave is requested, whatever its result.
        if (willToDTType != Launch_Type.LAUNCH_SUB) {
            GenseeLog.d(TAG, "switchRoomToSubClass() failure willToDTType = " + willToDTType);
            return false;
        }

        routine.leave(false, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int id, String desc) {

            }
        });

        return true;
    }

    /**
     * 当前在子会场时，调用此接口可以进入主会场
     * @return
     */
    public boolean switchRoomToMainClass() {
        // Allowed only after a reunion command. The OnRoomLeave that follows relaunches through
        // roomReunionLaunch, as in switchRoomToSubClass.
        if (willToDTType != Launch_Type.LAUNCH_MAIN) {
            GenseeLog.d(TAG, "switchRoomToMainClass() failure willToDTType = " + willToDTType);
            return false;
        }

        routine.leave(false, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int id, String desc) {

            }
        });

        return true;
    }

    /**
     * [说明]:当前会场人数
     * @param nUsers
     */
    @Override
    public void onRoomSubClassUserNum(int nUsers) {
        GenseeLog.d(TAG, "onRoomSubClassUserNum() called with: nUsers = [" + nUsers + "]");
        if (null != roomCallBack) {
            roomCallBack.onRoomSubClassUserNum(nUsers);
        }
    }

    /**
     * [说明]:数据准备好了
     */
    @Override
    public void onRoomDBTDataPrepared() {
        GenseeLog.d(TAG, "onRoomDBTDataPrepared() called");
        if (null != roomCallBack) {
            roomCallBack.onRoomDBTDataPrepared();
        }
    }

    @Override
    public void OnRoomPushUserList2WebChange(boolean bOpen) {

    }

    @Override
    public void OnRoomPushUserQuantity2WebChange(boolean bOpen) {

    }

    @Override
    public void onRoomUploadStatus(String dir, int status, int info) {


    }

    /**
     * Normally returns the configured login entity. After initRt it builds a new entity on every
     * call from preferences: server address, site, nickname, class id and name, interact URL,
     * service type and user id. It also stores that entity back into the config. In both cases the
     * behaviour upload URL is refreshed from preferences.
     */
    public LoginResEntity getEntity() {
        LoginResEntity result = GenseeConfig.getIns().getLoginResEntity();

        if (webstart) {
            result = new LoginResEntity();

            result.setAlbServer(RTSharedPref.getIns().getString("alb.address", ""));
            result.setSiteId(RTSharedPref.getIns().getInt("site.id", 0));
            result.setNickName(RTSharedPref.getIns().getString("training.user.my.name", ""));
            result.setWebcastId(RTSharedPref.getIns().getString("training.class.id", ""));
            result.setWebcastSubject(RTSharedPref.getIns().getString("training.class.name", ""));
            result.setPayNotifyUrl(RTSharedPref.getIns().getString("Interact.url", ""));
            String preview = RTSharedPref.getIns().getString("url.for.preview.of.webplayer", null);

            // Service type "1" only for a preview URL with the training path and no webcast entry
            // path. Otherwise it is "0", a missing URL included.
            String serviceTye = "0";
            if (preview != null && !preview.contains("/webcast/site/entry/") && preview.contains("/training/site/s/")) {
                serviceTye = "1";
            }
            result.setServicetype(serviceTye);
            // Long.valueOf throws for a non-numeric id. The catch lets the rest of the entity be
            // returned, with the user id left unset.
            try {
                result.setUserId(Long.valueOf(RTSharedPref.getIns().getString("training.user.my.id", "0")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            GenseeConfig.getIns().setLoginResEntity(result);
        }

        result.setBhvUploadUrl(RTSharedPref.getIns().getString("bhvupload.url", ""));
        return result;
    }


}
