/*
 * Declares the callback contracts through which room events reach each feature area, one nested
 * interface per area from IChatEvent to IHongbaoEvent, together with the constant groups those
 * callbacks use. Most methods return void and only receive events. A few return values, so the
 * implementer must answer the caller: the As playing checks, camera count, device name and capture
 * control in IVideoEvent, onGetContext in IAudioEvent, and the setting query and set methods in
 * IRoomEvent. Nested interfaces and enums are implicitly static and fields implicitly public
 * static final, so a class such as ChatEventImpl can implement IRTEvent.IChatEvent without
 * implementing IRTEvent.
 */
package com.gensee.routine;

import android.content.Context;
import android.os.Handler;

import com.gensee.card.Card;
import com.gensee.entity.RewardResult;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.TipInfo;
import com.gensee.hongbao.UserGrabInfo;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.qa.QaQuestion;
import com.gensee.vote.VoteGroup;

/**
 * Groups the per-module event interfaces and shared constants.
 */
public interface IRTEvent {

    /**
     * Question state codes, numbered one after another from 0x00 to 0x0C; the last two carry no
     * comment.
     */
    interface IQAState {
        int QA_STATE_QUESTION = 0x00; ///< 新问题待回答
        int QA_STATE_ANSWER = 0x01; ///< 文本回答
        int QA_STATE_PUBLISH = 0x02; ///< 公开显示
        int QA_STATE_CANCEL_PUBLISH = 0x03; ///< 公开取消
        int QA_STATE_PUSH = 0x04; ///< 问题推送
        int QA_STATE_ASSIGN = 0x05; ///< 问题指定
        int QA_STATE_VOICE_REPLY = 0x06; ///< 请求语音回答
        int QA_STATE_VOICE_REPLYING = 0x07; ///< 开始语音回答
        int QA_STATE_TEXT_REPLYING = 0x08;///< 开始文本回答
        int QA_STATE_ASKEXIST = 0x09; ///< 已提问
        int QA_STATE_DELETE = 0x0A; ///< 删除
        int QA_STATE_VOICE_BEGIN = 0x0B;
        int QA_STATE_VOICE_END = 0x0C;
    }

    /**
     * Extending IQAState lets implementers compare the state argument of OnQaQuestion with these
     * codes without qualifying them.
     */
    interface IQaEvent extends IQAState {
        void OnQaQuestion(QaQuestion question, int state);

        void OnQaSettingUpdate(boolean autoPublish, boolean enabled, boolean voiceEnabled);

        void onQaJoinConfirm(int result);
    }

    /**
     * Being Strings, these type values must be compared with equals rather than ==.
     */
    public interface IMedalPraiseType {
        String TYPE_FAOUR = "favour";
        String TYPE_MEDAL = "medal";
    }

    /**
     * Every callback after onFtNewFile names its file only by the int id, so an implementer that
     * needs the file name or size must keep them from onFtNewFile.
     */
    interface IFtEvent {

        void onFtJoinConfirm(boolean bJoinOK);

        void onFtSettingUpdate(short param, int value);

        void onFtNewFile(int id, String filename, long flag, long filesize);

        void onFtRemoveFile(int id);

        void onFtDownloadProgress(int id, float rate);

        void onFtUploadProgress(int id, float rate);

    }

    /**
     * Both query callbacks pass an error code first, ahead of the result data.
     */
    public interface ITipInfoEvent {
        void onTipNotify(RewardResult result, int status);

        void onTipQueryTopList(int errCode, TipInfo[] infos);

        void onTipQueryTotalAmount(int error, int amount);
    }

/**
 * Besides events, it has two query methods, isSelfAsPlaying and isAsPlaying, which the implementer
 * must answer from its own state. onAsBegin and onDsBegin carry a user id, while the matching end
 * callbacks carry none.
 */
public interface IAsEvent {

    void onAsBegin(long userId);

    void onAsEnd();

    boolean isSelfAsPlaying() ;
    boolean isAsPlaying();

