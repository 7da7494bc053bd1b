/*
 * Robolectric tests go from the entry screen into LiveActivity and check it against `CoreServer`.
 * `join` fills MainActivity's fields by view id name, sets the mode, quality and ratio spinners,
 * and taps Join. It then checks that the started intent names LiveActivity and builds that
 * activity from it. `waitFor` idles the main looper, then tests its condition, within 10 seconds.
 * `leave` taps Leave, waits for the screen to finish and calls `CoreServer.reset`. `publish` first
 * registers one front camera and then waits until `LocalVideoView`'s private camera is previewing.
 */
package com.gensee.glivesdk;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gensee.Events;
import com.gensee.common.RTSharedPref;
import com.gensee.glive_demo.MainActivity;
import com.gensee.glive_demo.R;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.stubs.CoreServer;
import com.gensee.view.LocalVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room as the entry screen opens it: fields typed, a mode picked, Join tapped, and the
 * LiveActivity that GSLiveSDK.join started run against the core stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomTest {
    /**
     * User id that `CoreServer` gives to the host who streams video and opens the document.
     */
    private static final long HOST = 77;

    /** Types the fields (view name, text), picks mode, quality and ratio, taps Join and opens the started screen. */
    private static LiveActivity join(int mode, int quality, int ratio, String... fields) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // `fields` alternates view id names and texts; an odd count fails at `fields[i + 1]`.
        for (int i = 0; i < fields.length; i += 2) {
            // An unknown name gives id 0, so `findViewById` returns null and the cast call fails.
            int id = main.getResources().getIdentifier(fields[i], "id", main.getPackageName());
            ((EditText) main.findViewById(id)).setText(fields[i + 1]);
        }
        ((Spinner) main.findViewById(R.id.spRoomMode)).setSelection(mode);
        ((Spinner) main.findViewById(R.id.sp_pub_quality)).setSelection(quality);
        ((Spinner) main.findViewById(R.id.sp_pub_ratio)).setSelection(ratio);
        // Idling before the click lets the spinner selections take effect.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnJoin).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // This takes the latest started intent off the queue; if Join started nothing it is null
        // and the next line fails.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LiveActivity.class, started).setup().get();
    }

    /**
     * Unlike a check-first loop, the looper is idled before every check, so the condition always
     * sees posted work.
     */
    private static void waitFor(String what, BooleanSupplier ok) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ok.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String text(LiveActivity live, int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    private static void waitJoined(LiveActivity live) {
        String joined = live.getString(R.string.live_state_joined);
        waitFor("joined", () -> joined.equals(text(live, R.id.tvLiveState)));
    }

    /** The pixel at the centre of the view as drawn. */
    private static int centre(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // The bitmap is not cleared first, so areas the view leaves undrawn stay transparent.
        return bitmap.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    private static void leave(LiveActivity live) {
        live.findViewById(R.id.btnLeave).performClick();
        waitFor("the screen to close", live::isFinishing);
        CoreServer.reset();
    }

    @Test
    public void joinFromTheEntryScreenWatchesTheActiveVideoAndTheDocument() throws Exception {
        LiveActivity live = join(0, 0, 0, "gsDomain", "live.example.org", "gsNumber", "35418832",
                "gsAccount", "acc", "gsNickname", "张三", "gsK", "k-77", "gsUserId", "1000123");
        waitJoined(live);
        assertEquals(live.getString(R.string.live_room, "35418832"), text(live, R.id.tvLiveRoom));
        assertEquals(live.getString(R.string.live_user, "张三"), text(live, R.id.tvLiveUser));
        // A fresh RtSdk reads the joined user, so the session state is not tied to one instance.
        UserInfo self = new RtSdk().getSelfUserInfo();
        // The typed user id "1000123" becomes the numeric id.
        assertEquals(1000123, self.getId());
        assertEquals("张三", self.getName());
        // The room number is kept under this key while joined; after leaving it reads as empty.
        assertEquals("35418832", RTSharedPref.getIns().getString("training.class.id", ""));

        // The host streams red frames and opens a blue picture as the document.
        View video = live.findViewById(R.id.liveVideoView);
        View doc = live.findViewById(R.id.liveDocView);
        // The video view stays hidden until a host's video is activated.
        assertEquals(View.INVISIBLE, video.getVisibility());
        // A 16x16 frame of 384 bytes (16 × 16 × 3/2): one 256-byte full plane, then two 64-byte
        // quarter planes.
        byte[] red = new byte[16 * 16 * 3 / 2];
        Arrays.fill(red, 0, 256, (byte) 81);
        Arrays.fill(red, 256, 320, (byte) 90);
        Arrays.fill(red, 320, 384, (byte) 240);
        // The host holds two roles, combined with bitwise OR.
        CoreServer.userJoin(HOST, "主播", UserInfo.ROLE_HOST | UserInfo.ROLE_PRESENTOR);
        CoreServer.userVideoFrame(HOST, red, 16, 16);
        CoreServer.activateVideo(HOST, true);
        // PNG is lossless, so the centre pixel can be compared exactly with `Color.BLUE`.
        File page = new File(live.getCacheDir(), "page.png");
        Bitmap blue = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(page)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(CoreServer.userOpenDoc(HOST, page.getPath()));
        waitFor("the host's video", () -> {
            // The frame is pushed again on each poll, so a frame arrives after the video has been
            // activated and shown.
            CoreServer.userVideoFrame(HOST, red, 16, 16);
            return video.getVisibility() == View.VISIBLE && centre(video) == Color.RED;
        });
        waitFor("the document", () -> centre(doc) == Color.BLUE);
        leave(live);
    }

    @Test
    public void leaveReleasesTheRoomClosesTheScreenAndCallsOnExit() {
        LiveActivity live = join(0, 0, 0, "gsNumber", "3001", "gsNickname", "Ann");
        waitJoined(live);
        live.findViewById(R.id.btnLeave).performClick();
        // The leaving state shows right after the click, before the screen finishes.
        assertEquals(live.getString(R.string.live_state_leaving), text(live, R.id.tvLiveState));
        waitFor("the screen to close", live::isFinishing);
        assertEquals("退出直播间", ShadowToast.getTextOfLatestToast());
        // After leaving, no self user remains and the room number key is empty.
        assertNull(new RtSdk().getSelfUserInfo());
        assertEquals("", RTSharedPref.getIns().getString("training.class.id", ""));
        CoreServer.reset();
    }

    /** Joins in a publish mode with one front camera, and waits until the camera previews. */
    private static LiveActivity publish(int mode, int quality, int ratio) {
        // Camera 0 is registered as front-facing so the publish screen has a camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        LiveActivity live = join(mode, quality, ratio, "gsNumber", "3002", "gsNickname", "Bob");
        waitJoined(live);
        // `camera` is null until the view has opened one, so both conditions are checked.
        waitFor("the camera", () -> camera(live) != null && shadowOf(camera(live)).isPreviewing());
        return live;
    }

    private static Camera camera(LiveActivity live) {
        try {
            // The field is read by reflection. A missing field or denied access becomes an
            // AssertionError.
            Field f = LocalVideoView.class.getDeclaredField("mCamera");
            f.setAccessible(true);
            return (Camera) f.get(live.findViewById(R.id.liveLocalVideoView));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void publishWithDocumentOpensCameraAndMicAtTheChosenQualityAndRatio() throws Exception {
        // 发布端-视频文档, 高清 (540), 4:3.
        LiveActivity live = publish(1, 1, 1);
        // Worked size: quality 540 at 4:3 gives 540 × 4/3 = 720 wide.
        Camera.Size size = camera(live).getParameters().getPreviewSize();
        assertEquals(720, size.width);
        assertEquals(540, size.height);
        // The core's status bits of the user: audio 1, video 2.
        waitFor("mic and camera open", () -> (new RtSdk().getSelfUserInfo().getStatus() & 3) == 3);
        // Waiting just over a second lets the publish-time query report true.
        Thread.sleep(1100);
        Events events = new Events();
        new RtSdk().roomPublishTime(events.task("time"));
        assertEquals("publishing for a second", true, events.await("task:time").arg(0));
        assertEquals(View.VISIBLE, live.findViewById(R.id.liveDocView).getVisibility());
        leave(live);
    }

    @Test
    public void pureVideoPortraitSendsUpright16To9WhateverTheRatio() {
        // 发布端-纯视频竖屏, 标清 (360), 4:3 chosen but not used.
        LiveActivity live = publish(3, 2, 1);
        // Worked size: upright 16:9 at 360 gives 360 wide and 360 × 16/9 = 640 tall, whatever
        // ratio was picked.
        Camera.Size size = camera(live).getParameters().getPreviewSize();
        assertEquals(360, size.width);
        assertEquals(640, size.height);
        // In pure video mode the document view is GONE.
        assertEquals(View.GONE, live.findViewById(R.id.liveDocView).getVisibility());
        leave(live);
    }
}
