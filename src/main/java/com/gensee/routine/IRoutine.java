package com.gensee.routine;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.taskret.AbsTaskRet;
import com.gensee.taskret.OnTaskRet;
import com.gensee.videoparam.VideoParam;
import com.gensee.vote.VoteGroup;

import java.util.Map;

/**
 * Almost every operation returns a boolean and also takes a result callback. The callback is
 * OnTaskRet everywhere except docOpen and docOpenSvr, which take AbsTaskRet.
 */
public interface IRoutine {
    /**
     * 设置视频回调
     *
     * @param videoEvent 回调
     */
    void setVideoEvent(IRTEvent.IVideoEvent videoEvent);

    /**
     * 设置日志等级
     *
     * @param logLevel 输出等级
     */
    void setLogLevel(int logLevel);

    /**
     * 创建Routine
     *
     * @param rtName Routine名称
     * @param wbCb   结果回调
     * @return true 创建成功, false失败
     */
    boolean createRTRoutine(String rtName, OnTaskRet wbCb);

    /**
     * 初始化
     *
     * @param launchCode 初始化参数
     * @param wbCb   结果回调
     * @return true 创建成功
     */
    boolean init(String launchCode, OnTaskRet wbCb);

    /**
     * 使用参数初始化
     *
     * @param ini        初始化参数
     * @param launchType 启动类型
     * @param confId     课堂ID
     * @param groupId    分组ID
     * @param wbCb   结果回调
     * @return true 初始化成功
     */
    boolean initWithParam(String ini, int launchType, String confId, String groupId, OnTaskRet wbCb);

    /**
     * 使用Web接口初始化
     *
     * @param wbCb   结果回调
     * @return true 初始化成功
     */
    boolean initWithWebApi(String webApiUrl, long siteId, String confId, long userId, OnTaskRet wbCb);

    /**
     * 调用初始化方法之前，设置额外的初始化参数
     *
     * @param exParam ExtraInitParam
     */
    void setExtraInitParam(ExtraInitParam exParam);

    /**
     * 设置聊天事件回调
     *
     * @param chat 聊天回调
     */
    void setChatEvent(IRTEvent.IChatEvent chat);

    /**
     * 设置房间事件回调
     *
     * @param roomEvent 房间回调
     */
    void setRoomEvent(IRTEvent.IRoomEvent roomEvent);

    /**
     * 设置问答事件回调
     *
     * @param event 问答回调
     */
    void setQaEvent(IRTEvent.IQaEvent event);

    /**
     * 设置音频事件回调
     *
     * @param event 音频回调
     */
    void setAuidoEvent(IRTEvent.IAudioEvent event);

    /**
     * 设置文档事件回调
     *
     * @param event 文档回调
     */
    void setDocEvent(IRTEvent.IDocEvent event);

    /**
     * 设置As事件回调
     *
     * @param event As回调
     */
    void setAsEvent(IRTEvent.IAsEvent event);

    /**
     * 设置文件传输事件回调
     *
     * @param event 文件传输回调
     */
    void setFtEvent(IRTEvent.IFtEvent event);

    /**
     * 设置投票事件回调
     *
     * @param event 投票回调
     */
    void setVoteEvent(IRTEvent.IVoteEvent event);

    /**
     * 设置红包事件回调
     *
     * @param event 回调
     */
    void setHongbaoEvent(IRTEvent.IHongbaoEvent event);

    /**
     * 设置Lod事件回调
     *
     * @param event Lod回调
     */
    void setLodEvent(IRTEvent.ILodEvent event);

    /**
     * 设置点赞事件回调
     *
     * @param event 点赞回调
     */
    void setMedalPraiseEvent(IRTEvent.IMedalPraiseEvent event);

    /**
     * 释放Routine
     *
     * @param wbCb 结果回调
     * @return
     */
    boolean routineRelease(OnTaskRet wbCb);


    /**
     * 进入直播间
     *
     * @param wbCb 结果回调
     * @return
     */
    boolean join(OnTaskRet wbCb);


    /**
     * 离开直播间
     *
     * @param force  是否强制离开
     * @param wbCb   结果回调
     * @return
     */
    boolean leave(boolean force, OnTaskRet wbCb);

