package com.gensee.room;

import com.gensee.Events;
import com.gensee.routine.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RoomLifecycleTest {

    @Test
    public void launchCodeInitJoinsAsTheGivenUserAndLeaves() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        Events.Call joined = events.join(sdk, "number=3001&nickname=Ann&uid=4242");
        UserInfo self = (UserInfo) joined.arg(1);
        assertEquals(4242, self.getId());
        assertEquals("Ann", sdk.getSelfUserInfo().getName());
        events.leave(sdk);
    }
}
