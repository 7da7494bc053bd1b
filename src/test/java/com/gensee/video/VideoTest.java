/*
 * Robolectric tests of the video path. One test sends a remote user's frames through the
 * CoreServer stub to a SimpleRoom's view, which gets them only while that user is active. The
 * other registers a front camera at 90 degrees with ShadowCamera, feeds an NV21 preview frame and
 * checks that the core renders it back as I420 for the local user. frame builds byte patterns that
 * the assertions can compare exactly.
 */
package com.gensee.video;

import android.hardware.Camera;

import com.gensee.Events;
import com.gensee.SimpleRoom;
import com.gensee.callback.IVideoCallBack;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.stubs.CoreServer;
import com.gensee.view.LocalVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Byte i is (i * 7 + seed) cut to a byte, so seed 1 gives 1, 8, 15, ...; the tests use 16 * 8
     * * 3 / 2 = 192 bytes, the size of a 16x8 YUV 4:2:0 frame.
     */
    public static byte[] frame(int size, int seed) {
        byte[] f = new byte[size];
        for (int i = 0; i < size; i++) {
            f[i] = (byte) (i * 7 + seed);
        }
        return f;
    }

    @Test
    public void activeUsersFramesReachTheViewUntilDeactivated() {
        SimpleRoom room = SimpleRoom.join("number=3001&nickname=Ann&uid=4242");
        RtSdk sdk = room.getRtSdk();
        CoreServer.userJoin(2002, "Bob", UserInfo.ROLE_PANELIST);
        byte[] first = frame(16 * 8 * 3 / 2, 1);
        // This frame is sent before the user is activated, yet it is the first one the view shows
        // once videoActive is on.
        CoreServer.userVideoFrame(2002, first, 16, 8);

        sdk.videoActive(2002, true, null);
        assertEquals(2002, ((UserInfo) room.events.await("onVideoDisplay").arg(0)).getId());
        room.events.await("onVideoStart");
        // room.frame waits up to the given milliseconds and returns data, width and height, or
        // null on timeout.
        Object[] shown = room.frame(5000);
        assertArrayEquals(first, (byte[]) shown[0]);
        assertEquals(Arrays.asList(16, 8), Arrays.asList(shown[1], shown[2]));
        byte[] next = frame(16 * 8 * 3 / 2, 9);
        CoreServer.userVideoFrame(2002, next, 16, 8);
        assertArrayEquals(next, (byte[]) room.frame(5000)[0]);

        sdk.videoActive(2002, false, null);
        room.events.await("onVideoEnd");
        // onVideoUndisplay carries the user id as a long, unlike onVideoDisplay, which carries a
        // UserInfo.
        assertEquals(2002L, room.events.await("onVideoUndisplay").arg(0));
        CoreServer.userVideoFrame(2002, first, 16, 8);
        // After deactivation the same frame reaches the view no more within 300 ms.
        assertNull(room.frame(300));
        room.leave();
    }

    @Test
    public void cameraFramesGoThroughTheCoreAndComeBackAsTheLocalVideo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 90;
        // ShadowCamera registers this as camera 0, so the view opens a front camera mounted at 90
        // degrees.
        ShadowCamera.addCameraInfo(0, info);
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        sdk.setVideoCallBack(events.as(IVideoCallBack.class));
        long self = ((UserInfo) events.join(sdk, "number=3001&nickname=Ann&uid=4242").arg(1)).getId();
        LocalVideoView view = new LocalVideoView(RuntimeEnvironment.getApplication(), null);
        sdk.setLocalVideoView(view);

        sdk.videoOpenCamera(null);
        events.await("onVideoCameraOpened");
        // The view keeps its camera in the private field mCamera, which is read here by
        // reflection.
        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        // The default uncropped size, 240x320, asked of a camera mounted at 90 degrees.
        Camera.Size preview = camera.getParameters().getPreviewSize();
        assertEquals(Arrays.asList(320, 240), Arrays.asList(preview.width, preview.height));
        assertTrue(sdk.displayVideo(self, null));
        events.await("onVideoDisplay");
        // NV21: Y 120, then V 160 and U 110 interleaved.
        byte[] nv21 = new byte[320 * 240 * 3 / 2];
        Arrays.fill(nv21, 0, 320 * 240, (byte) 120);
        for (int i = 320 * 240; i < nv21.length; i += 2) {
            nv21[i] = (byte) 160;
            nv21[i + 1] = (byte) 110;
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        Events.Call shown = events.await("onVideoDataRender", c -> (long) c.arg(0) == self);
        // The rendered frame is 240 wide and 320 high, rotated from the 320x240 preview.
        assertEquals(Arrays.asList(240, 320), Arrays.asList(shown.arg(1), shown.arg(2)));
        byte[] i420 = (byte[]) shown.arg(5);
        int y = 240 * 320;
        // For y = 76800: y/2 is a luma sample mid-plane; the U plane starts at y and y + y/8 =
        // 86400 is its middle; the V plane starts at y + y/4 = 96000 and its middle is 105600.
        // Each is checked within 2.
        assertEquals(120, i420[y / 2] & 0xFF, 2);
        assertEquals(110, i420[y + y / 8] & 0xFF, 2);
        assertEquals(160, i420[y + y / 4 + y / 8] & 0xFF, 2);

        sdk.videoCloseCamera(null);
        events.await("onVideoCameraClosed");
        // Closing the camera also releases it.
        assertTrue(shadowOf(camera).isReleased());
        // Opening and closing the local user's video from the room drive the same camera.
        sdk.roomOpenUserVideo(self, null);
        events.await("onVideoCameraOpened");
        sdk.roomCloseUserVideo(self, null);
        events.await("onVideoCameraClosed");
        events.leave(sdk);
    }
}
