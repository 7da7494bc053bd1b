package com.gensee;

import android.content.Context;

import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.UserInfo;
import com.gensee.stubs.CoreServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * Test helper: RtSimpleImpl as an app subclasses it. Its video-area and display calls are recorded
 * in {@link #events}, and the frames its view receives (copied, with their size) in a queue.
 */
public class SimpleRoom extends RtSimpleImpl {

    public final Events events = new Events();
    private final LinkedBlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
    private final IVideoCallBack video = events.as(IVideoCallBack.class);

    /** Joins with that launch data through RtSimpleImpl's own init and join. */
    public static SimpleRoom join(String launchData) {
        SimpleRoom room = new SimpleRoom();
        room.setVideoView((data, w, h) -> room.frames.add(new Object[]{data.clone(), w, h}));
        room.joinWithLaunchCode("", launchData);
        assertEquals(0, room.events.await("onRoomJoin").arg(0));
        return room;
    }

    /** The next frame the view receives, as {data, width, height}, or null when none comes within a while. */
    public Object[] frame(long millis) {
        try {
            return frames.poll(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Leaves through RtSimpleImpl, which releases the SDK, and resets the core. */
    public void leave() {
        leave(false);
        events.await("task:released");
        CoreServer.reset();
    }

    @Override
    public Context onGetContext() {
        return RuntimeEnvironment.getApplication();
    }

    @Override
    public void onRoomJoin(int type, UserInfo userInfo, boolean isRec) {
        events.room().onRoomJoin(type, userInfo, isRec);
    }

    @Override
    protected void onRelease(int type) {
        events.task("released").onTaskRet(true, type, "");
    }

    @Override
    public void onVideoStart() {
        video.onVideoStart();
    }

    @Override
    public void onVideoEnd() {
        video.onVideoEnd();
    }

    @Override
    public void onVideoDisplay(UserInfo userInfo) {
        video.onVideoDisplay(userInfo);
    }

    @Override
    public void onVideoUndisplay(long videoId) {
        video.onVideoUndisplay(videoId);
    }

    @Override
    public void onAsBegin(long id) {
        super.onAsBegin(id);
        events.as(IAsCallBack.class).onAsBegin(id);
    }

    @Override
    public void onAsEnd() {
        super.onAsEnd();
        events.as(IAsCallBack.class).onAsEnd();
    }
}
