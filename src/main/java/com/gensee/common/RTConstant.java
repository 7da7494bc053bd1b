/*
 * Holds shared constants for the SDK: a storage root and its log folder, preference key names,
 * launch type codes, room callback type codes and room data key strings. Every field is implicitly
 * public static final, and the nested interfaces are implicitly static, so callers read the values
 * directly without an instance.
 */
package com.gensee.common;

import android.os.Environment;

public interface RTConstant {
    /**
     * Computed once, when the interface is first initialized, from the external storage path. The
     * trailing slash lets LOG_DIR append "log/" directly, so a root of "/sdcard" gives
     * "/sdcard/gensee/rtsdk/log/".
     */
    String FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/gensee/rtsdk/";
    String LOG_DIR = FILE_DIR + "log/";
    String EMPTY_NOTE = "is not allowed empty!";

    /**
     * These key strings are used exactly as written, spelling included. Changing a value changes
     * the key itself, not just the constant's name.
     */
    interface ShareKey {
        String ACCOUT = "accout";
        String NUMBER = "number";
        String DOMAIN = "domain";
    }


    /**
     * 是否为子房间
     */
    interface Launch_Type {
        /**
         * The codes are 0, 1, 3 and 4, with 2 unassigned. They cannot be treated as a contiguous
         * range or used as array indexes.
         */
        int LAUNCH_NORMAL = 0;
        int LAUNCH_SUB = 1;
        int LAUNCH_MAIN = 3;
        int LAUNCH_UNINIT = 4;
    }

    /*
     * 房间回调的type
	 */
    interface RoomBack {
        /**
         * The codes run from 0x01 to 0x16 without gaps, 22 in all, and each is distinct. The next
         * unused value is 0x17.
         */
        int ON_JOINCONFIRM = 0x01;
        int ON_USERJOIN = 0x02;
        int ON_USERUPDATE = 0x03;
        int ON_USERLEAVE = 0x04;
        int ON_LEAVE = 0x05;
        int ON_RECONNECTING = 0x06;
        int ON_LOCK = 0x07;// 锁屏
        int ON_PUBLISH = 0x08;// 发布
        int ON_RECORD = 0x09;// 录制
        int ON_DATA = 0x0A;// 聊天/问答
        int ON_BROADCASTMSG = 0x0B;// 广播
        int ON_ROLLCALL = 0x0C;// 点名
        int ON_HANDUP = 0x0D;// 举手
        int ON_HANDDOWN = 0x0E;// 举手放下
        int ON_SETTINGSET = 0x0F;// 设置属性更新
        int ON_ROLLCALLACK = 0x10;// 签到
        int ON_DATA_CLASS_MODE = 0x11; //课堂模式切换
        int ON_DATA_CHAT_MODE = 0x12; //聊天模式切换
        int ON_JOIN_OK = 0x13;//主持人join进来了
        int ON_JOIN_INIT = 0x14;//从初始状态切换到join中
        int ON_UPGRADENOTIFY = 0x15;//升级通知
        int ON_CLASS_MODE_ERROR = 0x16;//老师切换课堂模式出错

    }

    /**
     * Most keys are dotted lower-case names, but several use underscores instead. Each value must
     * match exactly as written.
     */
    public interface RTRoomDataKey {

        String KEY_CLASS_MODE = "class.mode"; // 课堂模式， 普通 or 直播
        String KEY_CHAT_MODE = "chat.mode";// 房间内聊天模式（公开， 仅主办， 不可聊）
        String KEY_CHAT_CENSOR = "chat.censor";// 聊天消息是否开启审核（是否需要 举手审核）
        /**
         * This is the parent key for the asker setting. The numbered keys below extend this value
         * with the suffixes ".1" to ".3".
         */
        String KEY_USER_ASKER = "user.asker";// 被设置的提问者（普通version为1，2， 直播只有一个）
        String KEY_USER_ASKER_1 = "user.asker.1";// 提问者1
        String KEY_USER_ASKER_2 = "user.asker.2";// 提问者2
        String KEY_USER_ASKER_3 = "user.asker.3";// 提问者3
        String KEY_USER_ROSTRUM = "user.rostrum";// 上台间成员的id
        String KEY_MCC_ANNO_WITH_SEAT = "class.config.anno.with.seat";// 只有上麦后才可以批注
        String KEY_MCC_FORCE_TOP = "class.config.force.top";// 选择讲台后强制讲台视频置顶
        String KEY_MCC_PREVIEW_DOC = "class.config.preview.doc";//默认预览讲台中文档
        String KEY_MCC_SEAT_WITH_RACE = "class.config.seat.with.race";// 基于上麦发言的抢麦
        String KET_VIDEO_RESOLUTION_INDEX = "video.resolution.index";
        String KEY_MCC_LIVE_LAPSE_STOP = "class.config.live.lapse.stop"; // 迟滞爆破
        String KEY_MCC_LIVE_LAPSE_STOP_MINS = "class.config.live.lapse.stop.mins";// 迟滞时长
        String KEY_MCC_AUTO_RING = "class.config.auto.ring";//直播上课自动响铃
        String KEY_MCC_AUTO_REPORT = "class.config.auto.report";//上课后自动弹出上课通知
        String KEY_MCC_AUTO_END_RING = "class.config.auto.endring";//下课响铃提示
        String KEY_MCC_AUTO_RECORD = "class.config.auto.record";//自动录制
        String KEY_MCC_AUTO_STOP_RECORD = "class.config.auto.stoprecord";//自动停止录制
        String KEY_PANELIST_MIC_ENABLE = "panelist.mic.enable";//主持人不开播，嘉宾离开了，开启直播
        String KEY_SCREEN_LOC = "screen.lock";
        String KEY_ASKER_ANNO = "asker.anno";

        String KEY_TEACHER_VIDEO_SEAT = "teacher_video_seat";// 房间老师视频样式
        String KEY_ATTENDE_VIDEO_SEAT = "attende_video_seat";// 房间内学生视频样式

        String KEY_CLASS_END_COUNTDOWN = "class_end_countdown";
        String KEY_CLASS_REPORT = "class_report";//是否打开上课提示
        String KEY_CO_BROWER_MODE = "co.browse.mode";//浏览模式，
        String KEY_MCC_PRAISE_ENABLE = "class.config.praise.enable";//mcc配置是否显示选中赞扬
        String KEY_HONGBAO_KEY = "hongbao.key";//红包key
        String KEY_VCLASS_STATUS = "vclass_status";//本次自动上下课的状态
        /**
         * Unlike its neighbours, this constant has no KEY_ prefix, and its value ends in
         * "enabled".
         */
        String VIDEO_PREVIEW_ENABLE = "video.preview.enabled";//发布前是否支持音视频预览

        String KEY_VIDEO_FPS_INDEX = "video.fps.index";//视频帧率
        String KEY_VIDEO_LAYOUT_SWITCH = "video.layout.switch";//视频宫格索引
    }


}
