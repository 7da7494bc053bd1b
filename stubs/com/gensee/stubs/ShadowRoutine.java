package com.gensee.stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;

import com.gensee.card.Card;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.TipInfo;
import com.gensee.hongbao.UserGrabInfo;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.GroupInfo;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRTEvent.IRoomEvent.JoinResult;
import com.gensee.routine.IRTEvent.IRoomEvent.LeaveReason;
import com.gensee.routine.IRTEvent.IRoomEvent.UserUpdateFlag;
import com.gensee.routine.IRoutine;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.Routine;
import com.gensee.routine.SubClassInfo;
import com.gensee.routine.UserInfo;
import com.gensee.videoparam.VideoParam;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import static com.gensee.stubs.CoreServer.*;

/**
 * Stands in for the native real-time core behind Routine (a JNI library that does not exist
 * here): a Robolectric shadow of Routine's native methods. Each call does what the core would do
 * with the room on the server ({@link CoreServer}): it returns what the native returns, and queues
 * the server's answer, built from the call's arguments and the room's state, which heartBeat()
 * delivers to the registered sinks on the routine's task thread. Like the native, it pulls from
 * the sinks where it needs the device (camera count and names, capture start and stop) or a
 * setting (the video size).
 */
@Implements(Routine.class)
public class ShadowRoutine {

    /**
     * Boards and text documents get pages of this size.
     */
    private static final int PAGE_WIDTH = 1024;
    private static final int PAGE_HEIGHT = 768;
    /**
     * Text pages: margin, and the height of a line of 24 px text.
     */
    private static final int MARGIN = 40;
    private static final int LINE = 32;
    private static final int PHOTO = 5;

    private static final Random random = new Random();

    // ---- lifecycle ----

    @Implementation
    protected long createRTRoutine(String logFileName) {
        dropCore();
        handle = ++lastHandle;
        return handle;
    }

    @Implementation
    protected boolean setExtraInitParam(long routine, boolean enablePhoneSupport, boolean autoRecordOnServer,
            int maxWidth, int maxHeight, int maxFps, boolean videoAutoFps, int fileshareMaxFileQuantity,
            int fileshareMaxSizePerFile) {
        if (routine == 0 || routine != handle) {
            return false;
        }
        phoneSupport = enablePhoneSupport;
        autoRecord = autoRecordOnServer;
        videoMaxWidth = maxWidth;
        videoMaxHeight = maxHeight;
        videoMaxFps = maxFps;
        ftMaxFiles = fileshareMaxFileQuantity;
        ftMaxFileSize = fileshareMaxSizePerFile;
        return true;
    }

    /**
     * Page content is PNG (or the photo's own bytes) whether or not this was called.
     */
    @Implementation
    protected void setSwfdocOff() {
    }

    @Implementation
    protected void setLogLevel(int level) {
    }

    @Implementation
    protected void heartBeat() {
        deliver();
    }

    @Implementation
    protected void netChangeEx() {
        if (!joined) {
            return;
        }
        room(r -> r.OnRoomReconnecting());
        joinEvents(true);
    }

    @Implementation
    protected void routineRelease() {
        if (joined) {
            leaveRoom();
        }
        dropCore();
    }

    /**
     * Launch data: key=value pairs joined by '&amp;' (URL-encoded), as the live screen sends the
     * InitParam fields: domain, number, nickname, uid, serviceType ...
     */
    @Implementation
    protected boolean init(String launchCode) {
        Map<String, String> p = params(launchCode);
        return begin(p, p.get("number"), p.get("subject"), longValue(p.get("uid")), p.get("domain"), "", 0);
    }

    @Implementation
    protected boolean initWithParam(String ini, int launchType, String confId, String groupId) {
        Map<String, String> p = params(ini);
        String number = p.isEmpty() ? ini : p.get("number");
        if (isEmpty(number)) {
            number = confId;
        }
        return begin(p, number, p.get("subject"), longValue(p.get("uid")), p.get("domain"), groupId, launchType);
    }

    @Implementation
    protected boolean initWithWebApi(String webApiUrl, long site, String confId, long userId) {
        Map<String, String> p = new HashMap<>();
        p.put("siteId", String.valueOf(site));
        String host = "";
        try {
            host = URI.create(webApiUrl).getHost();
        } catch (RuntimeException e) {
            // no host to name the data centre
        }
        return begin(p, confId, confId, userId, host, "", 0);
    }

    @Implementation
    protected boolean initPrvgFromXml(final String xml) {
        if (!inited) {
            return false;
        }
        room(r -> r.OnRoomGlobalpriviledge(xml));
        return true;
    }

    @Implementation
    protected boolean join() {
        if (!inited) {
            return false;
        }
        self.setRole(UserInfo.ROLE_HOST);
        if (locked && !self.isHost()) {
            room(r -> r.OnRoomJoin(JoinResult.JR_ERROR_LOCKED, 0, false));
            return true;
        }
        joined = true;
        joinEvents(false);
        return true;
    }

    @Implementation
    protected boolean leave(boolean isClose) {
        if (!joined) {
            return false;
        }
        final int reason = isClose ? LeaveReason.LR_CLOSED : LeaveReason.LR_NORMAL;
        leaveRoom();
        if (isClose) {
            for (UserInfo u : users()) {
                CoreServer.userLeave(u.getId());
            }
        }
        room(r -> r.OnRoomLeave(reason));
        return true;
    }

    @Implementation
    protected UserInfo getMyUserInfo() {
        return copy(self);
    }

    @Implementation
    protected UserInfo getUserInfoByID(long userId) {
        return joined ? copy(user(userId)) : null;
    }

    @Implementation
    protected void setRoomEvent(IRTEvent.IRoomEvent event) {
        roomEvent = event;
    }

    @Implementation
    protected void setChatEvent(IRTEvent.IChatEvent event) {
        chatEvent = event;
    }

    @Implementation
    protected void setAuidoEvent(IRTEvent.IAudioEvent event) {
        audioEvent = event;
    }

    @Implementation
    protected void setVideoEvent(IRTEvent.IVideoEvent event) {
        videoEvent = event;
    }

    @Implementation
    protected void setDocEvent(IRTEvent.IDocEvent event) {
        docEvent = event;
    }

    @Implementation
    protected void setVoteEvent(IRTEvent.IVoteEvent event) {
        voteEvent = event;
    }

    @Implementation
    protected void setLodEvent(IRTEvent.ILodEvent event) {
        lodEvent = event;
    }

    @Implementation
    protected void setAsEvent(IRTEvent.IAsEvent event) {
        asEvent = event;
    }

    @Implementation
    protected void setQaEvent(IRTEvent.IQaEvent event) {
        qaEvent = event;
    }

    @Implementation
    protected void setHongbaoEvent(IRTEvent.IHongbaoEvent event) {
        hongbaoEvent = event;
    }

    @Implementation
    protected void setFtEvent(IRTEvent.IFtEvent event) {
        ftEvent = event;
    }

    @Implementation
    protected void setMedalPraiseEvent(IRTEvent.IMedalPraiseEvent event) {
        praiseEvent = event;
    }

    // ---- room state and data ----

    @Implementation
    protected boolean roomPublish(final byte state) {
        if (!joined) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (publishState == IRTEvent.STATE_RUNNING) {
            publishSeconds += (now - publishSince) / 1000;
        }
        if (state == IRTEvent.STATE_RUNNING) {
            publishSince = now;
        }
        publishState = state;
        room(r -> r.OnRoomPublish(state));
        return true;
    }

    @Implementation
    protected boolean roomRecord(final byte state) {
        if (!joined) {
            return false;
        }
        recordState = state;
        room(r -> r.OnRoomRecord(state));
        return true;
    }

    @Implementation
    protected boolean roomLock(final boolean lock) {
        if (!joined) {
            return false;
        }
        locked = lock;
        room(r -> r.OnRoomLock(lock));
        return true;
    }

    @Implementation
    protected int roomPublishTime() {
        long seconds = publishSeconds;
        if (publishState == IRTEvent.STATE_RUNNING) {
            seconds += (System.currentTimeMillis() - publishSince) / 1000;
        }
        return (int) seconds;
    }

    @Implementation
    protected boolean roomSetData(String key, long value) {
        return setData(key, value);
    }

    @Implementation
    protected boolean roomSetDataStr(String key, String value) {
        return setData(key, value);
    }

    @Implementation
    protected boolean roomSetWebLayout(final int webLayout) {
        return relay(() -> room(r -> r.OnRoomWebLayoutChange(webLayout)));
    }

    @Implementation
    protected boolean roomPushUserList2Web(final boolean push) {
        return relay(() -> room(r -> r.OnRoomPushUserList2WebChange(push)));
    }

    @Implementation
    protected boolean roomPushUserQuantity2Web(final boolean push) {
        return relay(() -> room(r -> r.OnRoomPushUserQuantity2WebChange(push)));
    }

    @Implementation
    protected boolean roomSetFakeUserBaseQuantity(int quantity) {
        if (!joined) {
            return false;
        }
        fakeUserBase = quantity;
        return true;
    }

    @Implementation
    protected int roomGetFakeUserBaseQuantity() {
        return fakeUserBase;
    }

    @Implementation
    protected boolean roomNotifyBroadcastMsg(final String msg, boolean buffer) {
        return relay(() -> room(r -> r.OnRoomBroadcastMsg(msg)));
    }

    /**
     * The server relays the command as it came, but judges a Responder answer: the answering user
     * (RId) is named as the one who succeeded (RSuccessId, RSuccessName).
     */
    @Implementation
    protected boolean roomBroadcastCmd(String[] cmds, boolean isCache) {
        if (!joined) {
            return false;
        }
        Map<String, String> pairs = new HashMap<>();
        for (int i = 0; i + 1 < cmds.length; i += 2) {
            pairs.put(cmds[i], cmds[i + 1]);
        }
        List<String> sent = new ArrayList<>(Arrays.asList(cmds));
        UserInfo answered = user(longValue(pairs.get("RId")));
        if ("Responder".equals(pairs.get("type")) && answered != null) {
            sent.addAll(Arrays.asList("RSuccessId", String.valueOf(answered.getId()), "RSuccessName",
                    answered.getName()));
        }
        broadcast(sent.toArray(new String[0]));
        return true;
    }

    @Implementation
    protected boolean roomNavigate(final String url) {
        return relay(() -> room(r -> r.OnRoomNavigate(url)));
    }

    @Implementation
    protected long roomGetSvrTime() {
        return System.currentTimeMillis() / 1000;
    }

    @Implementation
    protected boolean roomClassAlarm() {
        return relay(() -> room(r -> r.onRoomClassAlarm(1)));
    }

    @Implementation
    protected boolean roomIDCSetCurrent(String idcID) {
        if (!inited || isEmpty(idcID)) {
            return false;
        }
        idc = idcID;
        return true;
    }

    @Implementation
    protected String roomIDCGetCurrent() {
        return idc;
    }

