/*
 * Tests RtSdk's room-control calls against the stub core server; each test joins as user 4301 and
 * checks the callbacks the server echoes. Covered are hand raising, roll call, lottery, publish
 * and record states, free and chat modes, room data, responder and countdown broadcasts, the
 * host's management of other users, the lesson timer and server time, phone calls and data
 * centres. Several calls are refused locally: stopping publish or record, an eject or free-mode
 * change after giving host away, and an empty phone number. These return false or change nothing,
 * and the tests check with events.saw that no task or echo followed.
 */
package com.gensee.room;

import com.gensee.Events;
import com.gensee.routine.ExtraInitParam;
import com.gensee.routine.GSCountDownInfo;
import com.gensee.routine.GSResponderInfo;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.stubs.CoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RoomControlTest {

    /**
     * The user's own id, placed in the launch code and expected in its own echoes.
     */
    private static final long ME = 4301;

    /**
     * JUnit builds a new test object for each test method, so each test gets its own sdk and
     * recorder.
     */
    private final RtSdk sdk = new RtSdk();
    private final Events events = new Events();

    private void join() {
        // The domain parameter becomes the data centre that getCurIDC reports.
        events.join(sdk, "number=3001&nickname=Ann&uid=" + ME + "&domain=bj.example.com");
    }

    /**
     * Byte value of the State in a callback's first argument; the tests expect 1 after S_RUNNING
     * and 3 after S_PAUSED.
     */
    private static byte state(Events.Call c) {
        return ((State) c.arg(0)).getValue();
    }

    @Test
    public void handupRollcallAndLotteryComeBackFromTheServer() {
        join();
        // roomHandup returns true and the echo carries the user's own id and the message.
        assertTrue(sdk.roomHandup("may I speak", events.task("handup")));
        Events.Call up = events.await("onRoomHandup");
        assertEquals(ME, up.arg(0));
        assertEquals("may I speak", up.arg(1));
        assertTrue(sdk.roomHanddown(false, null));
        assertEquals(ME, events.await("onRoomHanddown").arg(0));

        sdk.roomRollcall(30, null);
        assertEquals(30, events.await("onRoomRollcall").arg(0));
        sdk.roomRollcallAck(null);
        assertEquals(ME, events.await("onRoomRollcallAck").arg(0));
        // Saving the roll-call result reports true to its task.
        sdk.roomSaveRollcallResult(events.task("save"));
        assertEquals(true, events.await("task:save").arg(0));

        // The lottery text comes back unchanged: RUNNING with the candidates, STOP with the
        // winner, then NONE after cancelling.
        sdk.lotteryBegin("4301:Ann,2001:Bob", null);
        Events.Call begun = events.await("onLottery");
        assertEquals(IRTEvent.STATE_RUNNING, begun.arg(0));
        assertEquals("4301:Ann,2001:Bob", begun.arg(1));
        sdk.lotteryEnd("2001:Bob", null);
        Events.Call ended = events.await("onLottery");
        assertEquals(IRTEvent.STATE_STOP, ended.arg(0));
        assertEquals("2001:Bob", ended.arg(1));
        sdk.lotteryCancel(null);
        assertEquals(IRTEvent.STATE_NONE, events.await("onLottery").arg(0));
        events.leave(sdk);
    }

    @Test
    public void publishAndRecordEchoTheirStateAndAStopIsRefusedLocally() {
        join();
        // Publishing S_RUNNING echoes state 1, and recording S_PAUSED echoes state 3.
        assertTrue(sdk.roomPublish(State.S_RUNNING.getValue(), null));
        events.await("onRoomPublish", c -> state(c) == 1);
        assertTrue(sdk.roomRecord(State.S_PAUSED.getValue(), null));
        events.await("onRoomRecord", c -> state(c) == 3);

        // A stop request is refused before reaching the server: both calls return false and
        // neither task runs.
        assertFalse(sdk.roomPublish(State.S_STOPPED.getValue(), events.task("stopPublish")));
        assertFalse(sdk.roomRecord(State.S_STOPPED.getValue(), events.task("stopRecord")));
        assertFalse(events.saw("task:stopPublish") || events.saw("task:stopRecord"));
        events.leave(sdk);
    }

    @Test
    public void freeAndChatModeChangeOnTheServersEchoAndFreeModeLowersTheHand() {
        join();
        // Defaults right after the join are free mode off and chat mode 1.
        assertFalse(sdk.isFreeMode());
        assertEquals(1, sdk.getChatMode());
        // The hand is raised first so that free mode has a hand to lower.
        sdk.roomHandup("", null);
        events.await("onRoomHandup");

        // isFreeMode is checked only after the echo, and the echo is followed by onRoomHanddown
        // for the raised hand.
        sdk.setFreeMode(true);
        assertEquals(true, events.await("onFreeMode").arg(0));
        assertTrue(sdk.isFreeMode());
        assertEquals(ME, events.await("onRoomHanddown").arg(0));

        sdk.setChatMode(0);
        assertEquals(0, events.await("onChatMode").arg(0));
        assertEquals(0, sdk.getChatMode());
        // Setting the chat mode it already has raises no onChatMode.
        sdk.setChatMode(0);
        assertFalse(events.saw("onChatMode"));
        events.leave(sdk);
    }

    @Test
    public void roomDataLayoutBroadcastAndNavigateComeBackAsSent() {
        join();
        sdk.roomSetData("score", 7, null);
        // The integer 7 comes back as a Long, so the predicate compares against Long.valueOf(7).
        events.await("onRoomData", c -> "score".equals(c.arg(0)) && Long.valueOf(7).equals(c.arg(1)));
        sdk.roomSetData("topic", "algebra", null);
        events.await("onRoomData", c -> "topic".equals(c.arg(0)) && "algebra".equals(c.arg(1)));
        sdk.roomSetWebLayout(3, null);
        assertEquals(3, events.await("onRoomWebLayoutChange").arg(0));
        sdk.roomNotifyBroadcastMsg("class starts", false, null);
        assertEquals("class starts", events.await("onRoomBroadcastMsg").arg(0));
        sdk.navigate("http://example.com/page", null);
        assertEquals("http://example.com/page", events.await("onRoomNavigate").arg(0));
        events.leave(sdk);
    }

    @Test
    public void responderAndCountDownBroadcastsBecomeTypedEvents() {
        join();
        // The task gets true, then onRoomResponsderInfo names 2001 as owner and this user (id and
        // name) as the one who succeeded.
        sdk.responder(2001, true, events.task("responder"));
        assertEquals(true, events.await("task:responder").arg(0));
        GSResponderInfo responder = (GSResponderInfo) events.await("onRoomResponsderInfo").arg(0);
        assertEquals("responder", responder.getOperatoin());
        assertEquals(2001, responder.getOwnerId());
        assertEquals(ME, responder.getSuccessId());
        assertEquals("Ann", responder.getSuccessName());

        // A broadcast of type CountDown becomes onRoomCountDown, with CId, Ctime and Cstatus read
        // as numbers.
        Map<String, String> countDown = new LinkedHashMap<>();
        countDown.put("type", "CountDown");
        countDown.put("CId", "2001");
        countDown.put("Ctime", "60");
        countDown.put("Cstatus", "1");
        CoreServer.broadcastCmd(countDown);
        GSCountDownInfo info = (GSCountDownInfo) events.await("onRoomCountDown").arg(0);
        assertEquals(2001, info.getUserId());
        assertEquals(60, info.getTime());
        assertEquals(1, info.getStatus());

        // A broadcast of any other type is passed on unchanged as the map in onRoomBroadcastCmd.
        Map<String, String> other = new LinkedHashMap<>();
        other.put("type", "Quiz");
        other.put("q", "7");
        CoreServer.broadcastCmd(other);
        assertEquals(other, events.await("onRoomBroadcastCmd").arg(0));
        events.leave(sdk);
    }

    @Test
    public void hostManagesUsersAndRolesInTheRosterUntilItGivesHostAway() {
        join();
        CoreServer.userJoin(2001, "Bob", UserInfo.ROLE_ATTENDEE);
        CoreServer.userJoin(2002, "Cid", UserInfo.ROLE_ATTENDEE);
        // Waiting for the second join makes sure both users are in the roster.
        events.await("onRoomUserJoin", c -> ((UserInfo) c.arg(0)).getId() == 2002);

        assertTrue(sdk.roomRename(2001, "Robert", null));
        events.await("onRoomUserUpdate", c -> "Robert".equals(((UserInfo) c.arg(0)).getName()));
        assertEquals("Robert", sdk.getUserById(2001).getName());

        // The status values are never asserted; only changes relative to this starting status are
        // checked.
        int plain = sdk.getUserById(2001).getStatus();
        sdk.roomSetAnnoPri(2001, null);
        assertNotEquals(plain, awaitUpdate(2001).getStatus());
        sdk.roomCancelAnnoPri(2001, null);
        assertEquals(plain, awaitUpdate(2001).getStatus());
        sdk.openUserAudio(2001, null);
        int audio = awaitUpdate(2001).getStatus();
        assertNotEquals(plain, audio);
        sdk.roomOpenUserVideo(2001, null);
        assertNotEquals(audio, awaitUpdate(2001).getStatus());
        sdk.roomCloseUserVideo(2001, null);
        // Two calls produce two updates; the first is skipped and the second must be back to the
        // starting status.
        sdk.closeUserAudio(2001, null);
        awaitUpdate(2001);
        assertEquals(plain, awaitUpdate(2001).getStatus());
        // Inviting also produces two updates, and the second holds the invited status that
        // getUserById then returns.
        sdk.roomInviteUserAudioVideo(2001, false, null);
        awaitUpdate(2001);
        int invited = awaitUpdate(2001).getStatus();
        assertNotEquals(plain, invited);
        assertEquals(invited, sdk.getUserById(2001).getStatus());
        sdk.roomInviteUserAudioVideo(2001, true, null);
        awaitUpdate(2001);
        assertEquals(plain, awaitUpdate(2001).getStatus());

        // The presenter change is reported as a long id and also updates the user's presenter
        // flag.
        sdk.roomGrantPresentor(2001, null);
        assertEquals(2001L, events.await("onRoomPresentorChanged").arg(0));
        assertTrue(awaitUpdate(2001).isPresenter());
        assertTrue(sdk.getUserById(2001).isPresenter());
        assertEquals(2001, sdk.roomGetPresentor());
        sdk.roomSetPresentor(ME, null);
        assertEquals(ME, events.await("onRoomPresentorChanged").arg(0));
        assertEquals(ME, sdk.roomGetPresentor());

        // Ejecting removes the user from the roster, so getUserById returns null.
        assertTrue(sdk.roomEjectUser(2002, false, events.task("eject")));
        assertEquals("Cid", ((UserInfo) events.await("onRoomUserLeave").arg(0)).getName());
        assertNull(sdk.getUserById(2002));

        // Giving host away updates both users; afterwards an eject returns false and setFreeMode
        // has no effect, with no task or echo.
        sdk.roomGrantHost(2001, null);
        events.await("onRoomUserUpdate", c -> ((UserInfo) c.arg(0)).getId() == ME && !((UserInfo) c.arg(0)).isHost());
        events.await("onRoomUserUpdate", c -> ((UserInfo) c.arg(0)).getId() == 2001 && ((UserInfo) c.arg(0)).isHost());
        assertFalse(sdk.getSelfUserInfo().isHost());
        assertFalse(sdk.roomEjectUser(2001, false, events.task("ejectRefused")));
        sdk.setFreeMode(true);
        assertFalse(events.saw("task:ejectRefused") || events.saw("onFreeMode"));
        assertFalse(sdk.isFreeMode());
        events.leave(sdk);
    }

    /**
     * Awaits the next roster update for the given id and returns the user it carries.
     */
    private UserInfo awaitUpdate(long id) {
        return (UserInfo) events.await("onRoomUserUpdate", c -> ((UserInfo) c.arg(0)).getId() == id).arg(0);
    }

    @Test
    public void lessonTimerAndTimesCountFromTheServersClock() throws InterruptedException {
        join();
        // Times here are in seconds, so the reported start must fall between the clock before and
        // after the call.
        long before = System.currentTimeMillis() / 1000;
        sdk.roomStartLessonTimer(null);
        long start = (Long) events.await("onLessonTimerStart").arg(0);
        assertTrue(start >= before && start <= System.currentTimeMillis() / 1000);
        // Publishing and then sleeping for more than a second make both the lesson time and the
        // publish time at least 1.
        sdk.roomPublish(State.S_RUNNING.getValue(), null);
        Thread.sleep(1100);

        sdk.pauseLessonTimer(null);
        assertEquals(true, events.await("onLessonTimerPaused").arg(0));
        sdk.isLessonTimerPaused(events.task("paused"));
        assertEquals(true, events.await("task:paused").arg(0));
        sdk.roomGetLessonTime(events.task("lesson"));
        // The predicate skips task results whose success flag is false; argument 1 of the first
        // success is the time.
        assertTrue((Integer) events.await("task:lesson", c -> (Boolean) c.arg(0)).arg(1) >= 1);
        sdk.roomPublishTime(events.task("published"));
        assertTrue((Integer) events.await("task:published", c -> (Boolean) c.arg(0)).arg(1) >= 1);
        sdk.resumeLessonTimer(null);
        assertEquals(false, events.await("onLessonTimerPaused").arg(0));
        sdk.isLessonTimerPaused(events.task("resumed"));
        assertEquals(false, events.await("task:resumed").arg(0));

        // The server time must be within 2 seconds of the local clock.
        sdk.roomGetSvrTime(events.task("svr"));
        int svr = (Integer) events.await("task:svr").arg(1);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - svr) <= 2);
        sdk.roomClassAlarm(null);
        events.await("onRoomClassAlarm");
        events.leave(sdk);
    }

    @Test
    public void phoneCallsAndDataCentresGoThroughTheCore() {
        // Phone support has to be enabled before the join.
        ExtraInitParam phone = new ExtraInitParam();
        phone.setEnablePhoneSupport(true);
        sdk.setExtraInitParam(phone);
        join();
        assertEquals("bj.example.com", sdk.getCurIDC());
        // setCurIDC reports true, and the new data centre appears last in getIDCs.
        sdk.setCurIDC("sh.example.com", events.task("idc"));
        assertEquals(true, events.await("task:idc").arg(0));
        assertEquals("sh.example.com", sdk.getCurIDC());
        IDCInfo[] idcs = sdk.getIDCs();
        assertEquals("sh.example.com", idcs[idcs.length - 1].getId());

        // An empty number is refused locally: the call returns false and its task never runs, as
        // checked at the end.
        assertFalse(sdk.roomCallPhone("", events.task("noNumber")));
        sdk.roomCallPhone("13800000000", null);
        // The calling status is 1 while the call rings and 0 after it is cancelled.
        Events.Call calling = events.await("onRoomPhoneCallingStatus");
        assertEquals("13800000000", calling.arg(0));
        assertEquals(1, calling.arg(1));
        sdk.roomCancelCalling("13800000000", null);
        Events.Call ended = events.await("onRoomPhoneCallingStatus");
        assertEquals("13800000000", ended.arg(0));
        assertEquals(0, ended.arg(1));
        assertFalse(events.saw("task:noNumber"));
        events.leave(sdk);
        // Resets the extra init parameter after leaving.
        sdk.setExtraInitParam(new ExtraInitParam());
    }
}
