package com.gensee.stubs;

import com.gensee.card.Card;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.praise.PraiseInfo;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.UserInfo;
import com.gensee.vote.VoteGroup;

import android.graphics.ImageFormat;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

/**
 * Stands in for the maker's real-time servers, which do not exist here: the room on the server
 * whose members are this client and the users a test brings in. {@link ShadowRoutine}, the stand-in
 * for the native core, keeps the room's state here and queues what the server sends back; the core
 * delivers the queue from its heartBeat(), on the routine's task thread, to the event sinks the app
 * registered. The public static methods are the control API for tests and the start: each acts as
 * the server (or another user in the room) would.
 */
public final class CoreServer {

    /**
     * onHongbaoCreate: the balance does not cover the money.
     */
    public static final int HONGBAO_ERR_BALANCE = 1;
    /**
     * A money or count of 0 or less.
     */
    public static final int HONGBAO_ERR_PARAM = 2;
    /**
     * onHongbaoGrabHongbao: no red packet has that id.
     */
    public static final int HONGBAO_ERR_NOT_FOUND = 3;
    /**
     * The user grabbed from this red packet already.
     */
    public static final int HONGBAO_ERR_GRABBED = 4;
    /**
     * Every packet of it is taken.
     */
    public static final int HONGBAO_ERR_EMPTY = 5;
    /**
     * It is meant for another user.
     */
    public static final int HONGBAO_ERR_NOT_YOURS = 6;

    /**
     * The chat message types onChatMessage carries (0 is the one ChatEventImpl filters by group).
     */
    static final int CHAT_PUBLIC = 0;
    static final int CHAT_PRIVATE = 1;
    static final int CHAT_PANELIST = 2;

    /**
     * Bits of UserInfo.status kept by the server.
     */
    static final int STATUS_AUDIO = 0x01;
    static final int STATUS_VIDEO = 0x02;
    static final int STATUS_HANDUP = 0x04;
    static final int STATUS_ANNO = 0x08;
    static final int STATUS_TOPMOST = 0x10;

    /**
     * The id under which the core sends the video of the playing on-demand item.
     */
    static final long LOD_VIDEO_ID = 9151314442816847872L;

    // ---- the core: this client's routine and its sinks ----

    static volatile long handle;
    static long lastHandle;
    static volatile boolean inited;
    static volatile boolean joined;
    static volatile IRTEvent.IRoomEvent roomEvent;
    static volatile IRTEvent.IChatEvent chatEvent;
    static volatile IRTEvent.IAudioEvent audioEvent;
    static volatile IRTEvent.IVideoEvent videoEvent;
    static volatile IRTEvent.IDocEvent docEvent;
    static volatile IRTEvent.IVoteEvent voteEvent;
    static volatile IRTEvent.ILodEvent lodEvent;
    static volatile IRTEvent.IAsEvent asEvent;
    static volatile IRTEvent.IQaEvent qaEvent;
    static volatile IRTEvent.IHongbaoEvent hongbaoEvent;
    static volatile IRTEvent.IFtEvent ftEvent;
    static volatile IRTEvent.IMedalPraiseEvent praiseEvent;
    private static final Queue<Runnable> events = new ConcurrentLinkedQueue<>();

    // What the core was created and initialised with.
    static int videoMaxWidth, videoMaxHeight, videoMaxFps;
    static boolean phoneSupport, autoRecord;
    static int ftMaxFiles, ftMaxFileSize;
    static boolean defBlackboard;
    static int launchType, originalLaunchType;
    static String className = "", idc = "";

    // The local devices the core drives.
    static volatile long captureHandle;
    static boolean micOpen, micMuted, speakerOpen;
    static boolean vadFlag, ecFlag, noiseFlag, agcFlag;
    static final Map<Long, int[]> videoParams = new ConcurrentHashMap<>();
    static final Set<Long> displayed = ConcurrentHashMap.newKeySet();
    static final Map<Long, Frame> frames = new ConcurrentHashMap<>();
    private static final Set<Long> renderQueued = ConcurrentHashMap.newKeySet();
    static long asSinkHandle;
    static volatile PushedFrame asPushed;

