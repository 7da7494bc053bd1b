/*
 * Robolectric tests of chat through RtSdk against the stub core server and a local web-service
 * stub. They cover sending public, private and panelist messages, refusals before sending,
 * sub-class filtering of incoming public messages, chat muting, both censor forms and the word
 * filter. Before each test the local user joins as host and a second attendee, BOB, joins. After
 * each test the room is left and the web stub stopped.
 */
package com.gensee.chat;

import com.gensee.Events;
import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.room.RTRoom;
import com.gensee.room.RtSdk;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.UserInfo;
import com.gensee.stubs.CoreServer;
import com.gensee.stubs.WebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final long SELF = 4242;
    private static final long BOB = 77;

    private Events events;
    private RtSdk sdk;

    @Before
    public void joinRoom() throws Exception {
        // The web stub must run before the core is pointed at its base URL. The URL is reset to
        // null after the test.
        WebServices.start();
        CoreServer.setWebBaseUrl(WebServices.baseUrl());
        events = new Events();
        sdk = new RtSdk();
        // The launch number 3001 is the class id that incoming messages are matched against later.
        events.join(sdk, "number=3001&nickname=Ann&uid=" + SELF + "&siteId=66");
        sdk.setChatCallback(events.as(IChatCallBack.class));
        CoreServer.userJoin(BOB, "Bob", UserInfo.ROLE_ATTENDEE);
        // The test waits for BOB's join so that private messages to BOB and the role lookup from
        // the user list have that user present.
        events.await("onRoomUserJoin", c -> ((UserInfo) c.arg(0)).getId() == BOB);
    }

    @After
    public void leaveRoom() {
        events.leave(sdk);
        WebServices.stop();
        CoreServer.setWebBaseUrl(null);
    }

    private static ChatMsg msg(String text, String rich, String id) {
        ChatMsg m = new ChatMsg();
        m.setContent(text);
        m.setRichText(rich);
        m.setId(id);
        m.setContentType("text");
        return m;
    }

    /**
     * Consumes only the message with that id; other recorded messages stay for later awaits.
     */
    private ChatMsg received(String id) {
        return (ChatMsg) events.await("onChatMessage", c -> id.equals(((ChatMsg) c.arg(0)).getId())).arg(0);
    }

    @Test
    public void publicPrivateAndPanelistMessagesArriveAsSentAndInvalidOnesAreRefused() {
        // The boolean return tells whether the message was accepted for sending; the task reports
        // the server's result.
        assertTrue(sdk.chatWithPublic(msg("hello all", "<b>hello all</b>", "m1"), events.task("public")));
        assertEquals(true, events.await("task:public").arg(0));
        ChatMsg got = received("m1");
        // The message types asserted here are 0 for public, 1 for private and 2 for panelist.
        assertEquals(0, got.getChatMsgType());
        assertEquals("hello all", got.getContent());
        assertEquals("<b>hello all</b>", got.getRichText());
        assertEquals("Ann", got.getSender());
        assertEquals(SELF, got.getSenderId());
        assertEquals(UserInfo.ROLE_HOST, got.getSenderRole());
        assertEquals("text", got.getContentType());

        // A private message reaches only its receiver: the one to Bob goes out, the one to self comes back.
        ChatMsg toBob = msg("psst", null, "m2");
        toBob.setReceiverId(BOB);
        // A private message to BOB does not come back to the sender, so only its task is awaited.
        assertTrue(sdk.chatWithPersion(toBob, events.task("toBob")));
        assertEquals(true, events.await("task:toBob").arg(0));
        ChatMsg toSelf = msg("note to self", null, "m3");
        toSelf.setReceiverId(SELF);
        assertTrue(sdk.chatWithPersion(toSelf, null));
        got = received("m3");
        assertEquals(1, got.getChatMsgType());
        assertEquals("note to self", got.getContent());
        // With no rich text the plain text is sent as rich text.
        assertEquals("note to self", got.getRichText());

        // The host is among the panelists.
        assertTrue(sdk.chatWithPanelist(msg("hosts only", "<i>hosts only</i>", "m4"), null));
        got = received("m4");
        assertEquals(2, got.getChatMsgType());
        assertEquals("<i>hosts only</i>", got.getRichText());

        // Refused before anything is sent: no text, or a private message without its receiver.
        assertFalse(sdk.chatWithPublic(msg("", "", "m5"), events.task("empty")));
        assertFalse(sdk.chatWithPanelist(msg(null, null, "m6"), events.task("empty")));
        assertFalse(sdk.chatWithPersion(msg("to nobody", null, "m7"), events.task("empty")));
        assertFalse(events.saw("task:empty"));
        assertFalse(events.saw("onChatMessage"));

        // A public message for another sub class is dropped; one for this class (the class id), or
        // a private one, is not. A missing role is taken from the user list.
        IRTEvent.IChatEvent core = RTRoom.getIns().getChatEvent();
        core.onChatMessage(BOB, 0, "Bob", 0, "elsewhere", "elsewhere", "b1", "9999", "", "text");
        core.onChatMessage(BOB, 0, "Bob", 0, "here", "here", "b2", "3001", "", "text");
        core.onChatMessage(BOB, 0, "Bob", 1, "to you", "to you", "b3", "9999", "", "text");
        got = received("b2");
        assertEquals("Bob", got.getSender());
        assertEquals(UserInfo.ROLE_ATTENDEE, got.getSenderRole());
        assertEquals("to you", received("b3").getContent());
        // b2 and b3 were consumed, so no remaining onChatMessage means b1 was dropped.
        assertFalse(events.saw("onChatMessage"));
    }

    @Test
    public void chatEnableAndBothCensorFormsReachTheirUsers() {
        assertTrue(sdk.chatEable(SELF, false, events.task("mute")));
        assertEquals(true, events.await("task:mute").arg(0));
        // Muting the local user reports success to the task and then onChatEnable(false) to that
        // user.
        assertEquals(false, events.await("onChatEnable").arg(0));
        // Muted: the server takes no message.
        assertTrue(sdk.chatWithPublic(msg("still here?", null, "m1"), events.task("muted")));
        // The send call still returns true, but the server refuses the message and the task
        // reports false.
        assertEquals(false, events.await("task:muted").arg(0));
        sdk.chatEable(SELF, true, null);
        assertEquals(true, events.await("onChatEnable").arg(0));
        assertTrue(sdk.chatWithPublic(msg("back", null, "m2"), null));
        assertEquals("back", received("m2").getContent());

        // Muting Bob is told to Bob only.
        sdk.chatEable(BOB, false, events.task("muteBob"));
        assertEquals(true, events.await("task:muteBob").arg(0));
        // Muting BOB brings the local user no onChatEnable.
        assertFalse(events.saw("onChatEnable"));

        CoreServer.userChat(BOB, "spam");
        // The id of BOB's message, which the stub core assigned, is needed for the censor by
        // message.
        String id = ((ChatMsg) events.await("onChatMessage", c -> "spam".equals(((ChatMsg) c.arg(0)).getContent()))
                .arg(0)).getId();
        // Censoring by message id reports (sender id, message id). Censoring by user id reports
        // the same sender with an empty message id.
        assertTrue(sdk.chatSendCensorMsg(id, null));
        Events.Call censor = events.await("onChatCensor");
        assertEquals(BOB, censor.arg(0));
        assertEquals(id, censor.arg(1));
        assertTrue(sdk.chatSendCensorMsg(BOB, null));
        censor = events.await("onChatCensor");
        assertEquals(BOB, censor.arg(0));
        assertEquals("", censor.arg(1));
    }

    @Test
    public void textFilterAsksTheSitesWordServiceAndHandsBackTheFilteredText() throws Exception {
        // The stub word service returns these words, and each is replaced by as many asterisks as
        // it has letters. The answer comes through the callback, so the test polls for up to 10 s.
        WebServices.setFilterWords(Arrays.asList("darn", "heck"));
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        sdk.textFilter("darn it, what the heck", answers::add);
        assertEquals("**** it, what the ****", answers.poll(10, TimeUnit.SECONDS));
    }
}
