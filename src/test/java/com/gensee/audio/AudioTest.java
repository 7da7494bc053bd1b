/*
 * Robolectric tests of the SDK's audio against the stub core server. They cover opening and
 * closing the mic and speaker, level reports, muting, the VAD flag, Bluetooth SCO routing, and a
 * speaker held closed by configuration. Each test joins through Events and leaves at its end.
 */
package com.gensee.audio;

import android.content.Context;
import android.media.AudioManager;

import com.gensee.Events;
import com.gensee.callback.IAudioCallBack;
import com.gensee.common.GenseeConfig;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.stubs.CoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Spins with Thread.yield, without idling the looper, for at most 5 s while another thread
     * changes the state. On timeout it fails the test.
     */
    private static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met", System.currentTimeMillis() < end);
            Thread.yield();
        }
    }

    /**
     * Task calls are recorded as (ret, id, desc), so argument 0 is the boolean result.
     */
    private static boolean ret(Events.Call task) {
        return (Boolean) task.arg(0);
    }

    @Test
    public void micAndSpeakerOpenAndCloseWithLevelsAndBluetooth() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        sdk.setAudioCallback(events.as(IAudioCallBack.class));
        // The second argument of the join event is the local UserInfo; its id is the user that
        // level reports name.
        long self = ((UserInfo) events.join(sdk, "number=3001&nickname=Ann&uid=4242").arg(1)).getId();
        events.await("onAudioSpeakerOpened");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);

        sdk.audioOpenMic(null);
        events.await("onAudioMicOpened");
        // Opening the mic turns Bluetooth SCO on in the AudioManager, and closing it turns SCO off
        // again.
        until(audio::isBluetoothScoOn);
        CoreServer.audioLevel(self, (short) 37);
        // Levels arrive as (level, user id): the level boxes as Integer and the id as Long. That
        // is why the second check uses 2002L, since Arrays.asList equality compares boxed types.
        assertEquals(Arrays.asList(37, self), Arrays.asList(events.await("onAudioLevel").args));
        CoreServer.userJoin(2002, "Bob", UserInfo.ROLE_PANELIST);
        sdk.openUserAudio(2002, events.task("bob"));
        assertTrue(ret(events.await("task:bob")));
        CoreServer.audioLevel(2002, (short) 12);
        assertEquals(Arrays.asList(12, 2002L), Arrays.asList(events.await("onAudioLevel").args));

        sdk.audioMuteMic(true, events.task("mute"));
        assertTrue(ret(events.await("task:mute")));
        CoreServer.audioLevel(self, (short) 50);
        // While muted, a level for the local user is not reported within the 300 ms that saw
        // waits.
        assertFalse(events.saw("onAudioLevel"));
        sdk.audioSetVadFlag(true, events.task("vad"));
        sdk.audioGetVadFlag(events.task("getVad"));
        assertTrue(ret(events.await("task:vad")));
        assertTrue(ret(events.await("task:getVad")));

        sdk.audioCloseMic(null);
        events.await("onAudioMicClosed");
        until(() -> !audio.isBluetoothScoOn());
        sdk.audioMuteMic(false, events.task("unmute"));
        // Unmuting after the mic is closed reports false.
        assertFalse(ret(events.await("task:unmute")));
        sdk.audioCloseSpeaker(null);
        events.await("onAudioSpeakerClosed");
        events.leave(sdk);
    }

    @Test
    public void speakerWaitsForTheAppWhenConfiguredClosed() {
        // This is a static flag, so the finally block restores it to keep it from leaking into
        // other tests.
        GenseeConfig.isCloseSpeakerDefault = true;
        try {
            RtSdk sdk = new RtSdk();
            Events events = new Events();
            sdk.setAudioCallback(events.as(IAudioCallBack.class));
            events.join(sdk, "number=3001&nickname=Ann&uid=4242");
            events.await("onAudioMicAvailable");
            // With the flag set, joining opens no speaker until the app calls audioOpenSpeaker.
            assertFalse(events.saw("onAudioSpeakerOpened"));
            sdk.audioOpenSpeaker(null);
            events.await("onAudioSpeakerOpened");
            events.leave(sdk);
        } finally {
            GenseeConfig.isCloseSpeakerDefault = false;
        }
    }
}