    /**
     * 获取我的信息
     *
     * @return UserInfo：为null时说明没有获取到
     */
    UserInfo getMyUserInfo();

    /**
     * 根据用户ID获取用户信息
     *
     * @return UserInfo：为null时说明没有获取到
     */
    UserInfo getUserInfoByID(long userId);

    /**
     * 打开扬声器
     *
     * @param wbCb 结果回调
     * @return
     */
    boolean audioOpenSpeaker(OnTaskRet wbCb);

    /**
     * 关闭扬声器
     *
     * @return
     */
    boolean audioCloseSpeaker(OnTaskRet wbCb);

    /**
     * 打开麦克风
     *
     * @return
     */
    boolean audioOpenMic(OnTaskRet wbCb);

    /**
     * 关闭麦克风
     *
     * @return
     */
    boolean audioCloseMic(OnTaskRet wbCb);

    /**
     * 麦克风静音
     *
     * @param cb
     * @return
     */
    boolean audioMuteMic(boolean mute, OnTaskRet cb);

    /**
     * 调节扬声器音量
     *
     * @param volume 音量
     * @return
     */
    boolean audioSetSpeakerVolume(byte volume);

    /**
     * 调节麦克音量
     *
     * @param volume 音量
     * @return
     */
    boolean audioSetMicVolume(byte volume);


    /**
     * 获取是否开启回声消除
     *
     * @param cb 结果回调
     * @return
     */
    boolean audioGetEcFlag(OnTaskRet cb);

    /**
     * 获取是否开启自动增益
     *
     * @param cb 结果回调
     * @return
     */
    boolean audioGetAgcFlag(OnTaskRet cb);

    /**
     * 获取是否开启噪声消除
     *
     * @param cb 结果回调
     * @return
     */
    boolean audioGetNoiseFlag(OnTaskRet cb);

    /**
     * 获取是否开启语音检测
     *
     * @param cb 结果回调
     * @return
     */
    boolean audioGetVadFlag(OnTaskRet cb);

    /**
     * 设置是否开启回声消除
     *
     * @param isOpen 是否开启回声消除
     * @param cb     结果回调
     * @return
     */
    boolean audioSetEcFlag(boolean isOpen, OnTaskRet cb);


    /**
     * 设置是否开启语音检测
     *
     * @param cb  结果回调
     * @return
     */
    boolean audioSetVadFlag(boolean isOpen, OnTaskRet cb);

    /**
     * 设置是否开启自动增益
     *
     * @param cb 结果回调
     * @return
     */
    boolean audioSetAgcFlag(boolean isOpen, OnTaskRet cb);

    /**
     * 设置是否开启噪音消除
     *
     * @param cb 结果回调
     * @return
     */
    boolean audioSetNoiseFlag(boolean isOpen, OnTaskRet cb);


    ///////////////////////////////////////////////////////////////////////////////////////////
    //视频相关功能
    ///////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 开启视频设备
     *
     * @param wbCb 结果回调
     */
    boolean videoOpenCamera(OnTaskRet wbCb);

    /**
     * 关闭视频设备
     *
     * @param wbCb 结果回调
     */
    boolean videoCloseCamera(OnTaskRet wbCb);

    /**
     * 请求是否同步显示视频
     *
     * @param enable true 同步显示视频
     */
    boolean videoSetSyncDisplay(boolean enable, OnTaskRet cb);

    /**
     * 激活视频
     *
     * @param isActive
     * @param wbCb
     * @return
     */
    boolean videoActive(long UserID, boolean isActive, OnTaskRet wbCb);

    /**
     * 显示参会者的视频画面
     *
     * @param UserID 参会者的ID
     */
    boolean videoDisplayVideo(long UserID, OnTaskRet wbCb);


    /**
     * 取消显示参会者的视频画面
     *
     * @param UserID
     */
    boolean videoUndisplayVideo(long UserID, OnTaskRet wbCb);

