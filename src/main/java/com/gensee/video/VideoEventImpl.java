/*
 * Concrete video module that adds per-user direct frame buffers to AbsVideoBase.
 * initDirectBuffCache prepares a buffer sized for the next frame and keeps it in
 * userVideoDataCache, where onVideoData4Render reads it. onVideoLeave drops that user's buffer
 * before notifying the callback.
 */
package com.gensee.video;

import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class VideoEventImpl extends AbsVideoBase {

    private static final String TAG = "VideoEventImpl";

    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    private Object initDirectBuffCache(long userId, int nDataSize) {

        if (null == userVideoDataCache) {
            userVideoDataCache = new HashMap<>();
        }

        ByteBuffer byteBuffer = userVideoDataCache.get(userId);
        if (null == byteBuffer) {
            // 用ByteBuffer.allocateDirect在Java堆之外申请内存
            byteBuffer = ByteBuffer.allocateDirect(nDataSize);
            userVideoDataCache.put(userId, byteBuffer);
            GenseeLog.d(TAG, "allocateDirect buffer size = " + nDataSize);
        }

        // A buffer with enough capacity is reused by narrowing its limit, so capacity 1000 and
        // size 800 give limit 800. A size of 1200 replaces it with a new 1200-byte buffer, so
        // buffers only grow.
        if (byteBuffer.capacity() >= nDataSize) {
            byteBuffer.limit(nDataSize);
        } else {
            byteBuffer = ByteBuffer.allocateDirect(nDataSize);
            userVideoDataCache.put(userId, byteBuffer);
        }

        // The position is reset to 0 so the buffer is filled from the start.
        byteBuffer.position(0);
        return byteBuffer;
    }

    @Override
    public void onVideoCameraOpened() {
        GenseeLog.d(TAG, "onVideoCameraOpened");
        if (null != mVideoCallback) {
            mVideoCallback.onVideoCameraOpened();
        }
    }

    @Override
    public void onVideoJoin(UserInfo user) {
        GenseeLog.d(TAG, "onVideoJoin user = " + user);
        if (null != mVideoCallback) {
            mVideoCallback.onVideoJoin(user);
        }
    }

    @Override
    public void onVideoLeave(long userId) {
        GenseeLog.d(TAG, "onVideoLeave userId = " + userId);
        // Only the ByteBuffer entry is removed; the reused array in userByteDataCache stays until
        // release.
        if (null != userVideoDataCache && userVideoDataCache.containsKey(userId)) {
            userVideoDataCache.remove(userId);
        }
        if (null != mVideoCallback) {
            mVideoCallback.onVideoLeave(userId);
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
