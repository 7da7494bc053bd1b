/*
 * Every method is a one-way notice with no result except onGetContext and the two onSettingQuery
 * overloads. Those three return a value to the caller, so only their answers can change what the
 * caller does next.
 */
package com.gensee.callback;

import android.content.Context;

import com.gensee.entity.LiveInfo;
import com.gensee.routine.GSCountDownInfo;
import com.gensee.routine.GSResponderInfo;
import com.gensee.routine.LayoutInfo;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

import java.util.Map;

/**
 * The app's room callback: RTRoom hands it the room events it receives from the routine, answers
 * setting queries through it and asks it for the app Context.
 */
public interface IRoomCallBack {

    Context onGetContext();

    void onInit(boolean isOk);

    /**
     * The joined user's own UserInfo comes with the result, and a flag for a failover join.
     */
    void onRoomJoin(int result, UserInfo self, boolean failover);

    void onRoomLeave(int reason);

    void onRoomReconnecting();

    void onRoomLock(boolean isLocked);

    void onRoomPublish(State state);

    void onRoomRecord(State state);

    void onChatMode(int mode);

    void onFreeMode(boolean isFree);

    /**
     * Overloaded on the value's type: a key comes with either a long or a String value, just as
     * onSettingQuery and onSettingSet are.
     */
    void onRoomData(String key, long value);

    void onRoomData(String key, String value);

    void onRoomUserJoin(UserInfo userInfo);

    void onRoomUserUpdate(UserInfo userInfo);

    void onRoomUserLeave(UserInfo userInfo);

    void onRoomBroadcastMsg(String msg);

    void onRoomRollcall(int timeOut);

    /**
     * The ack names only the user who answered; the timeout is given once, with the rollcall
     * itself.
     */
    void onRoomRollcallAck(long userId);

    /**
     * Hand-up carries a data string besides the user id, while hand-down carries only the id.
     */
    void onRoomHandup(long userId, String data);

    void onRoomHanddown(long userId);

    void onRoomPhoneServiceStatus(boolean available);

    void onRoomPhoneCallingStatus(String phoneNum, int status, int duration);

    /**
     * The int query passes a fallback value along with the key; the String overload passes no
     * fallback.
     */
    int onSettingQuery(String key, int defaultValue);

    String onSettingQuery(String key);

    void onSettingSet(String key, int value);

    void onSettingSet(String key, String value);

    void OnUpgradeNotify(String downloadUrl);

    void onNetworkReport(byte level);

    void onNetworkBandwidth(int upload, int download);

    void onRoomNavigate(String url);

    void onLottery(byte winnerType, String winnerInfo);

    void onRandomSelect(byte winnerType, String winnerInfo);

    void onRoomWebLayoutChange(int layout);

    void onLessonTimerPaused(boolean isPause);

    void onLessonTimerStart(long start);

    void onRoomClassAlarm(int alarm);

    void onRoomCountDown(GSCountDownInfo info);

    void onRoomResponsderInfo(GSResponderInfo info);

    void onRoomBroadcastCmd(Map<String, String> cmd);

    void onLayoutSync(LayoutInfo info);

    void onRoomPresentorChanged(long userId);

    void onRoomClassReuninCmd();

    void onRoomClassSeparateCmd();

    void onRoomSubClassUserNum(int num);

    void onRoomDBTDataPrepared();

    void onLiveInfo(LiveInfo liveInfo);
}