    // ---- the server: the room ----

    static volatile String webBaseUrl;
    static volatile UserInfo self;
    private static final Map<Long, UserInfo> users = Collections.synchronizedMap(new LinkedHashMap<>());
    static final Set<Long> videoUsers = ConcurrentHashMap.newKeySet();
    static volatile long activeVideo;
    static final Set<Long> chatDisabled = ConcurrentHashMap.newKeySet();
    static final Map<String, Long> chatSenders = new ConcurrentHashMap<>();
    static final Map<String, Object> roomData = new ConcurrentHashMap<>();
    static byte publishState, recordState;
    static long publishSeconds, publishSince;
    static boolean locked;
    static int fakeUserBase;
    static long lessonStart, lessonPausedAt, lessonPausedTotal;
    static boolean lessonPaused;
    static boolean rollcall;
    static final Map<String, Long> calls = new ConcurrentHashMap<>();
    static long asOwner, lodOwner;
    static boolean asDouble;

    static final Map<Integer, Doc> docs = Collections.synchronizedMap(new LinkedHashMap<>());
    static final Map<String, Doc> savedDocs = new ConcurrentHashMap<>();
    static final Map<Integer, List<Page>> translations = new ConcurrentHashMap<>();
    static int currentDocId, lastDocId;

    static final Map<String, VoteGroup> votes = Collections.synchronizedMap(new LinkedHashMap<>());
    static Card card;
    static String cardCmdId = "";
    static long cardOwner;
    static final Map<Long, int[]> cardSubmits = Collections.synchronizedMap(new LinkedHashMap<>());
    static int cardSeq;
    static boolean vieActive;
    static long vieWinner;

    static final Map<String, QaQuestion> questions = Collections.synchronizedMap(new LinkedHashMap<>());
    static boolean qaAutoPush, qaAutoPublish, qaEnabled = true, qaHistoryOff;

    static final Map<String, LiveodItem> lods = Collections.synchronizedMap(new LinkedHashMap<>());
    static boolean lodWithMic;
    static volatile UserInfo lodUser;

    static final Map<Integer, FtFile> files = Collections.synchronizedMap(new LinkedHashMap<>());

    static volatile int balance;
    static final Map<String, Hongbao> hongbaos = Collections.synchronizedMap(new LinkedHashMap<>());

    static final Map<String, Integer> praiseTotals = new ConcurrentHashMap<>();
    static final List<PraiseInfo> praises = Collections.synchronizedList(new ArrayList<>());

    static int seq;

    /**
     * A document the server holds: the object handed to the core, its pages' content and the
     * annotations on each page.
     */
    static final class Doc {
        final PduDoc doc;
        String name;
        int type;
        final List<Page> pages = new ArrayList<>();
        final Map<Long, AbsAnno> annos = Collections.synchronizedMap(new LinkedHashMap<>());
        int curPage;

        Doc(PduDoc doc) {
            this.doc = doc;
        }
    }

    /**
     * One page: its id, title, size and PNG (or photo) bytes.
     */
    static final class Page {
        final int id;
        final String title;
        final int width, height;
        final byte[] data;

        Page(int id, String title, int width, int height, byte[] data) {
            this.id = id;
            this.title = title;
            this.width = width;
            this.height = height;
            this.data = data;
        }
    }

    /**
     * A file shared in the room.
     */
    static final class FtFile {
        final int id;
        final String name;
        final long owner;
        final byte[] data;