    void onAsJoinConfirm(boolean ok);

    /**
     * Each frame arrives as a byte array with its width and height; this signature fixes no pixel
     * format.
     */
    void onAsData(byte[] data, int width, int height);

    void onAsPushModeBegin(long userId) ;

    void onAsPushModeEnd(long userId) ;

    void onAsPushModeForceKey(long userId) ;

    void onDsBegin(long userId);

    void onDsEnd();
}

    /**
     * Hongbao are named by a String id across callbacks. The grab and create results start with an
     * int error, while onHongbaoQueryBalance reports success as a boolean instead.
     */
    interface IHongbaoEvent {

        void onHongbaoComingNotify(HongbaoInfo info);

        void onHongbaoGrabbedNotify(String hongbaoID, GrabInfo grabInfo, int leftPackets);

        void onHongbaoQueryHongbaoList(HongbaoInfo[] hbInfos);

        void onHongbaoQuerySelfGrabList(UserGrabInfo[] infos);

        void onHongbaoQueryHongbaoGrabList(String hongbaoID, GrabInfo[] infos);

        void onHongbaoGrabHongbao(int error, String hongbaoID, int grabbedAmount);

        void onHongbaoCreate(int error, String hongbaoID);

        void onHongbaoQueryBalance(boolean isSuccess, int balance);
    }

    /**
     * Besides its own RESULT_UNINIT code, it inherits the TYPE_ strings from IMedalPraiseType, so
     * implementers can use them unqualified.
     */
    interface IMedalPraiseEvent extends IMedalPraiseType {
        int RESULT_UNINIT = 0x2840;

        void onSendPraise(int error, String info, PraiseUserInfo userInfo);

        void onSendPraiseInBatch(int error, String info, PraiseUserInfo userInfo);

        void onSetPraiseInfo(int error, String info, PraiseUserInfo userInfo);

        void onGetPraiseInfo(int error, String info, PraiseUserInfo userInfo);

        void onGetPraiseTotal(int error, String type, int total);

        void onGetPraiseRecvList(int error, String info, PraiseInfo[] praiseInfos);

        /**
         * The only callback here without an error code; it carries the id, batch flag, count, both
         * parties and the reason.
         */
        void onSendPraiseNotify(String praiseId, boolean isBatch, int count, PraiseUserInfo fromInfo, PraiseUserInfo toInfo, String reason);
    }

    /**
     * Vote callbacks pass a VoteGroup with a long id, while the card and first-answer callbacks
     * that follow take their own arguments.
     */
    public interface IVoteEvent {
        void OnVoteJoinConfirm(boolean ok);

        void OnVoteAdd(VoteGroup group, long id);

        void OnVoteDel(VoteGroup group, long id);

        void OnVotePublish(VoteGroup group, long id);

        void OnVotePublishResult(VoteGroup group, long id);

        void OnVoteSubmit(VoteGroup group, long id);

        void OnVoteDeadline(VoteGroup group, long id);

        void OnVotePostUrl(String url, long userId);

        void onVoteClose();

        void onCardPublish(Card card);

        void onCardEnd();

        void onCardResultPublish(int type, int total, int[] itemSubmits, int[] itemOptions);

        void onCardSubmit(long userId, int[] itemIds);

        void onVieToAnswerFirstSubmit(long userId, String userName);

        void onVieToAnswerFirstEnd();

        void onVieToAnswerFirstStart(int questionId, int timeoutSeconds);
    }

    /**
     * Mixes incoming events with calls the implementer must serve, since getNumberOfCameras,
     * getDeviceName and both capture methods return values to the caller. Display and join events
     * carry a full UserInfo, while the undisplay and leave events carry only the user id.
     */
    public interface IVideoEvent {
        // video
        void onVideoJoinConfirm(boolean ok);

        void onVideoDisplay(UserInfo user);

        void onVideoUndisplay(long userId);

        void onVideoActived(UserInfo user, boolean active);

        void onVideoJoin(UserInfo user);