    /**
     * 获取视频参数
     *
     * @param userId 参会者ID
     * @param param  视频参数，需要外部实例
     * @param cb     结果回调
     * @return
     */
    boolean videoGetParam(long userId, VideoParam param, OnTaskRet cb);

    /**
     * 设置视频参数
     *
     * @param width  视频宽度
     * @param height 视频高度
     * @param rate   视频帧率
     * @param cb     结果回调
     * @return
     */
    boolean videoSetParam(long userId, int width, int height, int rate, int qpType, OnTaskRet cb);


    ///////////////////////////////////////////////////////////////////////////////////////////
    // 房间管理
    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置Web端布局
     *
     * @param tag
     * @return
     */
    boolean roomSetWebLayout(int tag, OnTaskRet wbCb);


    /**
     * 重命名
     *
     * @param userId  用户ID
     * @param wbCb    结果回调
     * @return
     */
    boolean roomRename(long userId, String newName, String userData, OnTaskRet wbCb);


    /**
     * 邀请用户打开音视频
     *
     * @param wbCb
     * @return
     */
    boolean roomInvateUserAudioVideo(long UserID, boolean makePublic, OnTaskRet wbCb);

    /**
     * 邀请用户打开音频
     *
     * @param wbCb
     * @return
     */
    boolean roomInvateUserAudio(long UserID, boolean cancel, OnTaskRet wbCb);


    /**
     * 邀请用户打开视频
     *
     * @param wbCb
     * @return
     */
    boolean roomInvateUserVideo(long UserID, boolean cancel, OnTaskRet wbCb);


    /**
     * 打开用户音频通道
     *
     * @param wbCb
     * @return
     */

    boolean roomOpenUserAudio(long UserID, OnTaskRet wbCb);

    /**
     * 关闭用户音频通道
     *
     * @param wbCb
     * @return
     */
    boolean roomCloseUserAudio(long UserID, OnTaskRet wbCb);


    /**
     * 打开用户视频通道
     *
     * @param wbCb
     * @return
     */
    boolean roomOpenUserVideo(long UserID, OnTaskRet wbCb);


    /**
     * 关闭用户视频通道
     *
     * @param wbCb
     * @return
     */

    boolean roomCloseUserVideo(long UserID, OnTaskRet wbCb);

    /**
     * 举手
     *
     * @param data       举手附带数据
     * @param wbCb       结果回调
     * @return 举手方法结果
     */
    boolean roomHandup(String data, OnTaskRet wbCb);

    /**
     * 取消举手
     *
     * @param wbCb       结果回调
     * @return 取消举手方法结果
     */
    boolean roomHanddown(boolean force, OnTaskRet wbCb);

    /**
     * 将用户踢出房间
     *
     * @param userId
     * @param forbid
     * @param wbCb
     * @return
     */
    boolean roomEjectUser(long userId, boolean forbid, OnTaskRet wbCb);

    /**
     * 授予用户主持人权限
     *
     * @param userId 用户ID
     * @param wbCb   结果回调
     * @return 授权方法结果
     */
    boolean roomGrantHost(long userId, OnTaskRet wbCb);

    /**
     * 发布直播
     *
     * @param wbCb
     * @return
     */
    boolean roomPublish(byte type, OnTaskRet wbCb);


    /**
     * 取消用户的标注权限
     *
     * @param UserID
     * @param wbCb
     * @return
     */
    boolean roomCancelAnnoPri(long UserID, OnTaskRet wbCb);


    /**
     * 授予用户标注权限
     *
     * @param wbCb
     * @return
     */
    boolean roomSetAnnoPri(long UserID, OnTaskRet wbCb);

    /**
     * 设置演讲人
     *
     * @param receiverId
     * @return
     */
    boolean roomSetPresentor(long receiverId, OnTaskRet wbCb);


    /**
     * 设置房间数据
     *
     * @param key   数据标签
     * @param value 数据内容
     * @param wbCb  结果回调
     * @return 设置结果
     */
    boolean roomSetData(String key, String value, OnTaskRet wbCb);


    /**
     * 设置房间数据
     *
     * @param key   数据标签
     * @param value 数值
     * @param wbCb  结果回调
     * @return 设置结果
     */
    boolean roomSetData(String key, long value, OnTaskRet wbCb);