    @Implementation
    protected IDCInfo[] roomIDCGetList() {
        if (isEmpty(idc)) {
            return new IDCInfo[0];
        }
        IDCInfo info = new IDCInfo();
        info.setId(idc);
        info.setName(idc);
        return new IDCInfo[]{info};
    }

    // ---- lesson timer ----

    @Implementation
    protected boolean roomStartLessonTimer() {
        if (!joined) {
            return false;
        }
        lessonStart = System.currentTimeMillis() / 1000;
        lessonPausedTotal = 0;
        lessonPaused = false;
        final long start = lessonStart;
        room(r -> r.OnLessonTimerStart(start));
        return true;
    }

    @Implementation
    protected boolean pauseLessonTimer() {
        if (!joined || lessonStart == 0 || lessonPaused) {
            return false;
        }
        lessonPaused = true;
        lessonPausedAt = System.currentTimeMillis() / 1000;
        room(r -> r.OnLessonTimerPaused(true));
        return true;
    }

    @Implementation
    protected boolean resumeLessonTimer() {
        if (!joined || !lessonPaused) {
            return false;
        }
        lessonPaused = false;
        lessonPausedTotal += System.currentTimeMillis() / 1000 - lessonPausedAt;
        room(r -> r.OnLessonTimerPaused(false));
        return true;
    }

    @Implementation
    protected boolean isLessonTimerPaused() {
        return lessonPaused;
    }

    @Implementation
    protected int roomGetLessonTime() {
        if (lessonStart == 0) {
            return 0;
        }
        long end = lessonPaused ? lessonPausedAt : System.currentTimeMillis() / 1000;
        return (int) (end - lessonStart - lessonPausedTotal);
    }

    // ---- users and roles ----

    @Implementation
    protected boolean roomOpenUserAudio(long userId) {
        return setAudio(userId, true);
    }

    @Implementation
    protected boolean roomCloseUserAudio(long userId) {
        return setAudio(userId, false);
    }

    @Implementation
    protected boolean roomOpenUserVideo(long userId) {
        return setVideo(userId, true);
    }

    @Implementation
    protected boolean roomCloseUserVideo(long userId) {
        return setVideo(userId, false);
    }

    @Implementation
    protected boolean roomInvateUserAudio(long userId, boolean cancel) {
        return setAudio(userId, !cancel);
    }

    @Implementation
    protected boolean roomInvateUserVideo(long userId, boolean cancel) {
        return setVideo(userId, !cancel);
    }

    /**
     * @param invate true to open the user's microphone and camera, false to close them
     */
    @Implementation
    protected boolean roomInvateUserAudioVideo(long userId, boolean invate) {
        return setAudio(userId, invate) && setVideo(userId, invate);
    }

    @Implementation
    protected boolean roomSetUserTopmost(long userId, boolean top) {
        return setStatus(userId, STATUS_TOPMOST, top, UserUpdateFlag.UF_ORDER);
    }

    @Implementation
    protected boolean roomSetAnnoPri(long userId) {
        return setStatus(userId, STATUS_ANNO, true, UserUpdateFlag.UF_PRI);
    }

    @Implementation
    protected boolean roomCancelAnnoPri(long userId) {
        return setStatus(userId, STATUS_ANNO, false, UserUpdateFlag.UF_PRI);
    }

    @Implementation
    protected boolean roomEjectUser(long userId, boolean isForbidIp) {
        if (!joined || user(userId) == null) {
            return false;
        }
        if (isSelf(userId)) {
            final int reason = isForbidIp ? LeaveReason.LR_EJECTED_IP_DENY : LeaveReason.LR_EJECTED;
            leaveRoom();
            room(r -> r.OnRoomLeave(reason));
        } else {
            CoreServer.userLeave(userId);
        }
        return true;
    }

    @Implementation
    protected boolean roomUpgradeUserClient(long userId) {
        if (!joined || user(userId) == null) {
            return false;
        }
        if (isSelf(userId)) {
            final String url = webBaseUrl == null ? "" : webBaseUrl;
            room(r -> r.OnUpgradeNotify(url));
        }
        return true;
    }

    @Implementation
    protected boolean roomHandup(final String data) {
        if (!joined) {
            return false;
        }
        self.setStatus(self.getStatus() | STATUS_HANDUP);
        final long id = selfId();
        room(r -> r.OnRoomHandup(id, data));
        return true;
    }

    @Implementation
    protected boolean roomHanddown(boolean allUser) {
        if (!joined) {
            return false;
        }
        for (UserInfo u : users()) {
            if (allUser ? (u.getStatus() & STATUS_HANDUP) != 0 : isSelf(u.getId())) {
                u.setStatus(u.getStatus() & ~STATUS_HANDUP);
                final long id = u.getId();
                room(r -> r.OnRoomHanddown(id));
            }
        }
        return true;
    }

    @Implementation
    protected boolean roomRename(long userId, String newName, String userData) {
        UserInfo u = joined ? user(userId) : null;
        if (u == null) {
            return false;
        }
        u.setName(newName);
        update(u, UserUpdateFlag.UF_ALL);
        return true;
    }

    @Implementation
    protected boolean roomGrantHost(long userId) {
        return grant(userId, UserInfo.ROLE_HOST);
    }

    @Implementation
    protected boolean roomGrantPresentor(long userId) {
        return grant(userId, UserInfo.ROLE_PRESENTOR);
    }

    @Implementation
    protected boolean roomSetPresentor(long userId) {
        return grant(userId, UserInfo.ROLE_PRESENTOR);
    }

    @Implementation
    protected long roomGetPresentor() {
        for (UserInfo u : users()) {
            if (u.isPresenter()) {
                return u.getId();
            }
        }
        return 0;
    }

    /**
     * The local user gives up the media token: its screen share ends, or its playback stops.
     */
    @Implementation
    protected boolean roomReleaseToken() {
        if (!joined) {
            return false;
        }
        long id = selfId();
        if (asOwner == id) {
            asEnd();
        }
        if (lodOwner == id) {
            for (LiveodItem item : new ArrayList<>(lods.values())) {
                if (item.getState() == IRTEvent.STATE_RUNNING || item.getState() == IRTEvent.STATE_PAUSE) {
                    lodStop(item.getId());
                }
            }
        }
        return true;
    }

    @Implementation
    protected int roomGetToken() {
        long id = selfId();
        return id == 0 ? IRoutine.IToken.TOKEN_NONE : asOwner == id ? IRoutine.IToken.TOKEN_AS
                : lodOwner == id ? IRoutine.IToken.TOKEN_LOD : IRoutine.IToken.TOKEN_NONE;
    }

    @Implementation
    protected int roomDetectToken() {
        return asOwner != 0 ? IRoutine.IToken.TOKEN_AS
                : lodOwner != 0 ? IRoutine.IToken.TOKEN_LOD : IRoutine.IToken.TOKEN_NONE;
    }

    /**
     * Needs phone support (ExtraInitParam). The call is reported as calling (1), and when cancelled
     * as ended (0) with its duration in seconds.
     */
    @Implementation
    protected boolean roomCallPhone(final String phoneNumber) {
        if (!joined || !phoneSupport) {
            return false;
        }
        calls.put(phoneNumber, System.currentTimeMillis());
        room(r -> r.OnRoomPhoneCallingStatus(phoneNumber, 1, 0));
        return true;
    }

    @Implementation
    protected boolean roomCancelCalling(final String phoneNumber) {
        Long since = calls.remove(phoneNumber);
        if (since == null) {
            return false;
        }
        final int duration = (int) ((System.currentTimeMillis() - since) / 1000);
        room(r -> r.OnRoomPhoneCallingStatus(phoneNumber, 0, duration));
        return true;
    }

    // ---- roll call and lottery ----

    @Implementation
    protected boolean roomRollcall(final int duration) {
        if (!joined) {
            return false;
        }
        rollcall = true;
        room(r -> r.OnRoomRollcall(duration));
        return true;
    }

    @Implementation
    protected boolean roomRollcallAck() {
        if (!joined || !rollcall) {
            return false;
        }
        final long id = selfId();
        room(r -> r.OnRoomRollcallAck(id));
        return true;
    }

    @Implementation
    protected boolean roomSaveRollcallResult() {
        boolean had = rollcall;
        rollcall = false;
        return had;
    }

    @Implementation
    protected boolean lotteryBegin(final String users) {
        return relay(() -> room(r -> r.OnLottery(IRTEvent.STATE_RUNNING, users)));
    }

    @Implementation
    protected boolean lotteryEnd(final String userList) {
        return relay(() -> room(r -> r.OnLottery(IRTEvent.STATE_STOP, userList)));
    }

    @Implementation
    protected boolean lotteryCancel() {
        return relay(() -> room(r -> r.OnLottery(IRTEvent.STATE_NONE, "")));
    }

    // ---- sub-classes ----

    @Implementation
    protected boolean roomClassSeparate() {
        CoreServer.classSeparate();
        return joined;
    }

    @Implementation
    protected boolean roomClassReunion() {
        CoreServer.classReunion();
        return joined;
    }

    /**
     * The core enters the sub-class of its group.
     */
    @Implementation
    protected boolean roomSeparateLaunch() {
        return launch(1);
    }

    /**
     * The core enters the main class.
     */
    @Implementation
    protected boolean roomReunionLaunch() {
        return launch(3);
    }

    @Implementation
    protected boolean roomRequestSubClassUserNum() {
        if (!joined) {
            return false;
        }
        final int count = classUsers().size();
        room(r -> r.onRoomSubClassUserNum(count));
        return true;
    }

    @Implementation
    protected int roomGetCurLaunchType() {
        return inited ? launchType : -1;
    }

    @Implementation
    protected int roomGetOriginalLaunchType() {
        return inited ? originalLaunchType : -1;
    }

    @Implementation
    protected GroupInfo[] roomGetGroups() {
        List<GroupInfo> groups = new ArrayList<>();
        for (String code : groupCodes()) {
            GroupInfo g = new GroupInfo();
            g.setCode(code);
            g.setName(code);
            groups.add(g);
        }
        return groups.toArray(new GroupInfo[0]);
    }

    @Implementation
    protected SubClassInfo[] roomGetSubClasses() {
        List<SubClassInfo> classes = new ArrayList<>();
        for (String code : groupCodes()) {
            SubClassInfo c = new SubClassInfo();
            c.setId(code);
            c.setName(code);
            classes.add(c);
        }
        return classes.toArray(new SubClassInfo[0]);
    }

    // ---- audio ----

    @Implementation
    protected boolean audioOpenMic() {
        return setAudio(selfId(), true);
    }

    @Implementation
    protected boolean audioCloseMic() {
        return setAudio(selfId(), false);
    }

    @Implementation
    protected boolean audioOpenSpeaker() {
        if (!joined) {
            return false;
        }
        speakerOpen = true;
        audio(a -> a.onAudioSpeakerOpened());
        return true;
    }