        void onVideoLeave(long userId);

        void onVideoSyncDisplay(boolean sync, long[] userIds);

        int getNumberOfCameras();

        String getDeviceName(int index);

        boolean startCaptureVideo(long userId, String deviceName, int width, int height, int fps);

        boolean stopCaptureVideo();

        void onVideoCameraOpened();

        void onVideoCameraClosed();

        void onVideoCameraAvailiable(boolean available);

        /**
         * Each frame carries its own size, rotation and ratio, plus an explicit length next to the
         * byte array.
         */
        void onVideoData4Render(long userId, int width, int height, int rotation, float ratio, byte[] data, int length);
    }

    /**
     * State callbacks pass the whole LiveodItem, while onLodFailed and onLodResourceRemove pass
     * only a String id.
     */
    interface ILodEvent {

        void onLodJoinConfirm(boolean bJoinOK);

        void onLodStart(LiveodItem liveodItem);

        void onLodStop(LiveodItem liveodItem);

        void onLodPause(LiveodItem liveodItem);

        void onLodPlaying(LiveodItem liveodItem);

        void onLodSkip(LiveodItem liveodItem);

        void onLodFailed(String id);

        void onLodResourceAdd(LiveodItem liveodItem);

        void onLodResourceRemove(String id);
    }

    /**
     * onAudioSpeakerLevel is overloaded with and without a user id. onGetContext is the one method
     * here that returns a value, an Android Context for the caller.
     */
    public interface IAudioEvent {
        void onAudioJoinConfirm(boolean ok);

        void onAudioSpeakerVolume(short volume);

        void onAudioSpeakerLevel(short level);

        void onAudioSpeakerLevel(short level, long userId);

        void onAudioMicVolume(short volume);

        void onAudioMicLevel(short level);

        void onAudioSpeakerAvailable(boolean available);

        void onAudioSpeakerOpened();

        void onAudioSpeakerClosed();

        void onAudioMicAvailable(boolean available);

        void onAudioMicOpened();

        void onAudioMicClosed();

        void onAudioStreamPlayStatus(int status);

        Context onGetContext();

    }

    /**
     * Documents are named by an int docId throughout. The annotation callbacks add a pageId, and
     * removal passes a long uid rather than the annotation itself.
     */
    interface IDocEvent {

        void onDocJoinConfirm(boolean bJoinOK);

        void onDocOpened(PduDoc doc);

        void onDocClosed(int docId);

        void onDocRename(int docId, String docName);

        void onDocSavedOnServer(int docId, boolean bSaved, boolean bPublic);

        void onDocPageReady(int docId, PduPage page, byte[] data);

        /**
         * 收到白板标注
         */
        void onDocReceiveAnno(int docId, int pageId, AbsAnno anno);
        /**
         * 删除了标注
         */
        void onDocRemoveAnno(int docId, int pageId, long uid);

        void onDocUploadStatus(String filename, int status, int msg);

        void onDocGotoPage(int docID, int action, int step);

        void onDocGotoAnimation(int docID, int action, int step);

        void onPageChanged(int docId, int lastStep, int curStep, int step);

        void onDocPublish(int docId, boolean isPublished, boolean hasPermission,
                          boolean isPresenterOpen);

    }

    /**
     * Implemented by ChatEventImpl, which forwards most of these to its IChatCallBack. Most
     * arguments of onChatMessage are plain Strings next to each other, so the compiler cannot
     * catch a swapped pair at a call site.
     */
    interface IChatEvent {
        void OnChatJoinConfirm(boolean bRet);

        void OnChatEmotionIconUpdate(String iconUrl);

        void OnChatMyselfEnable(boolean enable);

        void onChatMessage(long userId, int role, String userName, int msgType, String msg,
                           String rich, String msgId, String str2SubClass, String str2Group, String contentType);

        void onChatCensor(final long userId, final String msgId);
    }

    /**
     * The largest contract: it holds room and user events, setting query and set methods that
     * return values, and the constant groups declared inside it.
     */
    interface IRoomEvent {

