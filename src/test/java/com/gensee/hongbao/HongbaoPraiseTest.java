/*
 * Robolectric tests cover red packets, tips and praise on an RtSdk joined through `Events`, with
 * `CoreServer` used to add users and credit the balance. `joinedSdk` joins as `SELF`, then
 * registers the hongbao and tip callbacks as `events` proxies. Each test calls an SDK method and
 * awaits the callback that `events` recorded, matching by argument when several callbacks of one
 * name can arrive. The reward test also starts `WebServices`, points `CoreServer` at it and reads
 * back the payments it received, then undoes both in `finally`.
 */
package com.gensee.hongbao;

import com.gensee.Events;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.entity.Reward;
import com.gensee.entity.RewardResult;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.room.RtSdk;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.UserInfo;
import com.gensee.stubs.CoreServer;
import com.gensee.stubs.WebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HongbaoPraiseTest {

    /**
     * `SELF` is the uid in the join string; `BOB` joins only through `CoreServer.userJoin`.
     */
    private static final long SELF = 4242;
    private static final long BOB = 77;

    /**
     * The callbacks are registered after `join`.
     */
    private RtSdk joinedSdk(Events events) {
        RtSdk sdk = new RtSdk();
        events.join(sdk, "number=3001&nickname=Ann&uid=" + SELF);
        sdk.setHongbaoCallback(events.as(IHongbaoCallBack.class));
        sdk.setTipInfoCallback(events.as(ITipInfoCallBack.class));
        return sdk;
    }

    @Test
    public void packetIsRefusedWhileTheBalanceIsUnpaid() {
        Events events = new Events();
        RtSdk sdk = joinedSdk(events);

        assertTrue(sdk.queryBalance(events.task("balance")));
        // Arg 1 is the balance, which is 0 before any credit.
        assertEquals(0, events.await("onHongbaoQueryBalance").arg(1));
        // The older name goes the same way as createRandomHongbao.
        assertTrue(sdk.hongbaoCreateRandom(3, 100, 0, false, "luck", events.task("create")));
        Events.Call created = events.await("onHongbaoCreate");
        // With no balance, the create reports the balance error and an empty packet id, the task
        // reports false, and no packet is announced.
        assertEquals(CoreServer.HONGBAO_ERR_BALANCE, created.arg(0));
        assertEquals("", created.arg(1));
        assertEquals(false, events.await("task:create").arg(0));
        assertFalse(events.saw("onHongbaoComingNotify"));
        sdk.queryHongbaoList(null);
        // No packet was created, so the list is empty.
        assertEquals(0, ((HongbaoInfo[]) events.await("onHongbaoQueryHongbaoList").arg(0)).length);
        events.leave(sdk);
    }

    @Test
    public void creditedPacketIsCreatedAnnouncedGrabbedAndListed() {
        Events events = new Events();
        RtSdk sdk = joinedSdk(events);
        CoreServer.userJoin(BOB, "Bob", UserInfo.ROLE_ATTENDEE);
        // 150 covers both packets below: 100 + 50.
        CoreServer.creditBalance(150);

        // 3 packets sharing 100: the count and the money reach the core as such.
        assertTrue(sdk.createRandomHongbao(3, 100, 0, false, "luck", events.task("random")));
        assertEquals(true, events.await("task:random").arg(0));
        String id = (String) events.await("onHongbaoCreate").arg(1);
        HongbaoInfo info = (HongbaoInfo) events.await("onHongbaoComingNotify").arg(0);
        assertEquals(id, info.getHongbaoId());
        assertEquals(3, info.getCount());
        assertEquals(100, info.getTotalAmount());
        // The creator is the joined user's uid.
        assertEquals(SELF, info.getCreatorId());
        assertEquals("luck", info.getComment());

        // One packet of 50 that only Bob may open.
        assertTrue(sdk.createHongbaoForSomeBody(1, 50, BOB, "Bob", "for you", events.task("direct")));
        assertEquals(true, events.await("task:direct").arg(0));
        HongbaoInfo direct = (HongbaoInfo) events.await("onHongbaoComingNotify").arg(0);
        assertEquals(50, direct.getTotalAmount());
        assertEquals(BOB, direct.getRecvUserId());
        sdk.grabHongbao(direct.getHongbaoId(), null);
        // `SELF` is not the named receiver, so the grab fails. Matching on arg 1 picks the reply
        // for this packet.
        assertEquals(CoreServer.HONGBAO_ERR_NOT_YOURS, events.await("onHongbaoGrabHongbao",
                c -> c.arg(1).equals(direct.getHongbaoId())).arg(0));

        sdk.grabHongbao(id, null);
        Events.Call grab = events.await("onHongbaoGrabHongbao", c -> c.arg(1).equals(id));
        assertEquals(0, grab.arg(0));
        // Arg 2 is the amount this grab received; it is not fixed and is checked against later
        // replies.
        int amount = (Integer) grab.arg(2);
        Events.Call grabbed = events.await("onHongbaoGrabbedNotify");
        assertEquals(id, grabbed.arg(0));
        assertEquals(SELF, ((GrabInfo) grabbed.arg(1)).getUserId());
        assertEquals(amount, ((GrabInfo) grabbed.arg(1)).getAmount());
        // Arg 2 is 2 after one of the 3 packets has been taken.
        assertEquals(2, grabbed.arg(2));
        sdk.grabHongbao(id, null);
        // A second grab by the same user is refused.
        assertEquals(CoreServer.HONGBAO_ERR_GRABBED, events.await("onHongbaoGrabHongbao").arg(0));

        sdk.queryHongbaoGrabList(id, null);
        GrabInfo[] grabs = (GrabInfo[]) events.await("onHongbaoQueryHongbaoGrabList").arg(1);
        assertEquals(1, grabs.length);
        assertEquals(amount, grabs[0].getAmount());
        sdk.querySelfGrabList(null);
        UserGrabInfo[] mine = (UserGrabInfo[]) events.await("onHongbaoQuerySelfGrabList").arg(0);
        assertEquals(1, mine.length);
        assertEquals(id, mine[0].getHongbaoId());
        assertEquals(amount, mine[0].getAmount());
        sdk.queryHongbaoList(null);
        // Both packets are listed, the random one and the direct one.
        assertEquals(2, ((HongbaoInfo[]) events.await("onHongbaoQueryHongbaoList").arg(0)).length);
        // 150 paid in, 150 given out, the grab comes back.
        sdk.queryBalance(null);
        // Worked balance: 150 − 100 − 50 = 0, so the balance equals what the grab returned.
        assertEquals(amount, events.await("onHongbaoQueryBalance").arg(1));
        events.leave(sdk);
    }

    @Test
    public void rewardReachesThePayServiceAndComesBackUnpaid() throws Exception {
        WebServices.start();
        // `CoreServer` sends payment requests to the `WebServices` base URL; `finally` clears that
        // URL and stops the service even if an assert fails.
        CoreServer.setWebBaseUrl(WebServices.baseUrl());
        try {
            Events events = new Events();
            RtSdk sdk = joinedSdk(events);
            Reward reward = new Reward();
            reward.setAmount(20);
            reward.setReceiverId(BOB);
            reward.setReceiverName("Bob");
            reward.setNote("thanks");
            assertTrue(sdk.reward(reward));

            Events.Call tip = events.await("onTipNotify");
            RewardResult result = (RewardResult) tip.arg(0);
            // Arg 1 of `onTipNotify` is 1 here.
            assertEquals(1, tip.arg(1));
            assertEquals(BOB, result.getUserId());
            assertEquals("Bob", result.getUserName());
            assertEquals(20, result.getAmount());
            assertEquals("thanks", result.getComment());
            assertEquals(1, WebServices.payments().size());
            // Payment fields arrive as strings: the amount and the receiver's uid.
            assertEquals("20", WebServices.payments().get(0).fields.get("amount"));
            assertEquals(String.valueOf(BOB), WebServices.payments().get(0).fields.get("receiverId"));

            // Unpaid, so nothing counts as tipped.
            assertTrue(sdk.tipQueryTotalAmount(events.task("total")));
            // The reward was never paid, so the total is 0 and the top list is empty.
            assertEquals(0, events.await("onTipQueryTotalAmount").arg(1));
            assertTrue(sdk.tipQueryTopList(5, events.task("top")));
            assertEquals(0, ((TipInfo[]) events.await("onTipQueryTopList").arg(1)).length);
            events.leave(sdk);
        } finally {
            CoreServer.setWebBaseUrl(null);
            WebServices.stop();
        }
    }

    @Test
    public void praiseCountsFollowTheCallsMade() {
        Events events = new Events();
        RtSdk sdk = joinedSdk(events);
        CoreServer.userJoin(BOB, "Bob", UserInfo.ROLE_ATTENDEE);

        // Own medal count is unset: init pushes the custom start 5; favour (-2) is skipped.
        sdk.initMedalPraise(events.as(IMedalPraiseCallback.class), 5, -2);
        Events.Call medal = events.await("onPraiseInfo");
        assertEquals(0, medal.arg(0));
        assertEquals("medal", medal.arg(1));
        assertEquals(SELF, ((PraiseUserInfo) medal.arg(2)).getUserId());
        assertEquals(5, ((PraiseUserInfo) medal.arg(2)).getTotal());
        assertFalse(events.saw("onPraiseInfo"));

        // Each send raises `BOB`'s favour total by one, to 1 and then 2, and also raises an
        // `onPraiseNotify` with sender, receiver and note.
        for (int i = 1; i <= 2; i++) {
            assertTrue(sdk.sendPraise("favour", BOB, "Bob", "well done", events.task("send")));
            PraiseUserInfo to = (PraiseUserInfo) events.await("onPraiseInfo").arg(2);
            assertEquals(BOB, to.getUserId());
            assertEquals(i, to.getTotal());
            Events.Call notify = events.await("onPraiseNotify");
            assertEquals(SELF, ((PraiseUserInfo) notify.arg(3)).getUserId());
            assertEquals(BOB, ((PraiseUserInfo) notify.arg(4)).getUserId());
            assertEquals("well done", notify.arg(5));
        }
        sdk.getPraiseTotal("favour", null);
        assertEquals(2, events.await("onPraiseTotal").arg(2));
        sdk.getPraiseRecvList("favour", 10, null);
        PraiseInfo[] recv = (PraiseInfo[]) events.await("onPraiseRecvList").arg(2);
        // Both sends collapse into one received entry for `BOB` with a count of 2.
        assertEquals(1, recv.length);
        assertEquals(BOB, recv[0].getToUserId());
        assertEquals(2, recv[0].getCount());

        sdk.getPraiseInfo("medal", SELF, null);
        // `SELF`'s medal count stays at the starting value of 5.
        assertEquals(5, ((PraiseUserInfo) events.await("onPraiseInfo").arg(2)).getTotal());
        // Another user's unset count reaches the app as the core's error.
        sdk.getPraiseInfo("medal", BOB, null);
        assertEquals(IRTEvent.IMedalPraiseEvent.RESULT_UNINIT, events.await("onPraiseInfo").arg(0));
        events.leave(sdk);
    }
}