    /**
     * 授权主讲人
     *
     * @param wbCb
     * @return
     */
    boolean roomGrantPresentor(long receiverId, OnTaskRet wbCb);

    /**
     * 发送课堂提醒
     *
     * @return
     */
    boolean roomClassAlarm(OnTaskRet wbCb);

    /**
     * 获取课堂时间
     *
     * @return
     */
    boolean roomGetLessonTime(OnTaskRet wbCb);

    /**
     * 获取服务器时间
     *
     * @return
     */
    boolean roomGetSvrTime(OnTaskRet wbCb);


    /**
     * 获取IDC列表
     *
     * @return
     */
    IDCInfo[] roomIDCGetList();

    /**
     * 获取当前IDC
     *
     * @return
     */
    String roomIDCGetCurrent();

    /**
     * 设置当前IDC
     *
     * @param idcID
     * @return
     */
    boolean roomIDCSetCurrent(String idcID, OnTaskRet wbCb);

    /**
     * 获取当前启动类型
     *
     * @param wbCb
     * @return
     */
    boolean roomGetCurLaunchType(OnTaskRet wbCb);



    /**
     * 获取原始启动类型
     *
     * @return
     */
    boolean roomGetOriginalLaunchType(OnTaskRet wbCb);


    /**
     * 发起点名
     *
     * @param duration  点名时长（秒）
     * @return
     */
    boolean roomRollcall(int duration, OnTaskRet wbCb);

    /**
     * 点名结果保存到服务器上
     *
     * @param wbCb
     * @return
     */
    boolean roomSaveRollcallResult(OnTaskRet wbCb);

    /**
     * 应答点名
     *
     * @param wbCb
     * @return
     */
    boolean roomRollcallAck(OnTaskRet wbCb);

    /**
     * 启动分组
     *
     * @param wbCb
     * @return
     */
    boolean roomSeparateLaunch(OnTaskRet wbCb);

    /**
     * 启动合并
     *
     * @param wbCb
     * @return
     */
    boolean roomReunionLaunch(OnTaskRet wbCb);

    /**
     * 获取主讲人ID
     *
     * @return
     */
    long roomGetPresentor();

    /**
     * 将文档保存到服务器
     *
     * @return
     */
    boolean docSaveToServer(int docId, OnTaskRet wbCb);


    /**
     * 分组合并
     *
     * @return
     */
    boolean roomClassReunion(OnTaskRet wbCb);


    /**
     * 分组
     *
     * @return
     */
    boolean roomClassSeparate(OnTaskRet wbCb);

    /**
     * GroupInfo
     *
     * @return
     */
    GroupInfo[] roomGetGroups();

    /**
     * SubClassInfo
     *
     * @return
     */
    SubClassInfo[] roomGetSubClasses();


    /**
     * 请求子课堂人数
     *
     * @param wbCb
     * @return
     */
    boolean roomRequestSubClassUserNum(OnTaskRet wbCb);

    /**
     * 呼叫电话
     */
    boolean roomCallPhone(String phone, OnTaskRet wbCb);

    /**
     * 取消呼叫
     */
    boolean roomCancelCalling(String phone, OnTaskRet wbCb);

    /**
     * 检测令牌
     */
    int roomDetectToken();

    /**
     * 获取令牌
     */
    int roomGetToken();

    /**
     * 释放令牌
     */
    boolean roomReleaseToken(OnTaskRet wbCb);

    /**
     * 获取虚拟人数基数
     */
    boolean roomGetFakeUserBaseQuantity(OnTaskRet wbCb);

    /**
     * 设置虚拟人数基数
     */
    boolean roomSetFakeUserBaseQuantity(int quantity, OnTaskRet wbCb);

    /**
     * 锁定房间
     */
    boolean roomLock(boolean lock, OnTaskRet wbCb);

    /**
     * 向Web推送用户列表
     */
    boolean roomPushUserList2Web(boolean enable, OnTaskRet wbCb);

    /**
     * 向Web推送用户数量
     */
    boolean roomPushUserQuantity2Web(boolean enable, OnTaskRet wbCb);