        void OnRoomJoin(int result, long onlineUserCount, boolean gsUser);
        void OnRoomLeave(int reason);
        void onRoomBroadcastCmd(String action, String data);
        void onRoomClassAlarm(int flag);
        void onRoomClassSeparateCmd();
        void onRoomClassReuninCmd();
        void OnRoomPublish(byte publish);
        void OnInit(boolean isInited);

        void OnRoomRecord(byte record);

        void OnRoomLock(boolean lock);

        void OnRoomRollcall(int timeOut);

        void OnRoomRollcallAck(long userID);
        void onRoomCountDown(final GSCountDownInfo info);
        void onRoomResponsderInfo(final GSResponderInfo info);
        void onRoomPresentorChanged(long userid);
        /**
         * 举手
         */
        void OnRoomHandup(long userId,String groupName);

        void OnRoomHanddown(long userId);

        void OnRoomGlobalpriviledge(String privledge);

        void OnRoomUserLeave(long userID);

        void OnRoomUserUpdate(UserInfo user, int flag);

        void OnRoomUserJoin(UserInfo user);

        void onRoomUploadStatus(String filename, int errcode, int status_code);

        void onRoomDBTDataPrepared();

        void OnRoomReconnecting();

        void OnNetworkBandwidth(int upLoadBandwidth, int downLoadBandwidth);

        void OnNetworkReport(byte level);

        void OnLessonTimerStart(long lessonLeftTime);

        void OnLessonTimerPaused(boolean paused);

        /**
         * Overloaded on the value type, like the setting methods below; Java picks the version
         * from the compile-time type of the argument.
         */
        void OnRoomData(String key, long value);

        void OnRoomData(String key, String value);
        /**
         * 抽奖
         */
        void OnLottery(byte winnerType, String winnerInfo);
        /**
         * 随机选人
         */
        void onRandomSelect(byte winnerType, String winnerInfo);
        /**
         * 提示升级
         */
        void OnUpgradeNotify(String upgradeURL);

        void OnRoomNavigate(String url);

        void OnRoomCommon(String customData);

        void OnRoomBroadcastMsg(String msg);

        void OnRoomPushUserList2WebChange(boolean show);

        void OnRoomPushUserQuantity2WebChange(boolean show);
        void onRoomSubClassUserNum(int num);
        void OnRoomSendLog();

        void OnRoomPhoneServiceStatus(boolean available);

        void OnRoomPhoneCallingStatus(String phoneNum, int status, int duration);

        void OnRoomWebLayoutChange(int mode);
        void onLayoutSync(LayoutInfo info);

        String OnSettingQuery(String key);
        int OnSettingQuery(String key, int defaultValue);
        /**
         * A null value passed to OnSettingSet matches both the String and the byte[] forms, so the
         * call is ambiguous and will not compile unless the null is cast.
         */
        boolean OnSettingSet(String key, String value);
        boolean OnSettingSet(String key, int value);
        boolean OnSettingSet(String key, byte[] buf);

        /**
         * Numbered 0 to 5, with LR_NORMAL as 0.
         */
        public interface LeaveReason{
            int LR_NORMAL = 0;
            int LR_EJECTED = 1; // 被踢
            int LR_TIMESUP = 2; // 时间到
            int LR_CLOSED = 3; // 房间关闭
            int LR_EJECTED_IP_DENY = 4; // 该IP不允许访问
            int LR_DUPLICATE = 5; // 重复登录导致下线
        }

