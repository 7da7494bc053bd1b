/*
 * Drives on-demand (LOD) playback, screen sharing and file transfer through RtSdk against the stub
 * core server. Each test joins a room, makes SDK calls and checks the callbacks that the Events
 * recorder captures, awaiting each one after the call that triggers it. The LOD test checks that
 * playback takes the place of an active user's video display and that stopping it brings that
 * display back. The sharing tests cover a remote share shown in the view and the user's own share,
 * captured through a media projection and a virtual display with a watermark. The file test
 * uploads, downloads, cancels and removes one file, and every test leaves its room at the end.
 */
package com.gensee.lod;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.gensee.Events;
import com.gensee.SimpleRoom;
import com.gensee.as.AsEventImpl;
import com.gensee.as.AsSendImpl;
import com.gensee.as.OnAsServiceListener;
import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IFtCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.room.RTRoom;
import com.gensee.room.RtSdk;
import com.gensee.routine.IRoutine;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.UserInfo;
import com.gensee.stubs.CoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static com.gensee.video.VideoTest.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LodAsFtTest {

    /**
     * User id that onVideoDisplay is expected to report while LOD video is shown; the test only
     * compares ids against it for equality.
     */
    private static final long LOD_VIDEO = 9151314442816847872L;

    /**
     * A task callback's first argument is its boolean result, so this returns whether the SDK
     * reported success to that task.
     */
    private static boolean ret(Events.Call task) {
        return (Boolean) task.arg(0);
    }

    /**
     * Awaits the named LOD callback and returns the LiveodItem it carries as its first argument.
     */
    private static LiveodItem item(Events events, String name) {
        return (LiveodItem) events.await(name).arg(0);
    }

    /**
     * Id of the user that a video display callback was raised for.
     */
    private static long shown(Events.Call display) {
        return ((UserInfo) display.arg(0)).getId();
    }

    @Test
    public void lodItemsReachTheCallbackAndTheirVideoStandsInForTheActiveUsers() {
        SimpleRoom room = SimpleRoom.join("number=3001&nickname=Ann&uid=4242");
        Events events = room.events;
        RtSdk sdk = room.getRtSdk();
        sdk.setLodCallBack(events.as(ILodCallBack.class));
        CoreServer.userJoin(2002, "Bob", UserInfo.ROLE_PANELIST);
        // A 16 x 8 frame in 4:2:0 layout: 128 luma bytes plus 64 chroma bytes, 192 in all.
        byte[] bob = frame(16 * 8 * 3 / 2, 1);
        CoreServer.userVideoFrame(2002, bob, 16, 8);
        sdk.videoActive(2002, true, null);
        // Takes a rendered frame (timeout 5000) so that Bob's video is active and displayed before
        // LOD starts; the onVideoUndisplay of 2002 asserted below depends on this.
        room.frame(5000);

        IRoutine routine = RTRoom.getIns().getRoutine();
        routine.lodAdd("Intro", "http://media/intro.mp4", null);
        LiveodItem added = item(events, "onLodAdd");
        assertEquals(Arrays.asList("Intro", "http://media/intro.mp4"), Arrays.asList(added.getName(), added.getUrl()));
        String id = added.getId();
        // With the microphone open, lodStart gives false to its task and nothing starts;
        // setAllowLodWithMic lets the following start go through.
        sdk.audioOpenMic(null);
        routine.lodStart(id, 5, 1, events.task("withMic"));
        assertFalse(ret(events.await("task:withMic")));
        sdk.setAllowLodWithMic();
        routine.lodStart(id, 5, 1, null);
        LiveodItem started = item(events, "onLodStart");
        assertEquals(Arrays.asList(id, 5, 1), Arrays.asList(started.getId(), started.getPosition(), started.getRepeat()));
        // Starting LOD first undisplays the active user 2002, then displays the LOD_VIDEO id; the
        // predicate skips any other onVideoDisplay calls.
        assertEquals(2002L, events.await("onVideoUndisplay").arg(0));
        events.await("onVideoDisplay", c -> shown(c) == LOD_VIDEO);
        assertTrue(room.isLodPlaying());
        byte[] lod = frame(16 * 8 * 3 / 2, 5);
        CoreServer.lodVideoFrame(lod, 16, 8);
        // While LOD plays, the room renders the LOD frame rather than Bob's.
        assertArrayEquals(lod, (byte[]) room.frame(5000)[0]);

        routine.lodPause(id, null);
        assertEquals(id, item(events, "onLodPause").getId());
        // Calling lodStart again on a paused item reports onLodPlaying instead of onLodStart.
        routine.lodStart(id, 5, 1, null);
        assertEquals(id, item(events, "onLodPlaying").getId());
        routine.lodSkip(id, 30, null);
        assertEquals(30, item(events, "onLodSkip").getPosition());
        // The stop goes through the sdk rather than the routine, and afterwards Bob's display and
        // his frame come back.
        sdk.lodStop(id, null);
        assertEquals(id, item(events, "onLodStop").getId());
        events.await("onVideoDisplay", c -> shown(c) == 2002);
        assertArrayEquals(bob, (byte[]) room.frame(5000)[0]);
        assertFalse(room.isLodPlaying());
        routine.lodRemove(id, null);
        assertEquals(id, events.await("onLodRemove").arg(0));
        // A start on the removed id reports onLodFailed with that id.
        routine.lodStart(id, 0, 0, null);
        assertEquals(id, events.await("onLodFailed").arg(0));
        room.leave();
    }

    @Test
    public void othersScreenShareReachesTheCallbackAndTheView() {
        SimpleRoom room = SimpleRoom.join("number=3001&nickname=Ann&uid=4242");
        CoreServer.userJoin(2002, "Bob", UserInfo.ROLE_PRESENTOR);
        byte[] screen = frame(32 * 16 * 3 / 2, 3);
        // A presenter's screen frame raises onAsBegin with his id and opens the view, which
        // renders the 768-byte frame at 32 x 16.
        CoreServer.userScreenFrame(2002, screen, 32, 16);
        assertEquals(2002L, room.events.await("onAsBegin").arg(0));
        room.events.await("onVideoStart");
        Object[] shown = room.frame(5000);
        assertArrayEquals(screen, (byte[]) shown[0]);
        assertEquals(Arrays.asList(32, 16), Arrays.asList(shown[1], shown[2]));
        assertTrue(room.getRtSdk().isAsPlaying());

        // asEnd stops playback of another user's share, followed by onAsEnd and onVideoEnd.
        room.getRtSdk().asEnd();
        room.events.await("onAsEnd");
        room.events.await("onVideoEnd");
        assertFalse(room.getRtSdk().isAsPlaying());
        room.leave();
    }

    /**
     * Native graphics mode lets lockHardwareCanvas draw real pixels into the virtual display's
     * surface, which the luma assertions then read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownShareCapturesTheScreenWithItsWatermarkUntilItEnds() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        sdk.setAsCallBack(events.as(IAsCallBack.class));
        // The join call's second argument is the user's own info; its id is the one onAsBegin must
        // report for an own share.
        long self = ((UserInfo) events.join(sdk, "number=3001&nickname=Ann&uid=4242").arg(1)).getId();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View floating = new View(activity);
        sdk.asAddFloatWindowView(floating, new WindowManager.LayoutParams());
        // The float view is attached only once the main looper runs the pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floating.isAttachedToWindow());
        AsEventImpl as = (AsEventImpl) RTRoom.getIns().getAsEvent();
        as.setOnAsServiceListener(events.as(OnAsServiceListener.class));
        Bitmap mark = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.BLACK);
        // Black 8 x 4 watermark with offsets 2 and 6; the luma checks below locate it by these
        // offsets.
        as.setVideoDataPng(mark, 2, 6);

        // asBegin asks for capture permission by starting an activity for a result with the
        // projection request code.
        sdk.asBegin(activity);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AsSendImpl.REQUEST_CODE_AS_PROJECTION, asked.requestCode);
        // The device's grant: an Intent carrying the projection token.
        IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> {
                    // Each call made on the token is recorded as a task named after the method, so
                    // the test can later await "task:stop"; boolean and int returns are answered
                    // with true and 0, all others with null.
                    events.task(m.getName()).onTaskRet(true, 0, "");
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? true : r == int.class ? 0 : null;
                });
        Binder binder = new Binder();
        // queryLocalInterface on this binder then returns the proxy itself, so the SDK gets the
        // token back from the Bundle without a remote stub.
        binder.attachInterface(token, IMediaProjection.class.getName());
        Bundle grant = new Bundle();
        grant.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        // The RESULT_OK reply with the grant lets the SDK create its projection and virtual
        // display; onAsBegin with the user's own id follows.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtras(grant));
        assertEquals(self, events.await("onAsBegin").arg(0));

        // The screen, where Robolectric stops: frames drawn on the surface the virtual display got.
        VirtualDisplay display = ReflectionHelpers.getField(ReflectionHelpers.getField(as, "mAsSendImpl"),
                "mVirtualDisplay");
        DisplayMetrics screen = new DisplayMetrics();
        ShadowDisplay.getDefaultDisplay().getRealMetrics(screen);
        // & ~1 clears the lowest bit and rounds each side down to an even size (481 becomes 480),
        // the size expected for the pushed YV12 frame with its halved chroma planes.
        int width = screen.widthPixels & ~1, height = screen.heightPixels & ~1;
        long end = System.currentTimeMillis() + 5000;
        // Redraws until the core has a pushed frame and fails after 5 s; each pass paints the top
        // half white and the bottom half green, then idles the main looper so the capture can be
        // delivered.
        while (CoreServer.sharedScreenFrame() == null) {
            assertTrue("no frame", System.currentTimeMillis() < end);
            Canvas canvas = display.getSurface().lockHardwareCanvas();
            canvas.drawColor(Color.WHITE);
            canvas.clipRect(0, height / 2, width, height);
            canvas.drawColor(Color.GREEN);
            display.getSurface().unlockCanvasAndPost(canvas);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CoreServer.PushedFrame pushed = CoreServer.sharedScreenFrame();
        assertEquals(Arrays.asList(ImageFormat.YV12, width, height),
                Arrays.asList(pushed.format, pushed.width, pushed.height));
        // Luma of white 235, of green 144, of the black watermark 16, from 2 px below the top and up
        // to 6 px from the right.
        assertEquals(235, pushed.data[width] & 0xFF);
        // The Y plane is row-major with a stride of width, so width * (height - 1) is the first
        // pixel of the last row, which lies in the green half.
        assertEquals(144, pushed.data[width * (height - 1)] & 0xFF);
        // Index width + width - 7 is row 1, column width - 7, above the watermark and still white;
        // row 2 at that column (with width 480, index 1433) falls inside it.
        assertEquals(235, pushed.data[width + width - 7] & 0xFF);
        assertEquals(16, pushed.data[width * 2 + width - 7] & 0xFF);
        assertEquals(235, pushed.data[width * 2 + width - 6] & 0xFF);

        // A rotation change reports onAsRotationChanged in degrees, while a refresh-rate change on
        // the same display reports nothing.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(90, events.await("onAsRotationChanged").arg(0));
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRefreshRate(30);
        assertFalse(events.saw("onAsRotationChanged"));

        // Ending the own share stops the projection, which shows up as the proxy's "task:stop".
        sdk.asEnd();
        events.await("onAsEnd");
        events.await("task:stop");
        // The capture is gone: the virtual display and the surface the screen was drawn on.
        assertNull(DisplayManagerGlobal.getInstance().getDisplayInfo(display.getDisplay().getDisplayId()));
        assertFalse(display.getSurface().isValid());
        CoreServer.PushedFrame last = CoreServer.sharedScreenFrame();
        byte[] frame = frame(32 * 16 * 3 / 2, 4);
        // Once the share has ended, pushAsData returns false, raises no onAsBegin and leaves the
        // last pushed frame in place.
        assertFalse(as.pushAsData(frame, frame.length, 32, 16, ImageFormat.YV12, null));
        assertFalse(events.saw("onAsBegin"));
        assertSame(last, CoreServer.sharedScreenFrame());
        // asDestroy takes the float view off the window once the looper runs.
        sdk.asDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floating.isAttachedToWindow());
        events.leave(sdk);
    }

    @Test
    public void filesGoUpComeDownAndAreRemoved() throws Exception {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        sdk.setFtCallback(events.as(IFtCallBack.class));
        events.join(sdk, "number=3001&nickname=Ann&uid=4242");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File up = new File(dir, "notes.txt");
        Files.write(up.toPath(), "minutes of the meeting".getBytes(StandardCharsets.UTF_8));

        // The upload raises onFtNewFile carrying the id as argument 0, the file name as argument 1
        // and the size as argument 3.
        sdk.ftUploadFile(up.getPath(), null);
        Events.Call added = events.await("onFtNewFile");
        int id = (Integer) added.arg(0);
        assertEquals(Arrays.asList("notes.txt", up.length()), Arrays.asList(added.arg(1), added.arg(3)));
        // The first upload progress reported for this id is already 100 percent.
        assertEquals(100f, events.await("onFtUploadProgress", c -> c.arg(0).equals(id)).arg(1));
        File down = new File(dir, "copy.txt");
        sdk.ftDownloadFile(id, down.getPath(), null);
        // Once a download progress for the id arrives, the copy on disk matches the uploaded
        // bytes.
        events.await("onFtDownloadProgress", c -> c.arg(0).equals(id));
        assertArrayEquals(Files.readAllBytes(up.toPath()), Files.readAllBytes(down.toPath()));
        // Cancelling a download that has already completed still reports true.
        sdk.ftCancelDownload(id, events.task("cancelDownload"));
        assertTrue(ret(events.await("task:cancelDownload")));

        // Cancelling the upload removes the file (onFtRemoveFile with its id), so the later
        // ftRemoveFile on that id reports false.
        sdk.ftCancelUpload(id, null);
        assertEquals(id, events.await("onFtRemoveFile").arg(0));
        sdk.ftRemoveFile(id, events.task("remove"));
        assertFalse(ret(events.await("task:remove")));
        events.leave(sdk);
    }
}
