/*
 * Robolectric tests that drive RtSdk through the room's lifecycle: init by launch code, by
 * parameters or by web API, then join, roster changes, leave and release, class separate and
 * reunion, extensions, network reconnects and a leave that the server never confirms. Each test
 * builds a fresh RtSdk and an Events recorder, hands the recorder's room callback to init, and
 * waits for onInit before joining. It then reads results back from the recorder by callback name.
 * The CoreServer stub plays the server side, pushing user joins and leaves, class commands and
 * common messages. RTRoom.getIns() and GenseeConfig.getIns() are singletons shared across tests,
 * so each test ends by leaving through the recorder.
 */
package com.gensee.room;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.gensee.Events;
import com.gensee.callback.IRoomCallBack;
import com.gensee.common.GenseeConfig;
import com.gensee.entity.LoginResEntity;
import com.gensee.routine.ExtraInitParam;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.service.IBaseExtension;
import com.gensee.stubs.CoreServer;
import com.gensee.stubs.WebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RoomLifecycleTest {

    @Test
    public void launchCodeInitJoinsAsTheGivenUserAndLeaves() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        // events.join runs init and join with this launch code and returns the onRoomJoin call:
        // arg(1) is the local user and arg(2) is false here, unlike the true seen after a network
        // change in networkChangeReconnectsWithTheFailoverFlag.
        Events.Call joined = events.join(sdk, "number=3001&nickname=Ann&uid=4242");
        UserInfo self = (UserInfo) joined.arg(1);
        assertEquals(4242, self.getId());
        assertEquals(false, joined.arg(2));
        // The local user's name and id come from the nickname and uid parameters of the launch
        // code.
        assertEquals("Ann", sdk.getSelfUserInfo().getName());
        assertEquals(4242, sdk.getSelfUserInfo().getId());
        events.leave(sdk);
    }

    @Test
    public void launchCodeInitStoresTheSettingsTheServerPushes() throws Exception {
        // The web-service stub is started and the core pointed at its base URL; the finally block
        // resets the URL to null and stops the stub so later tests do not reach it.
        WebServices.start();
        CoreServer.setWebBaseUrl(WebServices.baseUrl());
        try {
            RtSdk sdk = new RtSdk();
            Events events = new Events();
            // initWithLaunchCode returns true at once, but the outcome arrives asynchronously as
            // onInit(true).
            assertTrue(sdk.initWithLaunchCode("", "number=3002&subject=Maths&nickname=Bo&uid=71&siteId=77"
                    + "&serviceType=training", events.room()));
            assertEquals(true, events.await("onInit").arg(0));
            assertEquals("Maths", setting(events, "training.class.name"));
            // The preview URL is the stub's base URL plus "/training/site/s/" and the room number,
            // 3002.
            assertEquals(WebServices.baseUrl() + "/training/site/s/3002", setting(events, "url.for.preview.of.webplayer"));
            // The room's entity is rebuilt from what the server pushed.
            LoginResEntity entity = RTRoom.getIns().getEntity();
            assertEquals("Bo", entity.getNickName());
            assertEquals(71, entity.getUserId());
            assertEquals("3002", entity.getWebcastId());
            assertEquals(77, entity.getSiteId());
            // serviceType=training in the launch code is stored in the entity as "1".
            assertEquals("1", entity.getServicetype());
            events.leave(sdk);
        } finally {
            CoreServer.setWebBaseUrl(null);
            WebServices.stop();
        }
    }

    @Test
    public void paramInitReadsTheLoginEntityAndJoins() {
        LoginResEntity entity = new LoginResEntity();
        entity.setRewardConfig("1,5,10");
        entity.setMedalEnable(true);
        // The login entity must be in GenseeConfig before initWithParam, which reads the reward
        // range and medal flag from it and pushes them as settings.
        GenseeConfig.getIns().setLoginResEntity(entity);
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        assertTrue(sdk.initWithParam("", "number=3003&nickname=Cy&uid=72", events.room()));
        assertEquals("1,5,10", setting(events, "reward.range"));
        // The medal flag, true on the entity, comes back as the int 1.
        assertEquals(1, setting(events, "medal.enable"));
        assertEquals(true, events.await("onInit").arg(0));
        sdk.join(events.task("join"));
        // The predicate skips any onRoomJoin whose result code is not 0, so only the successful
        // join is read.
        UserInfo self = (UserInfo) events.await("onRoomJoin", c -> c.arg(0).equals(0)).arg(1);
        assertEquals(72, self.getId());
        assertEquals("Cy", self.getName());
        events.leave(sdk);
    }

    @Test
    public void webApiInitHandsTheEntityToTheRoom() {
        LoginResEntity entity = new LoginResEntity();
        entity.setClientApi("http://live.example.com/webapi");
        entity.setSiteId(55);
        entity.setWebcastId("w-9");
        entity.setUserId(9001);
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        // The extension is registered before init; its init call later receives the very entity
        // passed to initWithWebApi, as the assertSame below checks.
        sdk.registerExtension(extension(events));
        assertTrue(sdk.initWithWebApi(entity, events.room()));
        // The entity's site id and webcast id are pushed as the site.id and training.class.id
        // settings.
        assertEquals(55, setting(events, "site.id"));
        assertEquals("w-9", setting(events, "training.class.id"));
        assertEquals(true, events.await("onInit").arg(0));
        sdk.join(events.task("join"));
        assertEquals(9001, ((UserInfo) events.await("onRoomJoin").arg(1)).getId());
        assertSame(entity, events.await("init").arg(0));
        events.leave(sdk);
    }

    @Test
    public void extraInitParamReachesTheCoreAtTheNextCreateOnly() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        // Phone support and server-side recording are set only for the next routine that gets
        // created; the second join below shows they do not carry over.
        ExtraInitParam param = new ExtraInitParam();
        param.setEnablePhoneSupport(true);
        param.setAutoRecordOnServer(true);
        sdk.setExtraInitParam(param);
        events.join(sdk, "number=3004&nickname=Di&uid=73");
        assertEquals(true, events.await("onRoomPhoneServiceStatus").arg(0));
        // States are compared by getValue, so this holds whatever State instance the callback
        // passes.
        assertEquals(State.S_RUNNING.getValue(), ((State) events.await("onRoomRecord").arg(0)).getValue());
        events.leave(sdk);
        // Released with the routine: the next session is created without it.
        events.join(sdk, "number=3004&nickname=Di&uid=73");
        assertEquals(false, events.await("onRoomPhoneServiceStatus").arg(0));
        events.leave(sdk);
    }

    @Test
    public void failedInitAndJoinAreReported() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        // A null callback and a null entity are refused synchronously, and neither reaches onInit.
        assertFalse(sdk.initWithLaunchCode("", "number=3005", null));
        assertFalse(sdk.initWithWebApi(null, events.room()));
        assertFalse(events.saw("onInit"));
        // The proxy forwards every callback to the recorder except onGetContext, which returns
        // null; without a context, init returns false but still reports onInit(false).
        IRoomCallBack noContext = (IRoomCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IRoomCallBack.class}, (p, m, a) -> m.getName().equals("onGetContext") ? null
                        : m.invoke(events.room(), a));
        assertFalse(sdk.initWithLaunchCode("", "number=3005", noContext));
        assertEquals(false, events.await("onInit").arg(0));
        // No routine was created: the join fails at once, to the room and to the task.
        sdk.join(events.task("join"));
        Events.Call failed = events.await("onRoomJoin");
        // The failed join carries result code 1 and no user.
        assertEquals(1, failed.arg(0));
        assertNull(failed.arg(1));
        assertEquals(false, events.await("task:join").arg(0));
        events.leave(sdk);
    }

    @Test
    public void usersFollowTheRoomsJoinUpdateAndLeave() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        events.join(sdk, "number=3006&nickname=Ann&uid=74");
        // The stub adds Zed as attendee and Bea as presenter; waiting for id 6, the later join,
        // comes before the lists are read.
        CoreServer.userJoin(5, "Zed", UserInfo.ROLE_ATTENDEE);
        CoreServer.userJoin(6, "Bea", UserInfo.ROLE_PRESENTOR);
        events.await("onRoomUserJoin", c -> ((UserInfo) c.arg(0)).getId() == 6);
        // getSortUsers is expected to return the local user Ann, then Bea, then Zed, while
        // getAllUsers holds the same three.
        assertEquals(Arrays.asList("Ann", "Bea", "Zed"), names(sdk.getSortUsers()));
        assertEquals(3, sdk.getAllUsers().size());
        assertEquals("Zed", sdk.getUserById(5).getName());
        // roomRename returns true at once; the new name shows only after onRoomUserUpdate arrives
        // for user 5.
        assertTrue(sdk.roomRename(5, "Zoe", events.task("rename")));
        events.await("onRoomUserUpdate", c -> ((UserInfo) c.arg(0)).getId() == 5);
        assertEquals("Zoe", sdk.getUserById(5).getName());
        CoreServer.userLeave(5);
        // The leave callback still carries the renamed user, after which getUserById(5) returns
        // null.
        assertEquals("Zoe", ((UserInfo) events.await("onRoomUserLeave").arg(0)).getName());
        assertNull(sdk.getUserById(5));
        assertEquals(Arrays.asList("Ann", "Bea"), names(sdk.getAllUsers()));
        assertEquals(74, sdk.getSelfUserInfo().getId());
        // clearAllUsers empties the roster, the local user included.
        sdk.clearAllUsers();
        assertTrue(sdk.getAllUsers().isEmpty());
        assertNull(sdk.getSelfUserInfo());
        events.leave(sdk);
    }

    @Test
    public void leaveAndReleaseLeaveAStateANewInitWorksIn() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        events.join(sdk, "number=3007&nickname=Eve&uid=75");
        assertTrue(sdk.leave(false, events.task("leave")));
        // A confirmed leave reports reason 0 to the room, true to the task, and clears the local
        // user.
        assertEquals(0, events.await("onRoomLeave").arg(0));
        assertEquals(true, events.await("task:leave").arg(0));
        assertNull(sdk.getSelfUserInfo());
        sdk.release(events.task("release"));
        assertEquals(true, events.await("task:release").arg(0));
        // After leave and release, a new init and join with another number and user succeeds on
        // the same RtSdk.
        Events.Call again = events.join(sdk, "number=3008&nickname=Fay&uid=76");
        assertEquals("Fay", ((UserInfo) again.arg(1)).getName());
        assertEquals(76, sdk.getSelfUserInfo().getId());
        events.leave(sdk);
    }

    @Test
    public void separateAndReunionCommandsLetTheRoomRelaunch() {
        LoginResEntity entity = new LoginResEntity();
        // Conference type 5 with a master room id is read from the login entity; in this setup the
        // core reports launch type 3 while in the main class.
        entity.setConfType(5);
        entity.setMasterRoomId("m-1");
        GenseeConfig.getIns().setLoginResEntity(entity);
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        assertTrue(sdk.initWithParam("", "number=3009&nickname=Ida&uid=77", events.room()));
        assertEquals(true, events.await("onInit").arg(0));
        sdk.join(events.task("join"));
        events.await("onRoomJoin");
        assertEquals(3, launchType(events));
        // Before any separate command arrives, switchRoomToSubClass is refused.
        assertFalse(sdk.switchRoomToSubClass());

        CoreServer.classSeparate();
        events.await("onRoomClassSeparateCmd");
        // Once the separate command has arrived, switching rejoins as the same user 77 with launch
        // type 1, and never goes through onRoomLeave.
        assertTrue(sdk.switchRoomToSubClass());
        assertEquals(77, ((UserInfo) events.await("onRoomJoin", c -> c.arg(0).equals(0)).arg(1)).getId());
        assertEquals(1, launchType(events));

        CoreServer.classReunion();
        events.await("onRoomClassReuninCmd");
        // The reunion command allows switching back to the main class, and launch type 3 again.
        assertTrue(sdk.switchRoomToMainClass());
        events.await("onRoomJoin", c -> c.arg(0).equals(0));
        assertEquals(3, launchType(events));
        assertFalse(events.saw("onRoomLeave"));

        // A command still pending at leave and release is not carried into the next session.
        CoreServer.classReunion();
        events.await("onRoomClassReuninCmd");
        events.leave(sdk);
        Events next = new Events();
        // A fresh recorder for the next session; the pending reunion is gone, so
        // switchRoomToMainClass returns false.
        next.join(sdk, "number=3011&nickname=Ida&uid=77");
        assertFalse(sdk.switchRoomToMainClass());
        assertFalse(next.saw("onRoomLeave"));
        next.leave(sdk);
    }

    @Test
    public void extensionIsInitialisedOnJoinAndGetsCommonMessages() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        sdk.registerExtension(extension(events));
        events.join(sdk, "number=3010&nickname=Kim&uid=78");
        // The extension's init gets an entity built from the launch code: nickname, uid and the
        // room number as webcast id.
        LoginResEntity entity = (LoginResEntity) events.await("init").arg(0);
        assertEquals("Kim", entity.getNickName());
        assertEquals(78, entity.getUserId());
        assertEquals("3010", entity.getWebcastId());
        CoreServer.roomCommon("{\"quiz\":7}");
        // A common message from the server reaches the extension's notify unchanged as the same
        // JSON string.
        assertEquals("{\"quiz\":7}", events.await("notify").arg(0));
        // Registered once joined: initialised at once.
        sdk.registerExtension(extension(events));
        assertEquals(78, ((LoginResEntity) events.await("init").arg(0)).getUserId());
        events.leave(sdk);
    }

    @Test
    public void networkChangeReconnectsWithTheFailoverFlag() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        events.join(sdk, "number=3011&nickname=Gus&uid=79");
        // A connectivity broadcast through the Robolectric application triggers a reconnect, then
        // a rejoin as the same user with arg(2) true.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        events.await("onRoomReconnecting");
        Events.Call rejoined = events.await("onRoomJoin");
        assertEquals(0, rejoined.arg(0));
        assertEquals(79, ((UserInfo) rejoined.arg(1)).getId());
        assertEquals(true, rejoined.arg(2));
        events.leave(sdk);
    }

    @Test
    public void unconfirmedLeaveIsReportedOnceAfterFifteenSeconds() throws Exception {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        events.join(sdk, "number=3012&nickname=Hal&uid=80");
        // The server's answers no longer reach the room, so the leave is never confirmed.
        RTRoom.getIns().getRoutine().setRoomEvent(null);
        long start = System.currentTimeMillis();
        assertTrue(sdk.leave(false, events.task("leave")));
        assertFalse(events.saw("onRoomLeave"));
        // Sleeps until 14 s after the leave began; no onRoomLeave may appear by then.
        Thread.sleep(14000 - (System.currentTimeMillis() - start));
        assertFalse(events.saw("onRoomLeave"));
        assertEquals(0, events.await("onRoomLeave").arg(0));
        // The fallback onRoomLeave, with reason 0, arrives no earlier than 15 s after the leave
        // started.
        assertTrue(System.currentTimeMillis() - start >= 15000);
        assertNull(sdk.getSelfUserInfo());
        // No further onRoomLeave may follow the one awaited.
        assertFalse(events.saw("onRoomLeave"));
        events.leave(sdk);
    }

    private static Object setting(Events events, String key) {
        // Waits for the onSettingSet call whose key, arg(0), matches and returns its value,
        // arg(1).
        return events.await("onSettingSet", c -> key.equals(c.arg(0))).arg(1);
    }

    /** An extension whose calls are recorded by the events. */
    private static IBaseExtension extension(Events events) {
        // Each IBaseExtension call goes to the invocation handler behind events.callback, so init
        // and notify are recorded under those names and read back by await.
        return (IBaseExtension) Proxy.newProxyInstance(RoomLifecycleTest.class.getClassLoader(),
                new Class<?>[]{IBaseExtension.class},
                (p, m, a) -> Proxy.getInvocationHandler(events.callback).invoke(p, m, a));
    }

    /** The launch type the core is in now. */
    private static int launchType(Events events) {
        // roomGetCurLaunchType answers through the task, and arg(1) of task:launch holds the type.
        RTRoom.getIns().getRoutine().roomGetCurLaunchType(events.task("launch"));
        return (int) events.await("task:launch").arg(1);
    }

    private static List<String> names(List<UserInfo> users) {
        // Keeps the list's order, since the assertions compare names in order.
        List<String> names = new ArrayList<>();
        for (UserInfo u : users) {
            names.add(u.getName());
        }
        return names;
    }
}