    /**
     * 录制
     */
    boolean roomRecord(byte state, OnTaskRet wbCb);

    /**
     * 设置用户置顶
     */
    boolean roomSetUserTopmost(long userId, boolean topmost, OnTaskRet wbCb);

    /**
     * 升级用户客户端
     */
    boolean roomUpgradeUserClient(long userId, OnTaskRet wbCb);

    /**
     * 网络变化
     */
    boolean netChangeEx(OnTaskRet wbCb);

    ///////////////////////////////////////////////////////////////////////////////////////////
    //chat
    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 公聊
     *
     * @param text       消息内容
     * @param richText   富文本消息内容
     * @param wbCb       结果回调
     * @return 公聊方法结果
     */
    boolean chatWithPublic(String text, String richText, String msgId, String subClass, String toGroup, String contentType, OnTaskRet wbCb);

    /**
     * 私聊
     *
     * @param text       消息内容
     * @param richText   富文本消息内容
     * @param receiverId 接受者ID
     * @param wbCb       结果回调
     * @return 私聊方法结果
     */
    boolean chatWithPersion(String text, String richText, long receiverId, String msgId, String contentType, OnTaskRet wbCb);

    /**
     * 开启关闭聊天权限
     *
     * @param enable     true 开启  false 关闭
     * @param senderId   参会人ID
     * */
    boolean chatEnable(long senderId, boolean enable, OnTaskRet wbCb);

    /**
     * 和嘉宾聊天
     *
     * @param text          消息内容
     * @param richText      富文本消息内容
     * @param wbCb          结果回调
     * @return 聊天方法结果
     * */
    boolean chatWithPanelist(String text, String richText, String msgId, String contentType, OnTaskRet wbCb);

    /**
     * 发送审核消息
     *
     * @param wbCb       结果回调
     * @return
     */
    boolean chatSendCensorMsg(String msgId, OnTaskRet wbCb);
    boolean chatSendCensorMsg(long userId, OnTaskRet wbCb);

    ///////////////////////////////////////////////////////////////////////////////////////////
    //doc
    ///////////////////////////////////////////////////////////////////////////////////////////
    /**
     * doc 文档打开
     *
     * @param path
     * @param docId
     * @param wbCb
     * @return
     */
    boolean docOpen(String path, int docId, AbsTaskRet wbCb);


    /// <summary>
    /// 服务端打开文档
    /// </summary>
    boolean docOpenSvr(String name, AbsTaskRet wbCb);
    /// <summary>
    /// 关闭某个文档
    /// </summary>
    boolean docClose(int docId, boolean delOnServer, OnTaskRet wbCb);

    /// <summary>
    /// 跳转到文档指定页
    /// </summary>
    boolean docGotoPage(int docId, int pageId, boolean sync2other, OnTaskRet wbCb);
    /// <summary>
    /// 跳转到指定动画
    /// </summary>
    boolean docGotoAnimation(int docId, int pageId, int step, boolean sync2other, OnTaskRet wbCb);
    /// <summary>
    /// 重命名文档
    /// </summary>
    boolean docRename(int docId, String name, OnTaskRet wbCb);

    /// <summary>
    /// 通过Url打开文档
    /// </summary>
    boolean docRemoteOpen(String url, String name, OnTaskRet wbCb);


    /// <summary>
    /// 新建白板
    /// </summary>
    boolean docNewWhiteboard(String name, boolean openNow, OnTaskRet wbCb);
    /// <summary>
    /// 新建黑板
    /// </summary>
    boolean docNewBlackboard(String name, int nativeOBType, OnTaskRet wbCb);

    /// <summary>
    /// 创建默认黑板
    /// </summary>
    void createDefBlackBorad(boolean enable);

    /// <summary>
    /// 开始文档转换
    /// </summary>
    boolean docTranslateBegin(int docId, OnTaskRet wbCb);
    /// <summary>
    /// 结束文档转换
    /// </summary>
    boolean docTranslateEnd(int docId, boolean success, OnTaskRet wbCb);