    @Implementation
    protected boolean audioCloseSpeaker() {
        if (!joined || !speakerOpen) {
            return false;
        }
        speakerOpen = false;
        audio(a -> a.onAudioSpeakerClosed());
        return true;
    }

    /**
     * Muting is the local microphone's matter; it needs an open one, and a muted one sends no
     * level.
     */
    @Implementation
    protected boolean audioMuteMic(boolean mute) {
        if (!micOpen) {
            return false;
        }
        micMuted = mute;
        return true;
    }

    @Implementation
    protected boolean audioSetMicVolume(final byte volume) {
        return relay(() -> audio(a -> a.onAudioMicVolume(volume)));
    }

    @Implementation
    protected boolean audioSetSpeakerVolume(final byte volume) {
        return relay(() -> audio(a -> a.onAudioSpeakerVolume(volume)));
    }

    @Implementation
    protected boolean setVadFlag(boolean flag) {
        vadFlag = flag;
        return true;
    }

    @Implementation
    protected boolean getVadFlag() {
        return vadFlag;
    }

    @Implementation
    protected boolean setEcFlag(boolean flag) {
        ecFlag = flag;
        return true;
    }

    @Implementation
    protected boolean getEcFlag() {
        return ecFlag;
    }

    @Implementation
    protected boolean setNoiseFlag(boolean flag) {
        noiseFlag = flag;
        return true;
    }

    @Implementation
    protected boolean getNoiseFlag() {
        return noiseFlag;
    }

    @Implementation
    protected boolean setAgcFlag(boolean flag) {
        agcFlag = flag;
        return true;
    }

    @Implementation
    protected boolean getAgcFlag() {
        return agcFlag;
    }

    // ---- video ----

    /**
     * Asks the video module for its cameras, then has it capture from the first at the size set by
     * videoSetParam, or else the saved video size, within ExtraInitParam's maximum.
     */
    @Implementation
    protected boolean videoOpenCamera() {
        IRTEvent.IVideoEvent v = videoEvent;
        IRTEvent.IRoomEvent r = roomEvent;
        if (!joined || v == null || r == null || captureHandle != 0) {
            return false;
        }
        int count = v.getNumberOfCameras();
        if (count <= 0) {
            return false;
        }
        String device = v.getDeviceName(0);
        for (int i = 1; i < count; i++) {
            v.getDeviceName(i);
        }
        int[] p = videoParams.get(selfId());
        int width = p != null ? p[0] : r.OnSettingQuery("save.video.width", 0);
        int height = p != null ? p[1] : r.OnSettingQuery("save.video.height", 0);
        int fps = p != null ? p[2] : r.OnSettingQuery("save.video.fps", 0);
        if (videoMaxWidth > 0 && videoMaxHeight > 0) {
            width = Math.min(width, videoMaxWidth);
            height = Math.min(height, videoMaxHeight);
        }
        if (videoMaxFps > 0) {
            fps = Math.min(fps, videoMaxFps);
        }
        long sendHandle = ++seq;
        if (!v.startCaptureVideo(sendHandle, device, width, height, fps)) {
            return false;
        }
        captureHandle = sendHandle;
        videoUsers.add(selfId());
        video(e -> e.onVideoCameraOpened());
        final UserInfo me = copy(self);
        video(e -> e.onVideoJoin(me));
        setStatus(selfId(), STATUS_VIDEO, true, UserUpdateFlag.UF_STATUS);
        return true;
    }

    @Implementation
    protected boolean videoCloseCamera() {
        IRTEvent.IVideoEvent v = videoEvent;
        if (captureHandle == 0) {
            return false;
        }
        if (v != null) {
            v.stopCaptureVideo();
        }
        captureHandle = 0;
        long id = selfId();
        video(e -> e.onVideoCameraClosed());
        videoLeave(id);
        setStatus(id, STATUS_VIDEO, false, UserUpdateFlag.UF_STATUS);
        return true;
    }

    @Implementation
    protected boolean videoDisplayVideo(long userId) {
        if (!joined || !videoUsers.contains(userId)) {
            return false;
        }
        displayed.add(userId);
        final UserInfo u = copy(user(userId));
        video(v -> v.onVideoDisplay(u));
        render(userId);
        return true;
    }

    @Implementation
    protected boolean videoUndisplayVideo(final long userId) {
        if (!displayed.remove(userId)) {
            return false;
        }
        video(v -> v.onVideoUndisplay(userId));
        return true;
    }

    @Implementation
    protected boolean videoActive(long userId, boolean active) {
        return joined && CoreServer.activateVideo(userId, active);
    }

    @Implementation
    protected boolean videoSetSyncDisplay(final boolean autoSync) {
        if (!joined) {
            return false;
        }
        List<Long> shown = new ArrayList<>(displayed);
        final long[] ids = new long[shown.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = shown.get(i);
        }
        video(v -> v.onVideoSyncDisplay(autoSync, ids));
        return true;
    }

