/*
 * Robolectric tests of votes, cards, the answer race and Q&A, each driven through RtSdk or the
 * routine and checked through callbacks recorded by an Events recorder. The vote and Q&A callbacks
 * are set before join, so the join confirmations and anything replayed at join are recorded. Vote
 * adds and publishes made within 3 s of the join are held and replayed once; one test keeps the
 * room's pool busy past that window to show a held add is still replayed. Invalid votes and
 * submits are refused with a VoteResult before the core sees them. The Q&A test steps one question
 * through each state and checks that, with history off, a rejoin brings back no questions.
 */
package com.gensee.vote;

import com.gensee.Events;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RTRoom;
import com.gensee.room.RtSdk;
import com.gensee.room.RtSdk.VoteResult;
import com.gensee.routine.IRTEvent.IQAState;
import com.gensee.routine.IRoutine;
import com.gensee.routine.UserInfo;
import com.gensee.stubs.CoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VoteQaTest {

    @Test
    public void voteLivesFromAddToDeleteWithTheJoinWindowReplayedOnce() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        // Set before join so that onVoteJoinConfirm and the replayed votes are recorded.
        sdk.setVoteCallback(events.as(IVoteCallBack.class));
        events.join(sdk, "number=3201&nickname=Vic&uid=5201");
        events.await("onVoteJoinConfirm");

        VoteGroup group = group("Lunch?", "Where", "Noodles", "Rice");
        // voteAdd passes validation and returns SUCCESS synchronously, and gives the group an id
        // read back below.
        assertEquals(VoteResult.SUCCESS, sdk.voteAdd(group, events.task("add")));
        assertEquals(true, events.await("task:add").arg(0));
        String id = group.getM_strId();
        assertFalse(id.isEmpty());
        // The true flag comes back as isM_bForce on the published group.
        sdk.votePublish(id, true, null);
        // Within 3 s of the join the add and the publish are held; the group is replayed once, published.
        VoteGroup published = (VoteGroup) events.await("onVotePublish").arg(0);
        // Only one onVotePublish is delivered for the held add and publish; no separate onVoteAdd
        // arrives.
        assertFalse(events.saw("onVoteAdd"));
        assertEquals(id, published.getM_strId());
        assertEquals("Lunch?", published.getM_strText());
        assertTrue(published.isM_bPublish() && published.isM_bForce());
        assertEquals("Rice", published.getM_questions().get(0).getM_answers().get(1).getM_strText());

        // The answer is filled in on a copy, which selects the second answer, "Rice".
        VoteGroup answer = published.cloneData();
        answer.getM_questions().get(0).getM_answers().get(1).setM_bChoose(true);
        assertEquals(VoteResult.SUCCESS, sdk.voteSubmit(answer, null));
        VoteGroup counted = (VoteGroup) events.await("onVoteSubmit").arg(0);
        // After the submit, only user 5201 has voted: 0 votes for Noodles and 1 for Rice.
        assertArrayEquals(new long[]{5201}, counted.getM_users());
        assertEquals(0, counted.getM_questions().get(0).getM_answers().get(0).getM_nResultUser());
        assertEquals(1, counted.getM_questions().get(0).getM_answers().get(1).getM_nResultUser());

        sdk.votePublishResult(id, null);
        assertTrue(((VoteGroup) events.await("onVotePublishResult").arg(0)).isM_bPublishResult());
        sdk.voteDeadline(id, null);
        assertTrue(((VoteGroup) events.await("onVoteDeadline").arg(0)).isM_bDeadline());
        sdk.voteAddThirdUrl("http://127.0.0.1/vote/7", null);
        Events.Call url = events.await("onVotePostUrl");
        assertEquals("http://127.0.0.1/vote/7", url.arg(0));
        // arg(1) is the id of the user who added the third-party URL, as a long.
        assertEquals(5201L, url.arg(1));
        sdk.voteDel(id, null);
        assertEquals(id, ((VoteGroup) events.await("onVoteDel").arg(0)).getM_strId());
        events.leave(sdk);
    }

    @Test
    public void aVoteCachedWhileThePoolIsBusyPastTheJoinWindowIsStillReplayed() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        sdk.setVoteCallback(events.as(IVoteCallBack.class));
        events.join(sdk, "number=3204&nickname=Ida&uid=5204");
        events.await("onVoteJoinConfirm");
        VoteGroup group = group("Tea?", "Which", "Green", "Black");
        group.setM_strId("v-busy");
        // The add reaches the pool inside the window; a task queued behind it holds the pool past the window's end.
        RTRoom room = RTRoom.getIns();
        // The first pool task raises OnVoteAdd with 77 as second argument, then queues a 3.5 s
        // sleep, longer than the 3 s window.
        room.postPool(() -> {
            room.getVoteEvent().OnVoteAdd(group, 77);
            room.postPool(() -> {
                try {
                    Thread.sleep(3500);
                } catch (InterruptedException e) {
                    // An interrupt fails the test instead of letting the sleep end early.
                    throw new AssertionError(e);
                }
            });
        });
        // Although the pool stays busy past the window's end, the held add is still delivered.
        assertEquals("v-busy", ((VoteGroup) events.await("onVoteAdd").arg(0)).getM_strId());
        events.leave(sdk);
    }

    @Test
    public void incompleteVotesAndUnansweredSubmitsAreRefusedBeforeTheCore() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        events.join(sdk, "number=3202&nickname=Rex&uid=5202");
        // Each group has exactly one defect, and each is refused with its own VoteResult.
        assertEquals(VoteResult.VOTE_NAME_EMPTY, sdk.voteAdd(group("", "Where", "Here"), events.task("no")));
        assertEquals(VoteResult.QUESTION_LIST_EMPTY, sdk.voteAdd(group("Lunch?", null), events.task("no")));
        assertEquals(VoteResult.QUESTON_NAME_EMPTY, sdk.voteAdd(group("Lunch?", "", "Here"), events.task("no")));
        assertEquals(VoteResult.ANSWER_LIST_EMPTY, sdk.voteAdd(group("Lunch?", "Where"), events.task("no")));
        assertEquals(VoteResult.ANSWER_CONTENT_EMPTY, sdk.voteAdd(group("Lunch?", "Where", "Here", ""), events.task("no")));
        // A group in which no answer is chosen is refused as a submit.
        assertEquals(VoteResult.VOTE_NO_ANSWER_SELECTED, sdk.voteSubmit(group("Lunch?", "Where", "Here"), events.task("no")));
        // Refused calls never invoke their task.
        assertFalse(events.saw("task:no"));
        events.leave(sdk);
    }

    @Test
    public void cardsAndTheAnswerRaceRunThroughTheCore() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        sdk.setVoteCallback(events.as(IVoteCallBack.class));
        events.join(sdk, "number=3203&nickname=Cat&uid=5203");
        IRoutine routine = RTRoom.getIns().getRoutine();

        // Card publish goes through the routine directly: three items with ids 1 to 3, texts A to
        // C and a 60 s timeout.
        routine.cardPublish(1, new int[]{1, 2, 3}, new String[]{"A", "B", "C"}, 60, null);
        Card card = (Card) events.await("onCardPublish").arg(0);
        assertArrayEquals(new int[]{1, 2, 3}, card.getItemIds());
        assertArrayEquals(new String[]{"A", "B", "C"}, card.getItemTexts());
        assertEquals(60, card.getTimeout());
        // The card owner is the local user, 5203, and the card has a non-empty command id until it
        // ends.
        assertEquals(5203L, sdk.cardCurCardOwner());
        assertFalse(sdk.cardCurCardCmdID().isEmpty());
        sdk.cardSubmit(new int[]{2, 3}, null);
        Events.Call submit = events.await("onCardSubmit");
        assertEquals(5203L, submit.arg(0));
        assertArrayEquals(new int[]{2, 3}, (int[]) submit.arg(1));
        routine.cardPublishResult(new int[]{2}, null);
        Events.Call result = events.await("onCardResultPublish");
        assertEquals(1, result.arg(0));
        assertEquals(1, result.arg(1));
        // From the submit {2, 3} on items 1, 2 and 3, the counts are 0, 1, 1; arg(3) echoes the
        // published correct items {2}.
        assertArrayEquals(new int[]{0, 1, 1}, (int[]) result.arg(2));
        assertArrayEquals(new int[]{2}, (int[]) result.arg(3));
        routine.cardEnd(null);
        events.await("onCardEnd");
        // Ending the card resets its command id to the empty string.
        assertEquals("", sdk.cardCurCardCmdID());

        assertTrue(sdk.vieToAnswerFirstStart(30, 5, null));
        // The start callback echoes the 30 and 5 passed to vieToAnswerFirstStart.
        Events.Call start = events.await("onVieToAnswerFirstStart");
        assertEquals(30, start.arg(0));
        assertEquals(5, start.arg(1));
        assertTrue(sdk.vieToAnswerFirstSubmit(null));
        Events.Call first = events.await("onVieToAnswerFirstSubmit");
        // The first answer is credited to the local user, by id and by name.
        assertEquals(5203L, first.arg(0));
        assertEquals("Cat", first.arg(1));
        assertTrue(sdk.vieToAnswerFirstEnd(null));
        events.await("onVieToAnswerFirstEnd");
        events.leave(sdk);
    }

    @Test
    public void questionGoesThroughItsStatesAndHistoryOffKeepsItFromTheNextJoin() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        sdk.setQACallback(events.as(IQACallback.class));
        // Pam joins before the local user, so she is in the roster when the question is assigned
        // to her.
        CoreServer.userJoin(5302, "Pam", UserInfo.ROLE_PANELIST);
        events.join(sdk, "number=3301&nickname=Quinn&uid=5301");
        events.await("onQaJoinConfirm");
        // A first settings update follows the join confirm; the one after qaSetState reports true
        // for both flags.
        events.await("onQaSettingUpdate");
        sdk.qaSetState(false, true, true, null);
        Events.Call setting = events.await("onQaSettingUpdate");
        assertEquals(true, setting.arg(0));
        assertEquals(true, setting.arg(1));

        sdk.qaAddQuestion("Why is the sky blue?", null);
        // Each step waits for onQaQuestion in the expected state, which next reads from arg(1).
        QaQuestion q = next(events, IQAState.QA_STATE_QUESTION);
        assertEquals("Why is the sky blue?", q.getStrQuestionContent());
        assertEquals(5301, q.getLlQuestionOwnerId());
        String id = q.getStrQuestionId();
        sdk.qaAddAnswer(id, "Scattering", null);
        assertEquals("Scattering", next(events, IQAState.QA_STATE_ANSWER).getLatestAnswer().getStrAnswerContent());
        sdk.qaPublish(id, true, null);
        assertTrue(next(events, IQAState.QA_STATE_PUBLISH).isbPublished());
        sdk.qaPush2Panelist(id, null);
        assertTrue(next(events, IQAState.QA_STATE_PUSH).isbPushed());
        sdk.qaAssign2Panelist(id, 5302, null);
        assertEquals("Pam", next(events, IQAState.QA_STATE_ASSIGN).getStrTaggedUserName());
        sdk.qaSetReplyByVoice(id, true, null);
        assertTrue(next(events, IQAState.QA_STATE_VOICE_REPLY).isReplyByVoice());
        sdk.qaNowReplyingByVoice(id, true, null);
        assertTrue(next(events, IQAState.QA_STATE_VOICE_REPLYING).isNowReplyingByVoice());
        sdk.qaNowReplyingByText(id, 30, null);
        assertEquals(id, next(events, IQAState.QA_STATE_TEXT_REPLYING).getStrQuestionId());
        sdk.qaAddSameQuestion(id, null);
        // Asking the same question adds the local user, 5301, to the question's same-ask users.
        assertTrue(next(events, IQAState.QA_STATE_ASKEXIST).getSameAskUsers().contains(5301L));
        sdk.qaVoiceReplyBegin(id, null);
        assertEquals(id, next(events, IQAState.QA_STATE_VOICE_BEGIN).getStrQuestionId());
        sdk.qaVoiceReplyEnd(id, null);
        QaQuestion replied = next(events, IQAState.QA_STATE_VOICE_END);
        // Voice reply end leaves the question replied by voice and no longer replying.
        assertTrue(replied.isRepliedByVoice() && !replied.isNowReplyingByVoice());

        // With history off, a rejoin does not bring the room's questions back.
        sdk.qaHistoryOff(true);
        // Leaving with no task, then joining again on the same RtSdk, reuses the earlier init.
        sdk.leave(false, null);
        events.await("onRoomLeave");
        sdk.join(null);
        events.await("onRoomJoin");
        events.await("onQaJoinConfirm");
        assertFalse(events.saw("onQaQuestion"));
        // The question can still be deleted by its id after the rejoin.
        sdk.qaDeleteQuestion(id, null);
        assertEquals(id, next(events, IQAState.QA_STATE_DELETE).getStrQuestionId());
        events.leave(sdk);
    }

    private static QaQuestion next(Events events, int state) {
        return (QaQuestion) events.await("onQaQuestion", c -> c.arg(1).equals(state)).arg(0);
    }

    /**
     * A vote with one question (none when question is null) and its answers.
     */
    private static VoteGroup group(String name, String question, String... answers) {
        // The question always gets id "q1" and the answers get "a0", "a1", ...; with no answers
        // the question's answer list stays empty.
        VoteGroup g = new VoteGroup();
        g.setM_strText(name);
        if (question != null) {
            VoteQuestion q = new VoteQuestion();
            q.setM_strId("q1");
            q.setM_strText(question);
            for (int i = 0; i < answers.length; i++) {
                VoteAnswer a = new VoteAnswer();
                a.setM_strId("a" + i);
                a.setM_strText(answers[i]);
                q.getM_answers().add(a);
            }
            g.getM_questions().add(q);
        }
        return g;
    }
}