    /// <summary>
    /// 发送文档转换数据
    /// </summary>
    boolean docTranslataData(int docId, int convertStatus, int curPage,int totalPage,  int dpi, String bucket, String path, String domain, String fileName, byte[] data, OnTaskRet wbCb);
    /// <summary>
    /// 添加标注
    /// </summary>
    boolean docAddAnnotation(int docId, int pageId, AbsAnno anno, OnTaskRet wbCb);

    /// <summary>
    /// 修改标注
    /// </summary>
    boolean docModifyAnnotation(int docId, int pageId, AbsAnno anno, OnTaskRet wbCb);

    /// <summary>
    /// 删除标注
    /// </summary>
    boolean docRemoveAnnotation(int docId, int pageId, AbsAnno anno, OnTaskRet wbCb);

    /// <summary>
    /// 删除全部标注
    /// </summary>
    boolean docRemoveAllAnnotation(int docId, int pageId, OnTaskRet wbCb);

    /// <summary>
    /// 获取当前文档
    /// </summary>
    PduDoc docGetCurrentDoc();

    // 问答
    boolean qaSetState(boolean isOpen, boolean allowSpeech, boolean allowForward, OnTaskRet wbCb);
    /**
     * Unlike its neighbours, this returns nothing and takes no callback.
     */
    void qaHistoryOff(boolean enable);
    boolean qaAddQuestion(String content, OnTaskRet wbCb);
    boolean qaAddSameQuestion(String Qid, OnTaskRet wbCb);
    boolean qaDeleteQuestion(String Qid, OnTaskRet wbCb);
    boolean qaAddAnswer(String Qid, String Answer, OnTaskRet wbCb);
    boolean qaSetReplyByVoice(String Qid, boolean voice, OnTaskRet wbCb);
    /**
     * The voice-reply flag here is a boolean. qaNowReplyingByText instead takes an int
     * acceptedtype.
     */
    boolean qaNowReplyingByVoice(String Qid, boolean isOpen, OnTaskRet wbCb);
    boolean qaVoiceReplyBegin(String Qid, OnTaskRet wbCb);
    boolean qaVoiceReplyEnd(String Qid, OnTaskRet wbCb);
    boolean qaPush2Panelist(String Qid, OnTaskRet wbCb);
    /**
     * The receiver is addressed by a long user id, as in the chat and room calls.
     */
    boolean qaAssign2Panelist(String Qid, long receiverId, OnTaskRet wbCb);
    boolean qaPublish(String Qid, boolean isPublic, OnTaskRet wbCb);
    boolean qaNowReplyingByText(String Qid, int acceptedtype, OnTaskRet wbCb);

    /// <summary>开始抢答</summary>
    boolean vieToAnswerFirstStart(int durationSec, int delaySec, OnTaskRet wbCb);
    boolean vieToAnswerFirstEnd(OnTaskRet wbCb);
    boolean vieToAnswerFirstSubmit(OnTaskRet wbCb);


    /// <summary>
    /// 广播通知消息
    /// </summary>
    boolean roomNotifyBroadcastMsg(String jsonData, boolean isDiskCache, OnTaskRet wbCb);

    /// <summary>
    /// 广播命令
    /// </summary>
    boolean roomBroadcastCmd(Map jsonData, boolean isDiskCache, OnTaskRet wbCb);

    /// <summary>
    /// 从XML初始化权限
    /// </summary>
    boolean initPrvgFromXml(String data);

    /// <summary>
    /// 上传文件
    /// </summary>
    boolean ftUploadFile(String filePath, OnTaskRet wbCb);
    //取消上传文件
    boolean ftCancelUpload(int fileId, OnTaskRet wbCb);
    //下载文件
    boolean ftDownloadFile(int fileId, String filePath, OnTaskRet wbCb);
    //取消下载文件
    boolean ftCancelDownload(int fileId, OnTaskRet wbCb);
    //删除文件
    boolean ftRemoveFile(int fileId, OnTaskRet wbCb);

    /// <summary>
    /// 开始As
    /// </summary>
    boolean asBegin(boolean enable, OnTaskRet wbCb);

    /// <summary>
    /// 结束As
    /// </summary>
    boolean asEnd(OnTaskRet wbCb);