    @Implementation
    protected boolean videoSetParam(long userId, int width, int height, int fps, int qpType) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        videoParams.put(userId, new int[]{width, height, fps});
        return true;
    }

    /**
     * Fills in the size of the user's latest frame (or the size set for them), I420.
     */
    @Implementation
    protected boolean videoGetParam(long userId, VideoParam param) {
        Frame f = frames.get(userId);
        int[] p = videoParams.get(userId);
        if (f == null && p == null) {
            return false;
        }
        param.width = f != null ? f.width : p[0];
        param.height = f != null ? f.height : p[1];
        param.fps = p != null ? p[2] : 0;
        param.rotate = f != null ? f.rotation : 0;
        param.fmt = ImageFormat.YUV_420_888;
        param.bitCount = 12;
        return true;
    }

    @Implementation
    protected void setVideoHardwareDecode(boolean hardwareDecode) {
    }

    // ---- screen share ----

    /**
     * The local user's share begins, and with it push mode: frames go up through asPushModeData
     * with the sink handle onAsPushModeBegin gives.
     */
    @Implementation
    protected boolean asBegin(final boolean isDoubleStream) {
        final long id = selfId();
        if (!joined || (asOwner != 0 && asOwner != id)) {
            return false;
        }
        asOwner = id;
        asDouble = isDoubleStream;
        as(a -> {
            if (isDoubleStream) {
                a.onDsBegin(id);
            } else {
                a.onAsBegin(id);
            }
        });
        pushMode(true);
        return true;
    }

    @Implementation
    protected boolean asEnd() {
        if (!joined || asOwner == 0) {
            return false;
        }
        final boolean ds = asDouble;
        if (asOwner == selfId() && asSinkHandle != 0) {
            pushMode(false);
        }
        asOwner = 0;
        as(a -> {
            if (ds) {
                a.onDsEnd();
            } else {
                a.onAsEnd();
            }
        });
        return true;
    }

    @Implementation
    protected boolean asForceKey() {
        final long sink = asSinkHandle;
        if (sink == 0) {
            return false;
        }
        as(a -> a.onAsPushModeForceKey(sink));
        return true;
    }

    @Implementation
    protected boolean asPushModeEnable(boolean enable) {
        if (!joined) {
            return false;
        }
        if (enable == (asSinkHandle == 0)) {
            pushMode(enable);
        }
        return true;
    }

    /**
     * Takes a planar YUV frame of the size given, with the sink handle of the current push mode,
     * and keeps it for the room.
     */
    @Implementation
    protected boolean asPushModeData(byte[] buffer, int fmtType, int width, int height, int fps, long sink) {
        boolean taken = buffer != null && sink != 0 && sink == asSinkHandle && width > 0 && height > 0
                && buffer.length >= width * height * 3 / 2;
        if (taken) {
            asPushed = new PushedFrame(buffer.clone(), fmtType, width, height);
        }
        return taken;
    }

    @Implementation
    protected void setAsHardwareDecode(boolean hardwareDecode) {
    }

    /**
     * Push mode begins with a new sink handle, or ends with the current one.
     */
    private static void pushMode(final boolean on) {
        final long sink = on ? ++seq : asSinkHandle;
        asSinkHandle = on ? sink : 0;
        as(a -> {
            if (on) {
                a.onAsPushModeBegin(sink);
            } else {
                a.onAsPushModeEnd(sink);
            }
        });
    }

    // ---- documents ----

    /**
     * An image file becomes one page with its own bytes; any other file is read as text and laid
     * out on pages.
     */
    @Implementation
    protected PduDoc docOpen(String fileName, int type) {
        if (!joined) {
            return null;
        }
        Doc d = load(fileName, new File(fileName).getName(), type);
        if (d != null) {
            open(d);
        }
        return d == null ? null : d.doc;
    }

    /**
     * Opens a document saved on the server under that name.
     */
    @Implementation
    protected PduDoc docOpenSvr(String fileName) {
        Doc saved = savedDocs.get(fileName);
        if (!joined || saved == null) {
            return null;
        }
        Doc d = newDoc(saved.name, saved.type);
        d.pages.addAll(saved.pages);
        open(d);
        return d.doc;
    }

    @Implementation
    protected boolean docRemoteOpen(String filePath, String fileName) {
        if (!joined) {
            return false;
        }
        Doc d = load(filePath, fileName, -1);
        if (d == null) {
            return false;
        }
        open(d);
        return true;
    }

    @Implementation
    protected boolean docNewWhiteboard(String name, boolean createOnce) {
        return board(name, Color.WHITE, createOnce, false);
    }

    /**
     * @param type the board's background colour (RGB)
     */
    @Implementation
    protected boolean docNewBlackboard(String name, int type, boolean saveOnServer, boolean showOnly) {
        return board(name, Color.BLACK | type, false, saveOnServer);
    }

    /**
     * Remembered for the joins: when it is set and the room has no document, the room gets a
     * blackboard.
     */
    @Implementation
    protected void createDefBlackBorad(boolean create) {
        defBlackboard = create;
    }

    @Implementation
    protected boolean docClose(final int docId, boolean delOnServer) {
        Doc d = joined ? docs.remove(docId) : null;
        if (d == null) {
            return false;
        }
        if (delOnServer) {
            savedDocs.remove(d.name);
        }
        if (currentDocId == docId) {
            currentDocId = 0;
        }
        doc(e -> e.onDocClosed(docId));
        return true;
    }

    @Implementation
    protected boolean docGotoPage(final int docId, final int pageId, boolean sync2other) {
        Doc d = docs.get(docId);
        if (!joined || d == null || page(d, pageId) == null) {
            return false;
        }
        final int oldDoc = currentDocId;
        Doc old = docs.get(oldDoc);
        final int oldPage = old == null ? 0 : old.curPage;
        d.curPage = pageId;
        currentDocId = docId;
        doc(e -> {
            e.onDocGotoPage(docId, pageId, 0);
            e.onPageChanged(oldDoc, oldPage, docId, pageId);
        });
        return true;
    }

    @Implementation
    protected boolean docGotoAnimation(final int docId, final int pageId, final int step, boolean sync2other) {
        Doc d = docs.get(docId);
        if (!joined || d == null || page(d, pageId) == null) {
            return false;
        }
        doc(e -> e.onDocGotoAnimation(docId, pageId, step));
        return true;
    }

    @Implementation
    protected boolean docSaveToServer(final int docId) {
        Doc d = docs.get(docId);
        if (!joined || d == null) {
            return false;
        }
        savedDocs.put(d.name, d);
        doc(e -> e.onDocSavedOnServer(docId, true, true));
        return true;
    }

    @Implementation
    protected boolean docAddAnnotation(final int docId, final int pageId, final AbsAnno anno) {
        Doc d = docs.get(docId);
        if (!joined || d == null || page(d, pageId) == null || anno == null) {
            return false;
        }
        anno.setDocId(docId);
        anno.setPageId(pageId);
        d.annos.put(anno.getId(), anno);
        doc(e -> e.onDocReceiveAnno(docId, pageId, anno));
        return true;
    }

    @Implementation
    protected boolean docModifyAnnotation(int docId, int pageId, AbsAnno anno) {
        Doc d = docs.get(docId);
        if (d == null || anno == null || !d.annos.containsKey(anno.getId())) {
            return false;
        }
        return docAddAnnotation(docId, pageId, anno);
    }

    @Implementation
    protected boolean docRemoveAnnotation(final int docId, final int pageId, AbsAnno anno) {
        Doc d = docs.get(docId);
        if (!joined || d == null || anno == null || d.annos.remove(anno.getId()) == null) {
            return false;
        }
        final long annoId = anno.getId();
        doc(e -> e.onDocRemoveAnno(docId, pageId, annoId));
        return true;
    }

    @Implementation
    protected boolean docRemoveAllAnnotation(final int docId, final int pageId) {
        Doc d = docs.get(docId);
        if (!joined || d == null) {
            return false;
        }
        for (AbsAnno anno : new ArrayList<>(d.annos.values())) {
            if (anno.getPageId() == pageId) {
                d.annos.remove(anno.getId());
                final long annoId = anno.getId();
                doc(e -> e.onDocRemoveAnno(docId, pageId, annoId));
            }
        }
        return true;
    }

    @Implementation
    protected boolean docRename(final int docId, final String newName) {
        Doc d = docs.get(docId);
        if (!joined || d == null || isEmpty(newName)) {
            return false;
        }
        d.name = newName;
        doc(e -> e.onDocRename(docId, newName));
        return true;
    }

    /**
     * The client converted a document itself and uploads it page by page.
     */
    @Implementation
    protected boolean docTranslateBegin(int fileHandle) {
        if (!joined) {
            return false;
        }
        translations.put(fileHandle, new ArrayList<Page>());
        return true;
    }

    @Implementation
    protected boolean docTranslataData(int fileHandle, int pageHandle, int pageWidth, int pageHeight,
            int bitCount, String titleText, String fullText, String aniCfg, String pageComment, byte[] data) {
        List<Page> pages = translations.get(fileHandle);
        if (pages == null || data == null) {
            return false;
        }
        pages.add(new Page(pageHandle, titleText, pageWidth, pageHeight, data));
        return true;
    }

    /**
     * On success the uploaded pages open as a document, named by its first page's title.
     */
    @Implementation
    protected boolean docTranslateEnd(int fileHandle, boolean success) {
        List<Page> pages = translations.remove(fileHandle);
        if (pages == null) {
            return false;
        }
        if (success && joined && !pages.isEmpty()) {
            String title = pages.get(0).title;
            Doc d = newDoc(isEmpty(title) ? String.valueOf(fileHandle) : title, 0);
            d.pages.addAll(pages);
            open(d);
        }
        return true;
    }

    @Implementation
    protected PduDoc docGetCurrentDoc() {
        Doc d = docs.get(currentDocId);
        return d == null ? null : d.doc;
    }

    // ---- chat ----

    @Implementation
    protected boolean chatWithPublic(String text, String richText, String msgId, String str2SubClass,
            String str2Group, String contentType) {
        if (!canChat()) {
            return false;
        }
        chatMessage(copy(self), true, CHAT_PUBLIC, text, richText, msgId, str2SubClass, str2Group, contentType);
        return true;
    }

    /**
     * Reaches only its receiver, so the local client hears it only when sent to itself.
     */
    @Implementation
    protected boolean chatWithPersion(String text, String richText, long userId, String msgId,
            String contentType) {
        if (!canChat() || user(userId) == null) {
            return false;
        }
        chatMessage(copy(self), isSelf(userId), CHAT_PRIVATE, text, richText, msgId, "", "", contentType);
        return true;
    }

    /**
     * Reaches the hosts, presenters and panelists.
     */
    @Implementation
    protected boolean chatWithPanelist(String text, String richText, String msgId, String contentType) {
        if (!canChat()) {
            return false;
        }
        UserInfo me = copy(self);
        chatMessage(me, me.isHost() || me.isPresenter() || me.IsPanelist(), CHAT_PANELIST, text, richText, msgId,
                "", "", contentType);
        return true;
    }

    @Implementation
    protected boolean chatEnable(long userId, final boolean enable) {
        if (!joined || user(userId) == null) {
            return false;
        }
        if (enable) {
            chatDisabled.remove(userId);
        } else {
            chatDisabled.add(userId);
        }
        if (isSelf(userId)) {
            chat(c -> c.OnChatMyselfEnable(enable));
        }
        return true;
    }

    /**
     * Censors everything the user said.
     */
    @Implementation
    protected boolean chatSendCensorMsg(final long userId) {
        return relay(() -> chat(c -> c.onChatCensor(userId, "")));
    }

    /**
     * Censors one message, named with its sender.
     */
    @Implementation
    protected boolean chatSendCensorMsg(final String msgId) {
        final Long sender = chatSenders.get(msgId);
        if (!joined || sender == null) {
            return false;
        }
        chat(c -> c.onChatCensor(sender, msgId));
        return true;
    }

    // ---- Q&A ----

    @Implementation
    protected boolean qaAddQuestion(String content) {
        if (!joined || !qaEnabled) {
            return false;
        }
        QaQuestion q = new QaQuestion();
        q.setStrQuestionId("qa" + (++seq));
        q.setStrQuestionContent(content);
        q.setLlQuestionOwnerId(selfId());
        q.setStrQuestionOwnerName(self.getName());
        q.setDwQuestionSerialNumber(questions.size() + 1);
        q.setDwQuestionTime(System.currentTimeMillis() / 1000);
        q.setbPublished(qaAutoPublish);
        q.setbPushed(qaAutoPush);
        questions.put(q.getStrQuestionId(), q);
        question(q, IRTEvent.IQAState.QA_STATE_QUESTION);
        return true;
    }

    @Implementation
    protected boolean qaAddAnswer(String questId, final String content) {
        return changeQuestion(questId, IRTEvent.IQAState.QA_STATE_ANSWER, q -> {
            QaAnswer a = new QaAnswer();
            a.setStrAnswerId("qa" + (++seq));
            a.setStrAnswerContent(content);
            a.setLlAnswerOwnerId(selfId());
            a.setStrAnswerOwnerName(self.getName());
            a.setDwAnswerTime(System.currentTimeMillis() / 1000);
            q.getQaAnswerList().add(a);
        });
    }

    @Implementation
    protected boolean qaPublish(String questId, final boolean publish) {
        return changeQuestion(questId, publish ? IRTEvent.IQAState.QA_STATE_PUBLISH
                : IRTEvent.IQAState.QA_STATE_CANCEL_PUBLISH, q -> q.setbPublished(publish));
    }

    @Implementation
    protected boolean qaPush2Panelist(String questId) {
        return changeQuestion(questId, IRTEvent.IQAState.QA_STATE_PUSH, q -> q.setbPushed(true));
    }

    @Implementation
    protected boolean qaAssign2Panelist(String questId, final long userId) {
        final UserInfo u = user(userId);
        return u != null && changeQuestion(questId, IRTEvent.IQAState.QA_STATE_ASSIGN, q -> {
            q.setLlTaggedUser(userId);
            q.setStrTaggedUserName(u.getName());
        });
    }

    @Implementation
    protected boolean qaSetReplyByVoice(String questId, boolean replyByVoice) {
        return voice(questId, 1, replyByVoice, IRTEvent.IQAState.QA_STATE_VOICE_REPLY);
    }

    /**
     * While replying the question is tagged 4; when that ends it is tagged replied (2).
     */
    @Implementation
    protected boolean qaNowReplyingByVoice(String questId, boolean nowReplying) {
        QaQuestion q = questions.get(questId);
        if (q != null && !nowReplying && q.isNowReplyingByVoice()) {
            q.setM_bTaggedAudio((byte) (q.getTaggedAudio() | 2));
        }
        return voice(questId, 4, nowReplying, IRTEvent.IQAState.QA_STATE_VOICE_REPLYING);
    }

    @Implementation
    protected boolean qaNowReplyingByText(String questId, int duration) {
        // The question stays as it is; the room hears that it is being answered.
        return changeQuestion(questId, IRTEvent.IQAState.QA_STATE_TEXT_REPLYING, q -> {
        });
    }

    @Implementation
    protected boolean qaDeleteQuestion(String questId) {
        QaQuestion q = questions.remove(questId);
        if (!joined || q == null) {
            return false;
        }
        question(q, IRTEvent.IQAState.QA_STATE_DELETE);
        return true;
    }

    @Implementation
    protected boolean qaAddSameQuestion(String questId) {
        QaQuestion q = questions.get(questId);
        if (!joined || q == null || q.getSameAskUsers().contains(selfId())) {
            return false;
        }
        q.getSameAskUsers().add(selfId());
        question(q, IRTEvent.IQAState.QA_STATE_ASKEXIST);
        return true;
    }

    @Implementation
    protected boolean qaVoiceReplyBegin(String questId) {
        return voice(questId, 4, true, IRTEvent.IQAState.QA_STATE_VOICE_BEGIN);
    }

    @Implementation
    protected boolean qaVoiceReplyEnd(String questId) {
        QaQuestion q = questions.get(questId);
        if (q != null) {
            q.setM_bTaggedAudio((byte) (q.getTaggedAudio() | 2));
        }
        return voice(questId, 4, false, IRTEvent.IQAState.QA_STATE_VOICE_END);
    }

    @Implementation
    protected boolean qaSetState(boolean autoPushQuestion, boolean autoPublishQuestion, boolean qaEnable) {
        if (!joined) {
            return false;
        }
        qaAutoPush = autoPushQuestion;
        qaAutoPublish = autoPublishQuestion;
        qaEnabled = qaEnable;
        qaSettings();
        return true;
    }

    @Implementation
    protected void qaHistoryOff(boolean off) {
        qaHistoryOff = off;
    }

    // ---- vote, card and answer race ----

    /**
     * The server names a new vote and records its owner; the id is written back into the group
     * passed in, as the native does.
     */
    @Implementation
    protected boolean voteAdd(VoteGroup group) {
        if (!joined || group == null) {
            return false;
        }
        if (isEmpty(group.getM_strId())) {
            group.setM_strId("vote" + (++seq));
        }
        VoteGroup g = group.cloneData();
        g.setM_owner(selfId());
        votes.put(g.getM_strId(), g);
        final VoteGroup sent = sent(g);
        final long id = selfId();
        vote(v -> v.OnVoteAdd(sent, id));
        return true;
    }

    @Implementation
    protected boolean voteDel(String strID) {
        VoteGroup g = votes.remove(strID);
        if (!joined || g == null) {
            return false;
        }
        final long id = selfId();
        vote(v -> v.OnVoteDel(g, id));
        return true;
    }

    @Implementation
    protected boolean votePublish(String strID, final boolean forceAnswer) {
        final long id = selfId();
        return changeVote(strID, g -> {
            g.setM_bPublish(true);
            g.setM_bForce(forceAnswer);
        }, (v, sent) -> v.OnVotePublish(sent, id));
    }

    @Implementation
    protected boolean votePublishResult(String strID) {
        final long id = selfId();
        return changeVote(strID, g -> g.setM_bPublishResult(true), (v, sent) -> v.OnVotePublishResult(sent, id));
    }

    /**
     * Counts the chosen answers of the submitted group into the room's vote.
     */
    @Implementation
    protected boolean voteSubmit(VoteGroup group) {
        VoteGroup g = group == null ? null : votes.get(group.getM_strId());
        final long id = selfId();
        if (!joined || g == null || g.isM_bDeadline() || contains(g.getM_users(), id)) {
            return false;
        }
        for (VoteQuestion sq : group.getM_questions()) {
            VoteQuestion q = question(g, sq.getM_strId());
            if (q == null) {
                continue;
            }
            for (VoteAnswer sa : sq.getM_answers()) {
                VoteAnswer a = answer(q, sa.getM_strId());
                if (a != null && sa.isM_bChoose()) {
                    a.setM_nResultUser(a.getM_nResultUser() + 1);
                    a.setM_users(append(a.getM_users(), id));
                }
            }
        }
        g.setM_users(append(g.getM_users(), id));
        g.setTotal(g.getTotal() + 1);
        final VoteGroup sent = sent(g);
        vote(v -> v.OnVoteSubmit(sent, id));
        return true;
    }

    @Implementation
    protected boolean voteDeadline(String strID) {
        final long id = selfId();
        return changeVote(strID, g -> g.setM_bDeadline(true), (v, sent) -> v.OnVoteDeadline(sent, id));
    }

    @Implementation
    protected boolean voteAddThirdUrl(final String strURL) {
        if (!joined) {
            return false;
        }
        final long id = selfId();
        vote(v -> v.OnVotePostUrl(strURL, id));
        return true;
    }

    @Implementation
    protected VoteGroup voteQuary(String id) {
        VoteGroup g = votes.get(id);
        return g == null ? null : sent(g);
    }

    /**
     * Writes the room's votes to the file as JSON.
     */
    @Implementation
    protected boolean voteExport(String path) {
        try {
            JSONArray all = new JSONArray();
            for (VoteGroup g : new ArrayList<>(votes.values())) {
                JSONArray qs = new JSONArray();
                for (VoteQuestion q : g.getM_questions()) {
                    JSONArray as = new JSONArray();
                    for (VoteAnswer a : q.getM_answers()) {
                        as.put(new JSONObject().put("id", a.getM_strId()).put("text", a.getM_strText())
                                .put("correct", a.isM_bCorrect()));
                    }
                    qs.put(new JSONObject().put("id", q.getM_strId()).put("text", q.getM_strText())
                            .put("answers", as));
                }
                all.put(new JSONObject().put("id", g.getM_strId()).put("text", g.getM_strText())
                        .put("type", g.getType()).put("timeOut", g.getTimeOut()).put("questions", qs));
            }
            Files.write(new File(path).toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /**
     * Adds the votes of a file voteExport wrote, each as voteAdd would.
     */
    @Implementation
    protected boolean voteImport(String path) {
        if (!joined) {
            return false;
        }
        try {
            JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.UTF_8));
            for (int i = 0; i < all.length(); i++) {
                JSONObject jg = all.getJSONObject(i);
                VoteGroup g = new VoteGroup();
                g.setM_strId(votes.containsKey(jg.getString("id")) ? "" : jg.getString("id"));
                g.setM_strText(jg.getString("text"));
                g.setType(jg.getString("type"));
                g.setTimeOut(jg.getInt("timeOut"));
                JSONArray qs = jg.getJSONArray("questions");
                for (int j = 0; j < qs.length(); j++) {
                    JSONObject jq = qs.getJSONObject(j);
                    VoteQuestion q = new VoteQuestion();
                    q.setM_strId(jq.getString("id"));
                    q.setM_strText(jq.getString("text"));
                    JSONArray as = jq.getJSONArray("answers");
                    for (int k = 0; k < as.length(); k++) {
                        JSONObject ja = as.getJSONObject(k);
                        VoteAnswer a = new VoteAnswer();
                        a.setM_strId(ja.getString("id"));
                        a.setM_strText(ja.getString("text"));
                        a.setM_bCorrect(ja.getBoolean("correct"));
                        q.getM_answers().add(a);
                    }
                    g.getM_questions().add(q);
                }
                voteAdd(g);
            }
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    @Implementation
    protected boolean cardPublish(int type, int[] itemIds, String[] itemTexts, int timeout) {
        if (!joined || itemIds == null) {
            return false;
        }
        final Card c = new Card();
        c.setType(type);
        c.setItemIds(itemIds.clone());
        c.setItemTexts(itemTexts == null ? new String[0] : itemTexts.clone());
        c.setTimeout(timeout);
        card = c;
        cardCmdId = "card" + (++cardSeq);
        cardOwner = selfId();
        cardSubmits.clear();
        vote(v -> v.onCardPublish(c));
        return true;
    }

    /**
     * Sends how many chose each item, with the right items.
     */
    @Implementation
    protected boolean cardPublishResult(final int[] rightItemIds) {
        final Card c = card;
        if (!joined || c == null) {
            return false;
        }
        final int[] counts = new int[c.getItemIds().length];
        for (int[] chosen : new ArrayList<>(cardSubmits.values())) {
            for (int i = 0; i < counts.length; i++) {
                if (contains(chosen, c.getItemIds()[i])) {
                    counts[i]++;
                }
            }
        }
        final int total = cardSubmits.size();
        final int[] right = rightItemIds == null ? new int[0] : rightItemIds.clone();
        vote(v -> v.onCardResultPublish(c.getType(), total, counts, right));
        return true;
    }

    /**
     * The card's publisher hears of each submission.
     */
    @Implementation
    protected boolean cardSubmit(int[] itemIds) {
        final long id = selfId();
        if (!joined || card == null || cardSubmits.containsKey(id)) {
            return false;
        }
        final int[] chosen = itemIds.clone();
        cardSubmits.put(id, chosen);
        if (cardOwner == id) {
            vote(v -> v.onCardSubmit(id, chosen));
        }
        return true;
    }

    @Implementation
    protected boolean cardEnd() {
        if (!joined || card == null) {
            return false;
        }
        card = null;
        cardCmdId = "";
        cardOwner = 0;
        cardSubmits.clear();
        vote(v -> v.onCardEnd());
        return true;
    }

    @Implementation
    protected String cardCurCardCmdID() {
        return cardCmdId;
    }

    @Implementation
    protected long cardCurCardOwner() {
        return cardOwner;
    }

    @Implementation
    protected boolean vieToAnswerFirstStart(final int durationSec, final int delaySec) {
        if (!joined) {
            return false;
        }
        vieActive = true;
        vieWinner = 0;
        vote(v -> v.onVieToAnswerFirstStart(durationSec, delaySec));
        return true;
    }

    /**
     * Only the first to submit wins the race.
     */
    @Implementation
    protected boolean vieToAnswerFirstSubmit() {
        if (!joined || !vieActive || vieWinner != 0) {
            return false;
        }
        vieWinner = selfId();
        final long id = vieWinner;
        final String name = self.getName();
        vote(v -> v.onVieToAnswerFirstSubmit(id, name));
        return true;
    }

    @Implementation
    protected boolean vieToAnswerFirstEnd() {
        if (!joined || !vieActive) {
            return false;
        }
        vieActive = false;
        vote(v -> v.onVieToAnswerFirstEnd());
        return true;
    }

    // ---- live on demand ----

    @Implementation
    protected boolean lodAdd(String name, String url) {
        if (!joined || isEmpty(url)) {
            return false;
        }
        LiveodItem item = new LiveodItem();
        item.setId("lod" + (++seq));
        item.setName(name);
        item.setUrl(url);
        item.setState(IRTEvent.STATE_NONE);
        lods.put(item.getId(), item);
        final LiveodItem sent = copyItem(item);
        lod(l -> l.onLodResourceAdd(sent));
        return true;
    }

    @Implementation
    protected boolean lodRemove(final String id) {
        if (!joined || lods.remove(id) == null) {
            return false;
        }
        lod(l -> l.onLodResourceRemove(id));
        return true;
    }

    /**
     * A paused item plays on (onLodPlaying); any other starts, and its video joins under
     * LOD_VIDEO_ID, named after it.
     */
    @Implementation
    protected boolean lodStart(final String id, int dwTime, int repeat) {
        LiveodItem item = lods.get(id);
        if (!joined || (micOpen && !lodWithMic)) {
            return false;
        }
        if (item == null) {
            lod(l -> l.onLodFailed(id));
            return false;
        }
        boolean resume = item.getState() == IRTEvent.STATE_PAUSE;
        item.setPosition(dwTime);
        item.setRepeat(repeat);
        item.setState(IRTEvent.STATE_RUNNING);
        lodOwner = selfId();
        final LiveodItem sent = copyItem(item);
        if (resume) {
            lod(l -> l.onLodPlaying(sent));
            return true;
        }
        lod(l -> l.onLodStart(sent));
        lodUser = new UserInfo(LOD_VIDEO_ID, item.getName(), 0);
        if (videoUsers.add(LOD_VIDEO_ID)) {
            final UserInfo video = copy(lodUser);
            video(v -> v.onVideoJoin(video));
        }
        return true;
    }

    @Implementation
    protected boolean lodSkip(String id, int dwTime) {
        LiveodItem item = lods.get(id);
        if (!joined || item == null || item.getState() == IRTEvent.STATE_NONE
                || item.getState() == IRTEvent.STATE_STOP) {
            return false;
        }
        item.setPosition(dwTime);
        final LiveodItem sent = copyItem(item);
        lod(l -> l.onLodSkip(sent));
        return true;
    }

    @Implementation
    protected boolean lodPause(String id) {
        LiveodItem item = lods.get(id);
        if (!joined || item == null || item.getState() != IRTEvent.STATE_RUNNING) {
            return false;
        }
        item.setState(IRTEvent.STATE_PAUSE);
        final LiveodItem sent = copyItem(item);
        lod(l -> l.onLodPause(sent));
        return true;
    }

    @Implementation
    protected boolean lodStop(String id) {
        LiveodItem item = lods.get(id);
        if (!joined || item == null || item.getState() == IRTEvent.STATE_NONE
                || item.getState() == IRTEvent.STATE_STOP) {
            return false;
        }
        item.setState(IRTEvent.STATE_STOP);
        lodOwner = 0;
        final LiveodItem sent = copyItem(item);
        lod(l -> l.onLodStop(sent));
        videoLeave(LOD_VIDEO_ID);
        return true;
    }

    /**
     * Until this is called, playback does not start while the microphone is open.
     */
    @Implementation
    protected void setAllowLodWithMic() {
        lodWithMic = true;
    }

    // ---- file transfer ----

    /**
     * The server keeps the file's bytes, within ExtraInitParam's limits, and announces it.
     */
    @Implementation
    protected boolean ftUploadFile(String filePath) {
        if (!joined || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        byte[] data;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return false;
        }
        if ((ftMaxFiles > 0 && files.size() >= ftMaxFiles) || (ftMaxFileSize > 0 && data.length > ftMaxFileSize)) {
            return false;
        }
        final FtFile f = new FtFile(++seq, file.getName(), selfId(), data);
        files.put(f.id, f);
        ft(e -> {
            e.onFtUploadProgress(f.id, 100f);
            e.onFtNewFile(f.id, f.name, 0, f.data.length);
        });
        return true;
    }

    @Implementation
    protected boolean ftDownloadFile(final int fileId, String filePath) {
        FtFile f = files.get(fileId);
        if (!joined || f == null) {
            return false;
        }
        try {
            Files.write(new File(filePath).toPath(), f.data);
        } catch (IOException e) {
            return false;
        }
        ft(e -> e.onFtDownloadProgress(fileId, 100f));
        return true;
    }

    @Implementation
    protected boolean ftCancelUpload(int fileId) {
        FtFile f = files.get(fileId);
        return f != null && f.owner == selfId() && ftRemoveFile(fileId);
    }

    @Implementation
    protected boolean ftCancelDownload(int fileId) {
        return joined && files.containsKey(fileId);
    }

    @Implementation
    protected boolean ftRemoveFile(final int fileId) {
        if (!joined || files.remove(fileId) == null) {
            return false;
        }
        ft(e -> e.onFtRemoveFile(fileId));
        return true;
    }

    // ---- red packets and tips ----

    /**
     * Refused with HONGBAO_ERR_BALANCE unless the balance covers the money; the money leaves the
     * balance.
     */
    @Implementation
    protected String hongbaoCreateRandom(int money, int count, int timeLimit, boolean fixed, String comment) {
        return createHongbao(money, count, timeLimit, fixed, comment, 0, "");
    }

    @Implementation
    protected String hongbaoCreateForSomeBody(int money, int timeLimit, long recvUser, String recvUserName,
            String comment) {
        return createHongbao(money, 1, timeLimit, true, comment, recvUser, recvUserName);
    }

    /**
     * A fixed red packet gives each grab an equal part, a random one a random part of up to twice
     * the average left; the last grab takes what is left. The amount is credited to the grabber's
     * balance.
     */
    @Implementation
    protected boolean hongbaoGrab(final String id) {
        if (!joined) {
            return false;
        }
        Hongbao h = hongbaos.get(id);
        long me = selfId();
        final int err = h == null ? HONGBAO_ERR_NOT_FOUND
                : h.info.getRecvUserId() != 0 && h.info.getRecvUserId() != me ? HONGBAO_ERR_NOT_YOURS
                : grabbed(h, me) != null ? HONGBAO_ERR_GRABBED
                : h.left == 0 ? HONGBAO_ERR_EMPTY : 0;
        if (err != 0) {
            hongbao(e -> e.onHongbaoGrabHongbao(err, id, 0));
            return true;
        }
        final int amount = h.left == 1 ? h.leftAmount : h.info.isFixed()
                ? h.info.getTotalAmount() / h.info.getCount()
                : Math.min(h.leftAmount, random.nextInt(2 * h.leftAmount / h.left + 1));
        h.left--;
        h.leftAmount -= amount;
        balance += amount;
        GrabInfo g = new GrabInfo();
        g.setUserId(me);
        g.setUserName(self.getName());
        g.setAmount(amount);
        g.setGrabTime(System.currentTimeMillis() / 1000);
        h.grabs.add(g);
        final GrabInfo sent = copyGrab(g);
        final int left = h.left;
        hongbao(e -> {
            e.onHongbaoGrabHongbao(0, id, amount);
            e.onHongbaoGrabbedNotify(id, sent, left);
        });
        return true;
    }

    @Implementation
    protected boolean hongbaoQueryBalance() {
        if (!joined) {
            return false;
        }
        final int amount = balance;
        hongbao(e -> e.onHongbaoQueryBalance(true, amount));
        return true;
    }

    @Implementation
    protected boolean hongbaoQueryList() {
        if (!joined) {
            return false;
        }
        List<HongbaoInfo> list = new ArrayList<>();
        for (Hongbao h : new ArrayList<>(hongbaos.values())) {
            list.add(copyInfo(h.info));
        }
        final HongbaoInfo[] infos = list.toArray(new HongbaoInfo[0]);
        hongbao(e -> e.onHongbaoQueryHongbaoList(infos));
        return true;
    }

    @Implementation
    protected boolean hongbaoQuerySelfGrabList() {
        if (!joined) {
            return false;
        }
        List<UserGrabInfo> list = new ArrayList<>();
        for (Hongbao h : new ArrayList<>(hongbaos.values())) {
            GrabInfo g = grabbed(h, selfId());
            if (g != null) {
                UserGrabInfo u = new UserGrabInfo();
                u.setHongbaoId(h.info.getHongbaoId());
                u.setAmount(g.getAmount());
                list.add(u);
            }
        }
        final UserGrabInfo[] infos = list.toArray(new UserGrabInfo[0]);
        hongbao(e -> e.onHongbaoQuerySelfGrabList(infos));
        return true;
    }

    @Implementation
    protected boolean hongbaoQueryGrabList(final String id) {
        if (!joined) {
            return false;
        }
        Hongbao h = hongbaos.get(id);
        List<GrabInfo> list = new ArrayList<>();
        if (h != null) {
            for (GrabInfo g : h.grabs) {
                list.add(copyGrab(g));
            }
        }
        final GrabInfo[] infos = list.toArray(new GrabInfo[0]);
        hongbao(e -> e.onHongbaoQueryHongbaoGrabList(id, infos));
        return true;
    }

    /**
     * No reward is paid here (rewards answer unpaid), so no one has tipped.
     */
    @Implementation
    protected boolean tipQueryTopList(int maxUserCount) {
        return relay(() -> tip(t -> t.onTipQueryTopList(0, new TipInfo[0])));
    }

    @Implementation
    protected boolean tipQueryTotalAmount() {
        return relay(() -> tip(t -> t.onTipQueryTotalAmount(0, 0)));
    }

    // ---- praise ----

    @Implementation
    protected boolean setPraiseInfo(final String type, int total) {
        if (!joined) {
            return false;
        }
        praiseTotals.put(type + ":" + selfId(), total);
        final PraiseUserInfo info = praiseUser(selfId(), total);
        praise(p -> p.onSetPraiseInfo(0, type, info));
        return true;
    }

    /**
     * A user whose count of that type was never set or sent answers RESULT_UNINIT.
     */
    @Implementation
    protected boolean getPraiseInfo(final String type, long userId) {
        if (!joined) {
            return false;
        }
        Integer total = praiseTotals.get(type + ":" + userId);
        final int err = total == null ? IRTEvent.IMedalPraiseEvent.RESULT_UNINIT : 0;
        final PraiseUserInfo info = praiseUser(userId, total == null ? 0 : total);
        praise(p -> p.onGetPraiseInfo(err, type, info));
        return true;
    }

    @Implementation
    protected boolean sendPraise(final String type, long toUserId, String toUserName, final String comment) {
        if (!joined) {
            return false;
        }
        long me = selfId();
        String key = type + ":" + toUserId;
        Integer old = praiseTotals.get(key);
        int total = (old == null ? 0 : old) + 1;
        praiseTotals.put(key, total);
        PraiseInfo p = new PraiseInfo();
        p.setPraiseId(type + ":" + (++seq));
        p.setToUserId(toUserId);
        p.setToUserName(toUserName);
        p.setCount(1);
        praises.add(p);
        Integer mine = praiseTotals.get(type + ":" + me);
        final PraiseUserInfo from = praiseUser(me, mine == null ? 0 : mine);
        final PraiseUserInfo to = praiseUser(toUserId, total);
        final String praiseId = p.getPraiseId();
        praise(e -> {
            e.onSendPraise(0, type, to);
            e.onSendPraiseNotify(praiseId, false, 1, from, to, comment);
        });
        return true;
    }

    @Implementation
    protected boolean getPraiseTotal(final String type) {
        if (!joined) {
            return false;
        }
        int total = 0;
        for (PraiseInfo p : praises(type)) {
            total += p.getCount();
        }
        final int sum = total;
        praise(e -> e.onGetPraiseTotal(0, type, sum));
        return true;
    }

    /**
     * Those who received most praise of the type, most first, at most maxUser of them.
     */
    @Implementation
    protected boolean getPraiseRecvList(final String type, int maxUser) {
        if (!joined) {
            return false;
        }
        Map<Long, PraiseInfo> byUser = new LinkedHashMap<>();
        for (PraiseInfo p : praises(type)) {
            PraiseInfo sum = byUser.get(p.getToUserId());
            if (sum == null) {
                sum = new PraiseInfo();
                sum.setToUserId(p.getToUserId());
                sum.setToUserName(p.getToUserName());
                byUser.put(p.getToUserId(), sum);
            }
            sum.setCount(sum.getCount() + p.getCount());
        }
        List<PraiseInfo> list = new ArrayList<>(byUser.values());
        list.sort((a, b) -> b.getCount() - a.getCount());
        final PraiseInfo[] infos = list.subList(0, Math.min(Math.max(maxUser, 0), list.size()))
                .toArray(new PraiseInfo[0]);
        praise(e -> e.onGetPraiseRecvList(0, type, infos));
        return true;
    }

    // ---- helpers ----

    /**
     * Takes the launch data's values, names the local user and the class, and queues the settings
     * a server pushes and OnInit(true).
     */
    private static boolean begin(Map<String, String> p, String number, String subject, long uid, String domain,
            String groupCode, int launch) {
        if (handle == 0) {
            return false;
        }
        final long userId = uid > 0 ? uid : ThreadLocalRandom.current().nextLong(1000000L, 1000000000L);
        String nick = p.get("nickname");
        final String name = !isEmpty(nick) ? nick : !isEmpty(p.get("loginAccount")) ? p.get("loginAccount")
                : String.valueOf(userId);
        UserInfo me = new UserInfo(userId, name, UserInfo.ROLE_HOST);
        me.setGroupId(groupCode == null ? "" : groupCode);
        self = me;
        final String cid = number == null ? "" : number;
        className = isEmpty(subject) ? cid : subject;
        String site = p.get("siteId");
        // A site is known by its domain when the launch data gives no site id.
        final int sid = !isEmpty(site) ? (int) longValue(site) : isEmpty(domain) ? 0 : domain.hashCode() & 0x7fffffff;
        idc = domain == null ? "" : domain;
        String service = p.get("serviceType");
        boolean training = launch != 0 || (service != null && service.toLowerCase().contains("training"));
        launchType = launch;
        originalLaunchType = launch;
        inited = true;
        final String cname = className;
        final String web = webBaseUrl;
        final String preview = (training ? "/training/site/s/" : "/webcast/site/entry/") + cid;
        room(r -> {
            r.OnSettingSet("site.id", sid);
            r.OnSettingSet("training.user.my.name", name);
            r.OnSettingSet("training.user.my.id", String.valueOf(userId));
            r.OnSettingSet("training.class.id", cid);
            r.OnSettingSet("training.class.name", cname);
            if (web != null) {
                r.OnSettingSet("web.api.url", web);
                r.OnSettingSet("diagnose.upload.url", web + "/diagnose");
                r.OnSettingSet("image.upload.url", web + "/image");
                r.OnSettingSet("words.filter.svr.loc", web + "/filter");
                r.OnSettingSet("Interact.url", web + "/pay");
                r.OnSettingSet("url.for.preview.of.webplayer", web + preview);
            }
            r.OnInit(true);
        });
        return true;
    }

    /**
     * What a client entering the room hears: its join, the users, the room's state, each module's
     * join confirm and what the module holds.
     */
    private static void joinEvents(final boolean failover) {
        final long me = selfId();
        room(r -> r.OnRoomJoin(JoinResult.JR_OK, me, failover));
        for (UserInfo u : classUsers()) {
            final UserInfo sent = copy(u);
            room(r -> r.OnRoomUserJoin(sent));
        }
        pushUserCount();
        if (autoRecord && recordState != IRTEvent.STATE_RUNNING) {
            recordState = IRTEvent.STATE_RUNNING;
        }
        final byte publish = publishState, record = recordState;
        final boolean lock = locked, phone = phoneSupport, dt = launchType != 0;
        final Map<String, Object> data = new LinkedHashMap<>(roomData);
        room(r -> {
            r.OnRoomPublish(publish);
            r.OnRoomRecord(record);
            r.OnRoomLock(lock);
            for (Map.Entry<String, Object> e : data.entrySet()) {
                data(r, e.getKey(), e.getValue());
            }
            r.OnRoomPhoneServiceStatus(phone);
            if (dt) {
                r.onRoomDBTDataPrepared();
            }
        });
        chat(c -> c.OnChatJoinConfirm(true));
        audio(a -> {
            a.onAudioJoinConfirm(true);
            a.onAudioMicAvailable(true);
            a.onAudioSpeakerAvailable(true);
        });
        video(v -> {
            v.onVideoJoinConfirm(true);
            v.onVideoCameraAvailiable(v.getNumberOfCameras() > 0);
        });
        for (Long id : new ArrayList<>(videoUsers)) {
            final UserInfo sent = copy(user(id));
            if (sent != null) {
                video(v -> {
                    v.onVideoJoin(sent);
                    if (sent.getId() == activeVideo) {
                        v.onVideoActived(sent, true);
                    }
                });
            }
        }
        doc(d -> d.onDocJoinConfirm(true));
        List<Doc> open = new ArrayList<>(docs.values());
        if (open.isEmpty() && defBlackboard) {
            board(className, Color.BLACK, false, false);
        }
        for (Doc d : open) {
            open(d);
        }
        vote(v -> v.OnVoteJoinConfirm(true));
        for (VoteGroup g : new ArrayList<>(votes.values())) {
            final VoteGroup sent = sent(g);
            vote(v -> v.OnVoteAdd(sent, sent.getM_owner()));
        }
        lod(l -> l.onLodJoinConfirm(true));
        for (LiveodItem item : new ArrayList<>(lods.values())) {
            final LiveodItem sent = copyItem(item);
            lod(l -> l.onLodResourceAdd(sent));
        }
        final long sharer = asOwner;
        as(a -> {
            a.onAsJoinConfirm(true);
            if (sharer != 0 && sharer != me) {
                a.onAsBegin(sharer);
            }
        });
        qa(q -> q.onQaJoinConfirm(0));
        qaSettings();
        if (!qaHistoryOff) {
            for (QaQuestion q : new ArrayList<>(questions.values())) {
                question(q, q.isbPublished() ? IRTEvent.IQAState.QA_STATE_PUBLISH
                        : IRTEvent.IQAState.QA_STATE_QUESTION);
            }
        }
        ft(f -> f.onFtJoinConfirm(true));
        for (FtFile f : new ArrayList<>(files.values())) {
            ft(e -> e.onFtNewFile(f.id, f.name, 0, f.data.length));
        }
    }

    /**
     * The local user is no longer in the room: its devices stop and its media leave with it.
     */
    private static void leaveRoom() {
        long me = selfId();
        IRTEvent.IVideoEvent v = videoEvent;
        if (captureHandle != 0 && v != null) {
            v.stopCaptureVideo();
        }
        captureHandle = 0;
        micOpen = false;
        speakerOpen = false;
        // Out of the room first, so that the client hears nothing of its own video leaving.
        joined = false;
        videoLeave(me);
        displayed.clear();
        if (asOwner == me) {
            asOwner = 0;
            asSinkHandle = 0;
        }
        if (lodOwner == me) {
            lodOwner = 0;
        }
    }

    private static boolean launch(int type) {
        if (!inited) {
            return false;
        }
        launchType = type;
        self.setRole(UserInfo.ROLE_HOST);
        joined = true;
        joinEvents(false);
        return true;
    }

    /**
     * The users of the local user's class: in a sub-class those of its group, else everyone.
     */
    private static List<UserInfo> classUsers() {
        List<UserInfo> all = users();
        if (launchType != 1 || self == null || isEmpty(self.getGroupId())) {
            return all;
        }
        List<UserInfo> group = new ArrayList<>();
        for (UserInfo u : all) {
            if (self.getGroupId().equals(u.getGroupId())) {
                group.add(u);
            }
        }
        return group;
    }

    private static List<String> groupCodes() {
        List<String> codes = new ArrayList<>();
        for (UserInfo u : users()) {
            if (!isEmpty(u.getGroupId()) && !codes.contains(u.getGroupId())) {
                codes.add(u.getGroupId());
            }
        }
        return codes;
    }

    private static boolean setStatus(long userId, int bit, boolean on, int flag) {
        UserInfo u = joined ? user(userId) : null;
        if (u == null) {
            return false;
        }
        u.setStatus(on ? u.getStatus() | bit : u.getStatus() & ~bit);
        update(u, flag);
        return true;
    }

    private static void update(UserInfo u, final int flag) {
        final UserInfo sent = copy(u);
        room(r -> r.OnRoomUserUpdate(sent, flag));
    }

    /**
     * The server keeps a room value (a long or a String) and sends it to the room.
     */
    private static boolean setData(final String key, final Object value) {
        if (!joined) {
            return false;
        }
        roomData.put(key, value);
        room(r -> data(r, key, value));
        return true;
    }

    private static void data(IRTEvent.IRoomEvent r, String key, Object value) {
        if (value instanceof Long) {
            r.OnRoomData(key, (Long) value);
        } else {
            r.OnRoomData(key, (String) value);
        }
    }

    /**
     * Opens or closes a user's microphone; the local one's module hears of its own.
     */
    private static boolean setAudio(long userId, boolean open) {
        if (!setStatus(userId, STATUS_AUDIO, open, UserUpdateFlag.UF_STATUS)) {
            return false;
        }
        if (isSelf(userId) && micOpen != open) {
            micOpen = open;
            micMuted = false;
            audio(a -> {
                if (open) {
                    a.onAudioMicOpened();
                } else {
                    a.onAudioMicClosed();
                }
            });
        }
        return true;
    }

    /**
     * Opens or closes a user's camera; the local one is opened through the video module.
     */
    private boolean setVideo(long userId, boolean open) {
        if (isSelf(userId) && joined) {
            if (open != (captureHandle != 0)) {
                return open ? videoOpenCamera() : videoCloseCamera();
            }
            return true;
        }
        return setStatus(userId, STATUS_VIDEO, open, UserUpdateFlag.UF_STATUS);
    }

    /**
     * Moves a role to the user: a host or presenter role leaves whoever had it.
     */
    private static boolean grant(final long userId, int role) {
        UserInfo target = joined ? user(userId) : null;
        if (target == null) {
            return false;
        }
        for (UserInfo u : users()) {
            if (u != target && (u.getRole() & role) != 0) {
                u.setRole(u.getRole() & ~role);
                update(u, UserUpdateFlag.UF_ROLE);
            }
        }
        target.setRole(target.getRole() | role);
        update(target, UserUpdateFlag.UF_ROLE);
        if (role == UserInfo.ROLE_PRESENTOR) {
            room(r -> r.onRoomPresentorChanged(userId));
        }
        return true;
    }


    /**
     * Queues the server's answer when the local user is in the room; a call from outside it is
     * refused.
     */
    private static boolean relay(Runnable answer) {
        if (!joined) {
            return false;
        }
        answer.run();
        return true;
    }

    private static boolean canChat() {
        return joined && !chatDisabled.contains(selfId());
    }

    // documents

    private static Doc newDoc(String name, int type) {
        PduDoc pdu = new PduDoc();
        pdu.setDocId(++lastDocId);
        pdu.setDocName(name);
        pdu.setDocType(type);
        Doc d = new Doc(pdu);
        d.name = name;
        d.type = type;
        return d;
    }

    /**
     * @param type the document type, or -1 for a photo when the file is an image
     */
    static Doc load(String path, String name, int type) {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (isImage(data)) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, o);
            Doc d = newDoc(name, type < 0 ? PHOTO : type);
            d.pages.add(new Page(1, name, o.outWidth, o.outHeight, data));
            return d;
        }
        Doc d = newDoc(name, Math.max(type, 0));
        List<String> lines = layout(new String(data, StandardCharsets.UTF_8));
        int perPage = (PAGE_HEIGHT - 2 * MARGIN) / LINE;
        for (int start = 0, n = 1; start < lines.size() || n == 1; start += perPage, n++) {
            List<String> page = lines.subList(Math.min(start, lines.size()), Math.min(start + perPage, lines.size()));
            d.pages.add(new Page(n, name, PAGE_WIDTH, PAGE_HEIGHT, textPage(page)));
        }
        return d;
    }

    private static Paint textPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
        return paint;
    }

    /**
     * Breaks the text into lines that fit the page's width.
     */
    private static List<String> layout(String text) {
        Paint paint = textPaint();
        List<String> lines = new ArrayList<>();
        for (String para : text.replace("\r", "").split("\n", -1)) {
            String rest = para;
            do {
                int n = 1;
                while (n < rest.length() && paint.measureText(rest, 0, n + 1) <= PAGE_WIDTH - 2 * MARGIN) {
                    n++;
                }
                n = Math.min(n, rest.length());
                lines.add(rest.substring(0, n));
                rest = rest.substring(n);
            } while (!rest.isEmpty());
        }
        return lines;
    }

    private static byte[] textPage(List<String> lines) {
        Bitmap bitmap = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = textPaint();
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), MARGIN, MARGIN + (i + 1) * LINE, paint);
        }
        return png(bitmap);
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * PNG, JPEG, GIF, BMP or WebP by their first bytes.
     */
    private static boolean isImage(byte[] d) {
        return starts(d, 0x89, 'P', 'N', 'G') || starts(d, 0xFF, 0xD8, 0xFF) || starts(d, 'G', 'I', 'F', '8')
                || starts(d, 'B', 'M') || (starts(d, 'R', 'I', 'F', 'F') && d.length > 12 && d[8] == 'W'
                && d[9] == 'E' && d[10] == 'B' && d[11] == 'P');
    }

    private static boolean starts(byte[] d, int... head) {
        if (d.length < head.length) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if ((d[i] & 0xFF) != head[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * A board: one plain page of the page size in the colour. With createOnce an open board of
     * that name is shown again instead.
     */
    private static boolean board(String name, int color, boolean createOnce, boolean save) {
        if (!joined) {
            return false;
        }
        if (createOnce) {
            for (Doc d : new ArrayList<>(docs.values())) {
                if (d.name.equals(name)) {
                    final int docId = d.doc.getDocId();
                    final int pageId = d.curPage;
                    currentDocId = docId;
                    doc(e -> e.onDocGotoPage(docId, pageId, 0));
                    return true;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Doc d = newDoc(name == null ? "" : name, 0);
        d.pages.add(new Page(1, d.name, PAGE_WIDTH, PAGE_HEIGHT, png(bitmap)));
        open(d);
        if (save) {
            savedDocs.put(d.name, d);
        }
        return true;
    }

    /**
     * The document opens in the room: onDocOpened, each page's content, then its current page.
     */
    static void open(final Doc d) {
        final int docId = d.doc.getDocId();
        docs.put(docId, d);
        if (page(d, d.curPage) == null) {
            d.curPage = d.pages.get(0).id;
        }
        currentDocId = docId;
        final int pageId = d.curPage;
        doc(e -> e.onDocOpened(d.doc));
        for (final Page p : d.pages) {
            doc(e -> {
                PduPage page = new PduPage();
                page.setDocId(docId);
                page.setPageId(p.id);
                page.setImgWidth(p.width);
                page.setImgHeight(p.height);
                e.onDocPageReady(docId, page, p.data);
            });
        }
        for (final AbsAnno anno : new ArrayList<>(d.annos.values())) {
            doc(e -> e.onDocReceiveAnno(docId, anno.getPageId(), anno));
        }
        doc(e -> e.onDocGotoPage(docId, pageId, 0));
    }

    private static Page page(Doc d, int pageId) {
        for (Page p : d.pages) {
            if (p.id == pageId) {
                return p;
            }
        }
        return null;
    }

    // Q&A

    private static boolean voice(String questId, final int bit, final boolean on, int state) {
        return changeQuestion(questId, state,
                q -> q.setM_bTaggedAudio((byte) (on ? q.getTaggedAudio() | bit : q.getTaggedAudio() & ~bit)));
    }

    /**
     * Changes the room's question as the call says and sends it in that state; refused outside the
     * room or for a question the room does not have.
     */
    private static boolean changeQuestion(String questId, int state, Consumer<QaQuestion> change) {
        QaQuestion q = questions.get(questId);
        if (!joined || q == null) {
            return false;
        }
        change.accept(q);
        question(q, state);
        return true;
    }

    /**
     * Sends the question as it is now, as a new object.
     */
    private static void question(QaQuestion q, final int state) {
        final QaQuestion c = new QaQuestion();
        c.setStrQuestionId(q.getStrQuestionId());
        c.setStrQuestionContent(q.getStrQuestionContent());
        c.setStrQuestionOwnerName(q.getStrQuestionOwnerName());
        c.setLlQuestionOwnerId(q.getLlQuestionOwnerId());
        c.setDwQuestionSerialNumber(q.getDwQuestionSerialNumber());
        c.setDwQuestionTime(q.getDwQuestionTime());
        c.setbPublished(q.isbPublished());
        c.setbPushed(q.isbPushed());
        c.setM_bTaggedAudio(q.getTaggedAudio());
        c.setLlTaggedUser(q.getLlTaggedUser());
        c.setStrTaggedUserName(q.getStrTaggedUserName());
        c.setSameAskUsers(new ArrayList<>(q.getSameAskUsers()));
        for (QaAnswer a : q.getQaAnswerList()) {
            QaAnswer ca = new QaAnswer();
            ca.setStrAnswerId(a.getStrAnswerId());
            ca.setStrAnswerContent(a.getStrAnswerContent());
            ca.setStrAnswerOwnerName(a.getStrAnswerOwnerName());
            ca.setLlAnswerOwnerId(a.getLlAnswerOwnerId());
            ca.setDwAnswerTime(a.getDwAnswerTime());
            c.getQaAnswerList().add(ca);
        }
        qa(e -> e.OnQaQuestion(c, state));
    }

    /**
     * The Q&amp;A settings: auto publish, enabled, and whether voice replies are on (any question
     * tagged for one).
     */
    private static void qaSettings() {
        boolean voice = false;
        for (QaQuestion q : new ArrayList<>(questions.values())) {
            voice |= q.isReplyByVoice();
        }
        final boolean autoPublish = qaAutoPublish, enabled = qaEnabled, voiceOn = voice;
        qa(e -> e.OnQaSettingUpdate(autoPublish, enabled, voiceOn));
    }

    // votes

    /**
     * Changes the room's vote as the call says and sends a copy of it; refused outside the room or
     * for a vote the room does not have.
     */
    private static boolean changeVote(String strID, Consumer<VoteGroup> change,
            final BiConsumer<IRTEvent.IVoteEvent, VoteGroup> send) {
        VoteGroup g = votes.get(strID);
        if (!joined || g == null) {
            return false;
        }
        change.accept(g);
        final VoteGroup sent = sent(g);
        vote(v -> send.accept(v, sent));
        return true;
    }

    /**
     * A copy of the room's vote as the server sends it: cloneData leaves the counted total out.
     */
    private static VoteGroup sent(VoteGroup g) {
        VoteGroup sent = g.cloneData();
        sent.setTotal(g.getTotal());
        return sent;
    }

    private static VoteQuestion question(VoteGroup g, String id) {
        for (VoteQuestion q : g.getM_questions()) {
            if (q.getM_strId().equals(id)) {
                return q;
            }
        }
        return null;
    }

    private static VoteAnswer answer(VoteQuestion q, String id) {
        for (VoteAnswer a : q.getM_answers()) {
            if (a.getM_strId().equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static long[] append(long[] ids, long id) {
        long[] more = Arrays.copyOf(ids, ids.length + 1);
        more[ids.length] = id;
        return more;
    }

    private static boolean contains(long[] ids, long id) {
        for (long i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(int[] ids, int id) {
        for (int i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    // red packets and praise

    private static String createHongbao(int money, int count, int timeLimit, boolean fixed, String comment,
            long recvUser, String recvName) {
        if (!joined) {
            return "";
        }
        final int err = money <= 0 || count <= 0 ? HONGBAO_ERR_PARAM
                : money > balance ? HONGBAO_ERR_BALANCE : 0;
        if (err != 0) {
            hongbao(e -> e.onHongbaoCreate(err, ""));
            return "";
        }
        balance -= money;
        HongbaoInfo info = new HongbaoInfo();
        final String id = "hongbao" + (++seq);
        info.setHongbaoId(id);
        info.setCreatorId(selfId());
        info.setCreatorName(self.getName());
        info.setTotalAmount(money);
        info.setCount(count);
        info.setTimeLimit(timeLimit);
        info.setFixed(fixed);
        info.setComment(comment);
        info.setRecvUserId(recvUser);
        info.setRecvUserName(recvName);
        hongbaos.put(id, new Hongbao(info));
        final HongbaoInfo sent = copyInfo(info);
        hongbao(e -> {
            e.onHongbaoCreate(0, id);
            e.onHongbaoComingNotify(sent);
        });
        return id;
    }

    private static GrabInfo grabbed(Hongbao h, long userId) {
        for (GrabInfo g : h.grabs) {
            if (g.getUserId() == userId) {
                return g;
            }
        }
        return null;
    }

    private static HongbaoInfo copyInfo(HongbaoInfo i) {
        HongbaoInfo c = new HongbaoInfo();
        c.setHongbaoId(i.getHongbaoId());
        c.setCreatorId(i.getCreatorId());
        c.setCreatorName(i.getCreatorName());
        c.setTotalAmount(i.getTotalAmount());
        c.setCount(i.getCount());
        c.setTimeLimit(i.getTimeLimit());
        c.setFixed(i.isFixed());
        c.setComment(i.getComment());
        c.setRecvUserId(i.getRecvUserId());
        c.setRecvUserName(i.getRecvUserName());
        return c;
    }

    private static GrabInfo copyGrab(GrabInfo g) {
        GrabInfo c = new GrabInfo();
        c.setUserId(g.getUserId());
        c.setUserName(g.getUserName());
        c.setAmount(g.getAmount());
        c.setGrabTime(g.getGrabTime());
        return c;
    }

    private static LiveodItem copyItem(LiveodItem i) {
        LiveodItem c = new LiveodItem();
        c.setId(i.getId());
        c.setName(i.getName());
        c.setUrl(i.getUrl());
        c.setPosition(i.getPosition());
        c.setRepeat(i.getRepeat());
        c.setState(i.getState());
        return c;
    }

    private static PraiseUserInfo praiseUser(long userId, int total) {
        PraiseUserInfo info = new PraiseUserInfo();
        info.setUserId(userId);
        info.setTotal(total);
        return info;
    }

    private static List<PraiseInfo> praises(String type) {
        List<PraiseInfo> list = new ArrayList<>();
        for (PraiseInfo p : new ArrayList<>(praises)) {
            if (p.getPraiseId().startsWith(type + ":")) {
                list.add(p);
            }
        }
        return list;
    }

    // values

    /**
     * key=value pairs joined by '&amp;', URL-decoded; none when the text has no '='.
     */
    private static Map<String, String> params(String code) {
        Map<String, String> p = new HashMap<>();
        if (code == null || code.indexOf('=') < 0) {
            return p;
        }
        for (String pair : code.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static long longValue(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
