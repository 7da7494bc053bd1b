/*
 * Checks GPUFilterDataRead on its own. A 16x8 NV21 frame with no rotation, given a VideoParam of
 * 8x4, must reach the listener as 8x4 YV12 from a thread named GPUFilterDataRead. That thread must
 * end when released while it waits for the next frame.
 */
package com.gensee.beauty;

import com.gensee.beauty.filter.utils.Rotation;
import com.gensee.videoparam.VideoParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BeautyTest {

    @Test
    public void cameraFrameComesOutAsYv12OfTheConfiguredSize() throws InterruptedException {
        // NV21 16x8: Y 60 on the left half, 180 on the right; V 160 and U 110 interleaved.
        byte[] nv21 = new byte[16 * 8 * 3 / 2];
        // i % 16 < 8 selects the left 8 columns of each 16-byte row.
        for (int i = 0; i < 16 * 8; i++) {
            nv21[i] = (byte) (i % 16 < 8 ? 60 : 180);
        }
        for (int i = 16 * 8; i < nv21.length; i += 2) {
            nv21[i] = (byte) 160;
            nv21[i + 1] = (byte) 110;
        }
        LinkedBlockingQueue<Object[]> sent = new LinkedBlockingQueue<>();
        GPUFilterDataRead read = new GPUFilterDataRead();
        read.setVideoParam(new VideoParam(8, 4, 15, 0));
        read.setOnPrepareDataSendListener((yuv, w, h) -> sent.add(new Object[]{yuv.clone(), w, h}));
        // The thread set is taken before the start so the worker can be found by name among the
        // new threads only.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        read.startSendThread();
        Thread worker = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("GPUFilterDataRead") && !before.contains(t)).findFirst().get();
        read.ontDataPrepare(nv21, 16, 8, Rotation.NORMAL, false, false);
        Object[] out = sent.poll(5, TimeUnit.SECONDS);
        // Waits up to 5 s for the worker to block again, so release is tested in that state.
        for (int i = 0; i < 500 && worker.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
        read.releaseSendThread();
        // The worker, waiting for the next frame, ends on release.
        worker.join(5000);
        assertFalse(worker.isAlive());

        assertNotNull(out);
        assertEquals(8, out[1]);
        assertEquals(4, out[2]);
        byte[] yv12 = (byte[]) out[0];
        assertEquals(8 * 4 * 3 / 2, yv12.length);
        for (int row = 0; row < 4; row++) {
            // Only columns 0 and 7 are checked, far from the 60/180 border in the middle; a delta
            // of 2 allows rounding in the resize.
            assertEquals(60, yv12[row * 8] & 0xFF, 2);
            assertEquals(180, yv12[row * 8 + 7] & 0xFF, 2);
        }
        // YV12: V plane, then U plane, each 4x2.
        for (int i = 0; i < 8; i++) {
            // The Y plane takes 8*4 = 32 bytes, so V fills 32..39 and U fills 40..47.
            assertEquals(160, yv12[32 + i] & 0xFF, 2);
            assertEquals(110, yv12[40 + i] & 0xFF, 2);
        }
    }
}