        /**
         * Per their comments, local setup errors are negative, zero is success, and 1 to 8 are the
         * remaining failures.
         */
        public interface JoinResult{
            int JR_ERROR_GETPARAM = -1; // 获取参数错误
            int JR_ERROR_LIB_DISABLE = -2; // 获取SO库错误
            int JR_OK = 0; // 加入成功
            int JR_ERROR = 1; // 网络错误或服务端无效
            int JR_ERROR_LOCKED= 2; // 房间已锁定
            int JR_ERROR_HOST = 3; // 主持人不在
            int JR_ERROR_LICENSE = 4; // 人数上限
            int JR_ERROR_CODEC = 5; // 不支持的编码
            int JR_ERROR_TIMESUP = 6; // 房间已过期
            int JR_ERROR_IP_DENY = 7; // 该IP不允许访问
            int JR_ERROR_TOO_EARLY = 8; // 房间尚未开始
        }

        /**
         * SELF_ACTION_VIDEO_UP and SELF_ACTION_ROSTRUM share 0x01 and compare equal; the other
         * values are distinct powers of two.
         */
        int SELF_ACTION_VIDEO_UP = 0x01; ///< 视频上墙
        int SELF_ACTION_ROSTRUM = 0x01; ///< 上讲台
        int SELF_ACTION_ASKER = 0x02; ///< 问答
        int SELF_ACTION_ROSTRUM_DOWN = 0x04; ///< 下讲台
        int SELF_ACTION_ASKER_DOWN = 0x08; ///< 取消问答

        /**
         * These are plain codes, not bit flags: UF_STATUS 0x03 equals UF_ROLE | UF_PRI, so compare
         * them with ==.
         */
        public interface UserUpdateFlag{
            int UF_ALL = 0x00;///< 全部
            int UF_ROLE = 0x01;///< 角色
            int UF_PRI = 0x02;///< 权限
            int UF_STATUS = 0x03;///< 状态
            int UF_ORDER = 0x04;///< 排序
        }

        public interface AppPlatform{
            public static final String APP_PHONE = "phone";
            public static final String APP_TABLET = "tablet";
        }
        /**
         * Each constant's number matches its declaration position, 0 to 6, so getValue() currently
         * equals ordinal(); getValue keeps the number fixed even if the constants are reordered.
         */
        enum ModuleType {
            MODULE_CHAT(0),
            MODULE_AUDIO(1),
            MODULE_VIDEO(2),
            MODULE_DOC(3),
            MODULE_VOTE(4),
            MODULE_LOD(5),
            MODULE_AS(6);

            private int value = 0;

            ModuleType(int value) {
                this.value = value;
            }

            public int getValue() {
                return this.value;
            }
        }
    }

    /**
     * Four codes in sequence from 0x00 to 0x03.
     */
    interface IWebLayout{
        int WEB_LAYOUT_MAJOR_DOC = 0x00;///< 主流显示文档窗口(4窗格)
        int WEB_LAYOUT_MAX_VIDEO = 0x01;///< 最大窗口显示网页上的视频
        int WEB_LAYOUT_MAX_DOC = 0x02;///< 最大窗口显示网页上文档
        int WEB_LAYOUT_MAJOR_VIDEO = 0x03;///< 主流显示网页视频窗口
    }

    interface IModule {
        void setHandler(Handler handler);
        void exit();
    }

    /**
     * No explicit numbers are given, so anything that stores or sends these by ordinal would shift
     * if a constant were inserted before the end.
     */
    enum CHAT_TYPE {
        CHAT_TYPE_PRIVATE,//私聊
        CHAT_TYPE_BROADCAST,//公聊
        CHAT_TYPE_PANELIST //专家间
    }

    enum SYNC_MODE {
        SYNC_NONE, SYNC_AUTO
    }

    enum LAYOUT_TYPE {
        LAYOUT_ALL,
        LAYOUT_VIDEO,
        /**
         * 单视频
         */
        LAYOUT_SINGLE
    }

    // 数据同步类型
    enum DATA_TYPE {
        DOC_TYPE, LOD_TYPE, VOTE_TYPE, FT_TYPE
    }

    /**
     * Byte state values 0 to 3, declared on the outer interface so every nested interface and
     * implementer can use them.
     */
    byte STATE_NONE = 0;
    byte STATE_RUNNING = 1;
    byte STATE_STOP = 2;
    byte STATE_PAUSE = 3;

}