    /// <summary>
    /// 请求关键帧
    /// </summary>
    boolean asForceKey();

    /// <summary>
    /// 推送模式下传入视频数据
    /// </summary>
    boolean asPushModeData(byte[] buffer, int fmtType, int width, int height, int fps, long handle, OnTaskRet cb);

    /**
     * This switches the push mode that asPushModeData is documented for.
     */
    boolean asPushModeEnable(boolean enable, OnTaskRet wbCb);

    /// <summary>
    /// 点赞
    /// </summary>
    /// <param name="toUserId">
    /// 接受用户的ID
    /// </param>
    /// <param name="comment">
    /// 附加信息
    /// </param>
    /// <returns></returns>
    boolean sendPraise(String nodeType, long toUserId, String toUserName, String comment, OnTaskRet wbCb);

    /// <summary>
    /// 设置点赞信息
    /// </summary>
    /// <returns></returns>
    boolean setPraiseInfo(String nodeType, int total, OnTaskRet wbCb);

    /// <summary>
    /// 查询点赞信息
    /// </summary>
    /// <returns></returns>
    boolean getPraiseInfo(String nodeType, long userID, OnTaskRet wbCb);

    /// <summary>
    /// 获取全部点赞数
    /// </summary>
    /// <returns></returns>
    boolean getPraiseTotal(String nodeType, OnTaskRet wbCb);

    /// <summary>
    /// 获取点赞接收列表
    /// </summary>
    /// <returns></returns>
    boolean getPraiseRecvList(String nodeType, int maxUser, OnTaskRet wbCb);

    /// <summary>
    /// 查询课堂计时是否暂停
    /// </summary>
    boolean isLessonTimerPaused(OnTaskRet wbCb);

    /// <summary>
    /// 开始课堂计时
    /// </summary>
    boolean roomStartLessonTimer(OnTaskRet wbCb);

    /// <summary>
    /// 暂停课堂计时
    /// </summary>
    boolean pauseLessonTimer(OnTaskRet wbCb);
    /// <summary>
    /// 继续课堂计时
    /// </summary>
    boolean resumeLessonTimer(OnTaskRet wbCb);

    /// <summary>
    /// 跳转到指定地址
    /// </summary>
    boolean navigate(String url, OnTaskRet wbCb);

    /// <summary>
    /// 开始抽奖
    /// </summary>
    /// <returns></returns>
    boolean lotteryBegin(String users, OnTaskRet wbCb);

    /// <summary>
    /// 结束抽奖
    /// </summary>
    /// <returns></returns>
    boolean lotteryEnd(String users, OnTaskRet wbCb);

    /// <summary>
    /// 取消抽奖
    /// </summary>
    /// <returns></returns>
    boolean lotteryCancel(OnTaskRet wbCb);

    /// <summary>
    /// 获取红包余额信息
    /// </summary>
    boolean hongbaoQueryBalance(OnTaskRet wbCb);

    /// <summary>
    /// 获取发红包列表
    /// </summary>
    /// <returns></returns>
    boolean hongbaoQueryList(OnTaskRet wbCb);

    /// <summary>
    /// 获取自己抢到的红包列表
    /// </summary>
    /// <returns></returns>
    boolean hongbaoQuerySelfGrabList(OnTaskRet wbCb);

    /// <summary>
    /// 获取指定红包的领取列表
    /// </summary>
    /// <returns></returns>
    boolean hongbaoQueryGrabList(String groupCallId, OnTaskRet wbCb);

    /// <summary>
    /// 创建定向红包
    /// </summary>
    /// <param name="toUserId">
    /// 接受用户的ID
    /// </param>
    /// <returns></returns>
    boolean hongbaoCreateForSomeBody(int showType, int count, long toUserId, String key, String note, OnTaskRet wbCb);

    /// <summary>
    /// 创建随机红包
    /// </summary>
    /// <param name="count">
    /// 红包个数
    /// </param>
    /// <param name="totalAmount">
    /// 红包总额
    /// </param>
    /// <returns></returns>
    boolean hongbaoCreateRandom(int showType, int count, int totalAmount, boolean isChat, String jsonMsg, OnTaskRet wbCb);