        FtFile(int id, String name, long owner, byte[] data) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.data = data;
        }
    }

    /**
     * A red packet: what was created and who grabbed how much.
     */
    static final class Hongbao {
        final HongbaoInfo info;
        int left;
        int leftAmount;
        final List<GrabInfo> grabs = new ArrayList<>();

        Hongbao(HongbaoInfo info) {
            this.info = info;
            left = info.getCount();
            leftAmount = info.getTotalAmount();
        }
    }

    /**
     * The latest video frame of a user, I420.
     */
    static final class Frame {
        final byte[] data;
        final int width, height, rotation;

        Frame(byte[] data, int width, int height, int rotation) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
        }
    }

    /**
     * The last frame our screen share pushed, as the server holds it for the room's viewers.
     */
    public static final class PushedFrame {
        public final byte[] data;
        public final int format, width, height;

        PushedFrame(byte[] data, int format, int width, int height) {
            this.data = data;
            this.format = format;
            this.width = width;
            this.height = height;
        }
    }

    private CoreServer() {
    }

    // ---- control API ----

    /**
     * Between tests: no routine, an empty room, a host to be, no balance, nothing queued. The web
     * base URL stays.
     */
    public static synchronized void reset() {
        dropCore();
        lastHandle = 0;
        defBlackboard = false;
        launchType = originalLaunchType = 0;
        className = idc = "";
        micOpen = micMuted = speakerOpen = false;
        vadFlag = ecFlag = noiseFlag = agcFlag = false;
        videoParams.clear();
        frames.clear();
        asSinkHandle = 0;
        asPushed = null;
        users.clear();
        videoUsers.clear();
        activeVideo = 0;
        chatDisabled.clear();
        chatSenders.clear();
        roomData.clear();
        publishState = recordState = 0;
        publishSeconds = publishSince = 0;
        locked = false;
        fakeUserBase = 0;
        lessonStart = lessonPausedAt = lessonPausedTotal = 0;
        lessonPaused = false;
        rollcall = false;
        calls.clear();
        asOwner = lodOwner = 0;
        asDouble = false;
        docs.clear();
        savedDocs.clear();
        translations.clear();
        currentDocId = lastDocId = 0;
        votes.clear();
        card = null;
        cardCmdId = "";
        cardOwner = 0;
        cardSubmits.clear();
        cardSeq = 0;
        vieActive = false;
        vieWinner = 0;
        questions.clear();
        qaAutoPush = qaAutoPublish = qaHistoryOff = false;
        qaEnabled = true;
        lods.clear();
        lodWithMic = false;
        lodUser = null;
        files.clear();
        balance = 0;
        hongbaos.clear();
        praiseTotals.clear();
        praises.clear();
        seq = 0;
    }

    /**
     * @param url the web services stand-in's base address (WebServices.baseUrl()); the settings the
     *            core pushes on init point there
     */
    public static void setWebBaseUrl(String url) {
        webBaseUrl = url;
    }

    /**
     * Credits the local user's red-packet balance, as paying in would.
     */
    public static void creditBalance(int amount) {
        balance += amount;
    }

    /**
     * Another user enters the room; once the local user is in it, the server announces them.
     *
     * @return the server's record of the user
     */
    public static UserInfo userJoin(long id, String name, int role) {
        UserInfo user = new UserInfo(id, name, role);
        users.put(id, user);
        if (joined) {
            final UserInfo copy = copy(user);
            room(r -> r.OnRoomUserJoin(copy));
            pushUserCount();
        }
        return user;
    }

    /**
     * A user leaves the room, with their video, share and red packets' claims as they were.
     */
    public static void userLeave(final long id) {
        if (users.remove(id) == null) {
            return;
        }
        videoLeave(id);
        if (asOwner == id) {
            asOwner = 0;
            if (joined) {
                as(a -> a.onAsEnd());
            }
        }
        if (joined) {
            room(r -> r.OnRoomUserLeave(id));
            pushUserCount();
        }
    }

    /**
     * A user in the room sends a public chat message.
     */
    public static void userChat(long id, final String text) {
        final UserInfo user = users.get(id);
        if (user == null || !joined) {
            return;
        }
        chatMessage(user, true, CHAT_PUBLIC, text, text, "msg" + (++seq), "", "", "text");
    }

    /**
     * A user's camera sends a frame: their video joins the room with the first one, and each frame
     * is rendered while the local client displays that user.
     *
     * @param i420 an I420 frame, width * height * 3 / 2 bytes
     */
    public static void userVideoFrame(long id, byte[] i420, int width, int height) {
        final UserInfo user = users.get(id);
        if (user == null) {
            return;
        }
        if (videoUsers.add(id) && joined) {
            final UserInfo copy = copy(user);
            video(v -> v.onVideoJoin(copy));
        }
        frame(id, new Frame(i420, width, height, 0));
    }

    /**
     * The playing on-demand item's decoder yields a frame; it is rendered while the local client
     * displays the item's video.
     *
     * @param i420 an I420 frame, width * height * 3 / 2 bytes
     */
    public static void lodVideoFrame(byte[] i420, int width, int height) {
        if (!videoUsers.contains(LOD_VIDEO_ID)) {
            return;
        }
        frame(LOD_VIDEO_ID, new Frame(i420, width, height, 0));
    }

    /**
     * A user's microphone picks up sound at that level: the local module hears it as its mic
     * level while its microphone is open and not muted, another user's as a speaker level while
     * theirs is open.
     */
    public static void audioLevel(final long id, final short level) {
        UserInfo user = joined ? user(id) : null;
        if (user == null) {
            return;
        }
        if (isSelf(id)) {
            if (micOpen && !micMuted) {
                audio(a -> a.onAudioMicLevel(level));
            }
        } else if ((user.getStatus() & STATUS_AUDIO) != 0) {
            audio(a -> a.onAudioSpeakerLevel(level, id));
        }
    }

    /**
     * A user (the host, say) makes a user's video the room's active one, or no longer.
     *
     * @return false when the user sends no video
     */
    public static boolean activateVideo(long id, final boolean active) {
        UserInfo user = user(id);
        if (user == null || !videoUsers.contains(id)) {
            return false;
        }
        activeVideo = active ? id : activeVideo == id ? 0 : activeVideo;
        if (joined) {
            final UserInfo copy = copy(user);
            video(v -> v.onVideoActived(copy, active));
        }
        return true;
    }

    /**
     * A user in the room opens a document from a file: an image as a photo, any other file as text
     * laid out on pages.
     *
     * @return false when the file cannot be read
     */
    public static boolean userOpenDoc(long id, String path) {
        if (!users.containsKey(id)) {
            return false;
        }
        Doc d = ShadowRoutine.load(path, new File(path).getName(), -1);
        if (d == null) {
            return false;
        }
        if (joined) {
            ShadowRoutine.open(d);
        } else {
            docs.put(d.doc.getDocId(), d);
        }
        return true;
    }

    /**
     * A user shares their screen: the share begins with the first frame, and every frame reaches
     * the local client.
     *
     * @param i420 an I420 frame, width * height * 3 / 2 bytes
     */
    public static void userScreenFrame(final long id, final byte[] i420, final int width, final int height) {
        if (!users.containsKey(id)) {
            return;
        }
        if (asOwner != id) {
            asOwner = id;
            asDouble = false;
            if (joined) {
                as(a -> a.onAsBegin(id));
            }
        }
        if (joined) {
            as(a -> {
                ByteBuffer buffer = (ByteBuffer) invoke(a, "initDirectBuffCache", new Class<?>[]{int.class},
                        i420.length);
                buffer.put(i420, 0, i420.length);
                a.onAsData(i420, width, height);
            });
        }
    }

    /**
     * The last screen frame our share pushed, or null.
     */
    public static PushedFrame sharedScreenFrame() {
        return asPushed;
    }

    /**
     * The server sends class separation: the sub-classes begin and every client is told to go to
     * its group's.
     */
    public static void classSeparate() {
        if (joined) {
            room(r -> r.onRoomClassSeparateCmd());
        }
    }

    /**
     * The server sends class reunion: every client is told to go back to the main class.
     */
    public static void classReunion() {
        if (joined) {
            room(r -> r.onRoomClassReuninCmd());
        }
    }

    /**
     * The server broadcasts a command (a CountDown or Responder, say): its key/value pairs between
     * the start and end marks.
     */
    public static void broadcastCmd(Map<String, String> pairs) {
        if (!joined) {
            return;
        }
        final List<String> flat = new ArrayList<>();
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            flat.add(e.getKey());
            flat.add(e.getValue());
        }
        broadcast(flat.toArray(new String[0]));
    }

    /**
     * The server relays a common message (a plug-in's data) to the room.
     */
    public static void roomCommon(final String text) {
        if (joined) {
            room(r -> r.OnRoomCommon(text));
        }
    }

    /**
     * The server asks the client for its logs.
     */
    public static void sendLog() {
        if (joined) {
            room(r -> r.OnRoomSendLog());
        }
    }

    // ---- the core's side ----

    /**
     * Delivers what is queued now; what those deliveries queue waits for the next beat.
     */
    static void deliver() {
        for (int n = events.size(); n > 0; n--) {
            Runnable event = events.poll();
            if (event == null) {
                return;
            }
            event.run();
        }
    }

    /**
     * The routine is gone: its sinks, its init settings and everything queued for it go with it.
     */
    static void dropCore() {
        handle = 0;
        videoMaxWidth = videoMaxHeight = videoMaxFps = 0;
        phoneSupport = autoRecord = false;
        ftMaxFiles = ftMaxFileSize = 0;
        inited = false;
        joined = false;
        self = null;
        captureHandle = 0;
        displayed.clear();
        renderQueued.clear();
        clearSinks();
        events.clear();
    }

    private static void clearSinks() {
        roomEvent = null;
        chatEvent = null;
        audioEvent = null;
        videoEvent = null;
        docEvent = null;
        voteEvent = null;
        lodEvent = null;
        asEvent = null;
        qaEvent = null;
        hongbaoEvent = null;
        ftEvent = null;
        praiseEvent = null;
    }

    static void room(Consumer<IRTEvent.IRoomEvent> e) {
        events.add(() -> accept(roomEvent, e));
    }

    static void chat(Consumer<IRTEvent.IChatEvent> e) {
        events.add(() -> accept(chatEvent, e));
    }

    static void audio(Consumer<IRTEvent.IAudioEvent> e) {
        events.add(() -> accept(audioEvent, e));
    }

    static void video(Consumer<IRTEvent.IVideoEvent> e) {
        events.add(() -> accept(videoEvent, e));
    }

    static void doc(Consumer<IRTEvent.IDocEvent> e) {
        events.add(() -> accept(docEvent, e));
    }

    static void vote(Consumer<IRTEvent.IVoteEvent> e) {
        events.add(() -> accept(voteEvent, e));
    }

    static void lod(Consumer<IRTEvent.ILodEvent> e) {
        events.add(() -> accept(lodEvent, e));
    }

    static void as(Consumer<IRTEvent.IAsEvent> e) {
        events.add(() -> accept(asEvent, e));
    }

    static void qa(Consumer<IRTEvent.IQaEvent> e) {
        events.add(() -> accept(qaEvent, e));
    }

    static void hongbao(Consumer<IRTEvent.IHongbaoEvent> e) {
        events.add(() -> accept(hongbaoEvent, e));
    }

    /**
     * Tip results go to the red-packet sink when it also takes tip events.
     */
    static void tip(Consumer<IRTEvent.ITipInfoEvent> e) {
        events.add(() -> {
            IRTEvent.IHongbaoEvent sink = hongbaoEvent;
            if (sink instanceof IRTEvent.ITipInfoEvent) {
                e.accept((IRTEvent.ITipInfoEvent) sink);
            }
        });
    }

    static void ft(Consumer<IRTEvent.IFtEvent> e) {
        events.add(() -> accept(ftEvent, e));
    }

    static void praise(Consumer<IRTEvent.IMedalPraiseEvent> e) {
        events.add(() -> accept(praiseEvent, e));
    }

    private static <T> void accept(T sink, Consumer<T> e) {
        if (sink != null) {
            e.accept(sink);
        }
    }

    /**
     * A broadcast command as the server relays it: start mark, the pairs, end mark.
     */
    static void broadcast(final String[] cmds) {
        room(r -> {
            r.onRoomBroadcastCmd("OnRoomBroadcastCmdStart", "");
            for (int i = 0; i + 1 < cmds.length; i += 2) {
                r.onRoomBroadcastCmd(cmds[i], cmds[i + 1]);
            }
            r.onRoomBroadcastCmd("OnRoomBroadcastCmdEnd", "");
        });
    }

    static void pushUserCount() {
        final int count = users().size();
        room(r -> r.OnSettingSet("user.real.count", count));
    }

    /**
     * The server relays a message from the user and remembers who sent it; the local client hears
     * it when it is among the receivers.
     */
    static void chatMessage(final UserInfo from, boolean heard, final int type, final String text,
            final String richText, final String msgId, final String subClass, final String group,
            final String contentType) {
        chatSenders.put(msgId, from.getId());
        if (heard) {
            chat(c -> c.onChatMessage(from.getId(), from.getRole(), from.getName(), type, text, richText, msgId,
                    subClass, group, contentType));
        }
    }

    /**
     * The user's video leaves the room: no longer active, displayed or kept.
     */
    static void videoLeave(final long id) {
        if (videoUsers.remove(id) && joined) {
            video(v -> v.onVideoLeave(id));
        }
        if (activeVideo == id) {
            activeVideo = 0;
        }
        displayed.remove(id);
        frames.remove(id);
    }

    /**
     * Keeps the user's latest frame, and renders it while the local client displays that user.
     */
    static void frame(long id, Frame f) {
        frames.put(id, f);
        if (displayed.contains(id)) {
            render(id);
        }
    }

    /**
     * Queues the user's latest frame for rendering: into the video module's direct buffer, then
     * onVideoData4Render.
     */
    static void render(final long userId) {
        if (!renderQueued.add(userId)) {
            return;
        }
        video(v -> {
            renderQueued.remove(userId);
            Frame f = frames.get(userId);
            if (f == null || !displayed.contains(userId)) {
                return;
            }
            ByteBuffer buffer = (ByteBuffer) invoke(v, "initDirectBuffCache",
                    new Class<?>[]{long.class, int.class}, userId, f.data.length);
            buffer.put(f.data, 0, f.data.length);
            v.onVideoData4Render(userId, f.width, f.height, ImageFormat.YUV_420_888,
                    f.width / (float) f.height, f.data, f.rotation);
        });
    }

    /**
     * Calls a module's private method, as native code does.
     */
    static Object invoke(Object target, String name, Class<?>[] types, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException(target.getClass() + " has no " + name);
    }

    /**
     * Everyone in the room, the local user first once joined.
     */
    static List<UserInfo> users() {
        List<UserInfo> all = new ArrayList<>();
        if (joined && self != null) {
            all.add(self);
        }
        all.addAll(new ArrayList<>(users.values()));
        return all;
    }

    static UserInfo user(long id) {
        UserInfo s = self;
        if (s != null && s.getId() == id) {
            return s;
        }
        if (id == LOD_VIDEO_ID) {
            return lodUser;
        }
        return users.get(id);
    }

    static boolean isSelf(long id) {
        UserInfo s = self;
        return s != null && s.getId() == id;
    }

    static long selfId() {
        UserInfo s = self;
        return s == null ? 0 : s.getId();
    }

    /**
     * What the core hands to Java: a new object with the server's record.
     */
    static UserInfo copy(UserInfo u) {
        if (u == null) {
            return null;
        }
        UserInfo c = new UserInfo(u.getId(), u.getName(), u.getRole());
        c.setGroupId(u.getGroupId());
        c.setStatus(u.getStatus());
        return c;
    }
}