    /// <summary>
    /// 抢红包
    /// </summary>
    /// <param name="hbID">
    /// 红包ID
    /// </param>
    /// <returns></returns>
    boolean hongbaoGrab(String hbID, OnTaskRet wbCb);

    /// <summary>
    /// 发布直播时间
    /// </summary>
    boolean roomPublishTime(OnTaskRet wbCb);

    /// <summary>
    /// 查询打赏总金额
    /// </summary>
    boolean tipQueryTotalAmount(OnTaskRet wbCb);

    /// <summary>
    /// 查询打赏排行榜前n名
    /// </summary>
    boolean tipQueryTopList(int n, OnTaskRet wbCb);

    /**
     * There is no argument and no return value, so this interface offers no call to switch it
     * back.
     */
    void setAllowLodWithMic();

    // 点播
    boolean lodAdd(String name, String url, OnTaskRet wbCb);
    /**
     * Playback items are addressed by a String lodId. The position is an int and is passed to both
     * start and skip.
     */
    boolean lodStart(String lodId, int position, int repeat, OnTaskRet wbCb);
    boolean lodPause(String lodId, OnTaskRet wbCb);
    boolean lodSkip(String lodId, int position, OnTaskRet wbCb);
    boolean lodStop(String lodId, OnTaskRet wbCb);
    boolean lodRemove(String lodId, OnTaskRet wbCb);

    // 投票
    boolean voteAdd(VoteGroup voteGroup, OnTaskRet wbCb);
    /**
     * Each vote call through votePublishResult reports through the callback. Export, import and
     * query do not take one.
     */
    boolean voteAddThirdUrl(String url, OnTaskRet wbCb);
    boolean voteDeadline(String voteId, OnTaskRet wbCb);
    boolean voteDel(String voteId, OnTaskRet wbCb);
    /**
     * These take a file path and return only a boolean, with no callback.
     */
    boolean voteExport(String path);
    boolean voteImport(String path);
    /**
     * The force flag is passed through as given.
     */
    boolean votePublish(String voteId, boolean force, OnTaskRet wbCb);
    boolean votePublishResult(String voteId, OnTaskRet wbCb);
    /**
     * This returns the group directly rather than through a callback.
     */
    VoteGroup voteQuary(String voteId);
    /**
     * The whole VoteGroup is passed, as it is to voteAdd.
     */
    boolean voteSubmit(VoteGroup voteGroup, OnTaskRet wbCb);

    /**
     * This is a plain setter with no callback and no return value.
     */
    void setAsHardwareDecode(boolean enable);

    /**
     * This is the video counterpart of setAsHardwareDecode and has the same shape.
     */
    void setVideoHardwareDecode(boolean enable);

    /**
     * 发布答题卡
     *
     * @param cb
     */
    boolean cardPublish(int type, int[] itemIds, String[] itemTexts, int timeout, OnTaskRet cb);

    /**
     * 提交答题卡
     *
     * @param itemIds
     * @param cb
     */
    boolean cardSubmit(int[] itemIds, OnTaskRet cb);

    /**
     * 结束答题卡
     *
     * @param cb
     */
    boolean cardEnd(OnTaskRet cb);

    /**
     * 发布答题卡结果
     *
     * @param rightItemIds
     * @param cb
     */
    boolean cardPublishResult(int[] rightItemIds, OnTaskRet cb);

    /**
     * 获取当前答题卡命令ID
     *
     * @return
     */
    String cardCurCardCmdID();

    /**
     * 获取当前答题卡发布者
     *
     * @return
     */
    long cardCurCardOwner();

    /**
     * roomDetectToken and roomGetToken return int, and these are byte constants. Byte widens to
     * int, so comparing a returned value against them with == works directly.
     */
    interface IToken {
        /**
         * The TOKEN_AS and TOKEN_LOD names match the as and lod call prefixes above.
         */
        byte TOKEN_NONE = 0;
        byte TOKEN_AS = 1;
        byte TOKEN_LOD = 2;
    }
}
