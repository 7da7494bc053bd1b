/*
 * Bridges the room's application-sharing events to an IAsCallBack and drives local screen sharing
 * through an AsSendImpl created on first use. Begin and end events set the isAsPlaying and
 * isSelfAsPlaying flags. Those flags decide whether asEnd stops the local projection or asks the
 * routine to end another user's sharing, and whether a join confirm restarts local projection.
 * Push-mode events store or clear a sink handle, which pushAsData needs before it forwards any
 * frame. The sender reports back to this object, which passes stop-confirm and rotation events on
 * to its own listener.
 */
package com.gensee.as;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import com.gensee.callback.IAsCallBack;
import com.gensee.room.AbsModule;
import com.gensee.room.RTRoom;
import com.gensee.routine.IRTEvent;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;

import java.nio.ByteBuffer;

/**
 * 应用共享事件处理实现（包括接收和发送）
 */
public class AsEventImpl extends AbsModule implements IRTEvent.IAsEvent,
        OnAsServiceListener {

    private static final String TAG = AsEventImpl.class.getSimpleName();

    /**
     * Sink handle from onAsPushModeBegin. Zero means there is no sink: onAsPushModeEnd and
     * onRoomReconnecting set it to zero, and pushAsData then refuses frames.
     */
    private long asSinkHandle;

    /**
     * Holds the latest frame passed to sendAsData. It is updated in place across calls and
     * returned by onAsCapture.
     */
    private AsDataInfo sendDataInfo;

    private IAsCallBack asCallBack;

    private boolean isAsPlaying = false;
    /**
     * Heap copy of byteBuffer that is handed to the callback. It is reallocated only when the
     * buffer's limit changes.
     */
    private byte[] byteDataCache;

    private ByteBuffer byteBuffer;
    /**
     * Last frame size that had both dimensions positive. onAsData keeps the previous values when a
     * frame reports a zero or negative width or height.
     */
    private int nWidth, nHeight;

    private Bitmap mBitmapVideoPng;// 应用共享发送端水印
    /**
     * Watermark margins are kept with the bitmap so that asBegin can reapply them to a sender
     * created after setVideoDataPng was called.
     */
    private int nVideoPngMarginTop, nVideoPngMarginRight;
    /**
     * Created on first use by asBegin, asAddFloatWindowView or setAsHardEncode, and dropped by
     * asDestroy.
     */
    private AsSendImpl mAsSendImpl;
    private boolean isSelfAsPlaying = false;

    public void setAsCallBack(IAsCallBack cb) {
        this.asCallBack = cb;
    }

    /**
     * Reuses one direct buffer. When its capacity covers size, only the limit is set to size;
     * otherwise a new buffer of exactly size is allocated. For example, capacity 100 with size 60
     * gives limit 60, while size 120 allocates 120. The position is reset to 0 in both cases.
     */
    private Object initDirectBuffCache(int size) {
        if (null == byteBuffer) {
            byteBuffer = ByteBuffer.allocateDirect(size);
            GenseeLog.d(TAG, "allocateDirect buffer size = " + size);
        }
        if (byteBuffer.capacity() >= size) {
            byteBuffer.limit(size);
        } else {
            byteBuffer = ByteBuffer.allocateDirect(size);
        }
        byteBuffer.position(0);
        return byteBuffer;
    }

    @Override
    public void onAsJoinConfirm(boolean bRet) {
        GenseeLog.i(TAG, "onAsJoinConfirm " + "bRet " + bRet);
        if (asCallBack != null) {
            asCallBack.onAsJoinConfirm(bRet);
        }
        // Restarts local projection if this user was sharing before the join confirm.
        onAsRePublish();
    }

    @Override
    public void onAsBegin(long uid) {
        GenseeLog.i(TAG, "onAsBegin " + "owner " + uid);
        if (isSelfAsPlaying && uid == -1) {// 防止uid为-1的时候。恢复到不是自己的屏幕共享
            return;
        }
        // Sharing counts as this user's own only when the owner id matches the room's user id, and
        // the sender is told to begin only in that case.
        isSelfAsPlaying = uid == RTRoom.getIns().getUserId();
        isAsPlaying = true;
        if (asCallBack != null) {
            asCallBack.onAsBegin(uid);
        }
        if (mAsSendImpl != null && isSelfAsPlaying) {
            mAsSendImpl.onAsBegin();
        }
    }

    @Override
    public void onAsEnd() {
        GenseeLog.i(TAG, "onAsEnd ");
        isSelfAsPlaying = false;
        isAsPlaying = false;
        if (asCallBack != null) {
            asCallBack.onAsEnd();
        }
    }

    @Override
    public void onAsData(byte[] buffer, int nWidth, int nHeight) {
        if (nWidth > 0 && nHeight > 0) {
            this.nWidth = nWidth;
            this.nHeight = nHeight;
        }
        if (null == byteBuffer) {
            return;
        }
        if (asCallBack != null) {
            if (null == byteDataCache ||
                    byteDataCache.length != byteBuffer.limit()) {
                byteDataCache = new byte[byteBuffer.limit()];
            }
            // Copies from the direct buffer up to its limit, not from the buffer argument, so the
            // callback gets the whole cached frame each time.
            byteBuffer.position(0);
            byteBuffer.get(byteDataCache, 0, byteDataCache.length);
            asCallBack.onAsData(byteDataCache, this.nWidth, this.nHeight);
        }
    }

    public AsDataInfo onAsCapture() {
        GenseeLog.d(TAG, "onAsCapture ");
        return sendDataInfo;
    }

    public boolean sendAsData(byte[] data, int width, int height) {
        GenseeLog.d(TAG, "sendAsData ");
        // Creates the frame holder once and then updates it in place. This method always returns
        // true.
        if (sendDataInfo == null) {
            sendDataInfo = new AsDataInfo(width, height, data, 0);
        } else {
            sendDataInfo.update(width, height, data, 0);
        }
        return true;
    }

    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    @Override
    public boolean isAsPlaying() {
        return isAsPlaying;
    }

    @Override
    public boolean isSelfAsPlaying() {
        return isSelfAsPlaying;
    }

    @Override
    public void onAsPushModeBegin(long handle) {
        GenseeLog.d(TAG, "onAsPushModeBegin asSinkHandle = " + handle);
        asSinkHandle = handle;
        if (mAsSendImpl != null) {
            mAsSendImpl.onAsPushModeBegin();
        }
    }

    @Override
    public void onAsPushModeEnd(long handle) {
        GenseeLog.d(TAG, "onAsPushModeEnd asSinkHandle = " + handle);
        asSinkHandle = 0;
        if (mAsSendImpl != null) {
            mAsSendImpl.onAsPushModeEnd();
        }
    }

    @Override
    public void onAsPushModeForceKey(long handle) {
        GenseeLog.d(TAG, "onAsPushModeForceKey asSinkHandle = " + handle);
    }

    public boolean pushAsData(byte[] data, int dataLen, int width, int height,
                              int format, final OnTaskRet ret) {
        // Frames are forwarded only while a sink handle is held. Otherwise false tells the caller
        // nothing was sent.
        if (asSinkHandle != 0) {
            RTRoom.getIns()
                    .getRoutine()
                    .asPushModeData(data, format, width, height, dataLen, asSinkHandle,
                            ret);
            return true;
        } else {
            return false;
        }
    }

    public void asBegin(Activity act) {
        if (mAsSendImpl == null) {
            mAsSendImpl = new AsSendImpl();
            mAsSendImpl.setOnAsServiceListener(this);
        }
        // The watermark is passed to the sender before projection starts only if it is set and has
        // not been recycled.
        if (mBitmapVideoPng != null && !mBitmapVideoPng.isRecycled()) {
            mAsSendImpl.setVideoDataPng(mBitmapVideoPng, nVideoPngMarginTop,
                    nVideoPngMarginRight);
        }
        mAsSendImpl.startAsProjection(act);
    }

    public void asEnd() {
        // This user's own sharing is stopped locally and the flag is cleared at once. Another
        // user's sharing is ended through the routine instead.
        if (isSelfAsPlaying) {
            if (mAsSendImpl != null) {
                mAsSendImpl.stopAsProjection();
            }
            isSelfAsPlaying = false;
        } else {
            RTRoom.getIns().getRoutine().asEnd(null);
        }

    }

    @Override
    public void onDsBegin(long uid) {
        if (asCallBack != null) {
            asCallBack.onDsBegin(uid);
        }
    }

    @Override
    public void onDsEnd() {
        if (asCallBack != null) {
            asCallBack.onDsEnd();
        }
    }

    public void asEndConfirm() {
        if (mAsSendImpl != null) {
            mAsSendImpl.stopAsConfirm();
        }
    }

    public void asAddFloatWindowView(View v, WindowManager.LayoutParams params) {
        if (mAsSendImpl == null) {
            mAsSendImpl = new AsSendImpl();
            mAsSendImpl.setOnAsServiceListener(this);
        }
        mAsSendImpl.asAddFloatWindowView(v, params);
    }

    public void asDestroy() {
        if (mAsSendImpl != null) {
            mAsSendImpl.destroyAsProjection();
        }
        // After this, a later asBegin builds a new sender without a watermark unless
        // setVideoDataPng is called again.
        mBitmapVideoPng = null;
        mAsSendImpl = null;
    }

    /**
     * 为应用共享演示布局添加水印图片
     */
    public void setVideoDataPng(Bitmap videoDataPng, int nVideoPngMarginTop,
                                int nVideoPngMarginRight) {
        this.mBitmapVideoPng = videoDataPng;
        this.nVideoPngMarginTop = nVideoPngMarginTop;
        this.nVideoPngMarginRight = nVideoPngMarginRight;
        if (mAsSendImpl != null) {
            mAsSendImpl.setVideoDataPng(videoDataPng, nVideoPngMarginTop,
                    nVideoPngMarginRight);
        }

    }

    /**
     * 设置应用共享硬编码
     */
    public void setAsHardEncode(boolean isHardEncode) {
        if (mAsSendImpl == null) {
            mAsSendImpl = new AsSendImpl();
            mAsSendImpl.setOnAsServiceListener(this);
        }
        mAsSendImpl.setAsHardEncode(isHardEncode);
    }

    public void onRoomReconnecting() {
        // Clears the sink the same way onAsPushModeEnd does, so pushAsData stops forwarding while
        // the room reconnects.
        asSinkHandle = 0;
        GenseeLog.d(TAG, "onRoomReconnecting asSinkHandle = " + asSinkHandle);
        if (mAsSendImpl != null) {
            mAsSendImpl.onAsPushModeEnd();
        }
    }

    /**
     * 发送端重新发布
     */
    public void onAsRePublish() {
        if (mAsSendImpl != null) {
            if (isSelfAsPlaying) {
                // Projection is restarted without an activity, and only when this user owns the
                // sharing.
                mAsSendImpl.startAsProjection(null);
            }
        }
    }

    /**
     * Receives the stop-confirm and rotation events that the sender reports to this object.
     */
    private OnAsServiceListener mOnAsServiceListener;

    public void setOnAsServiceListener(OnAsServiceListener l) {
        this.mOnAsServiceListener = l;
    }


    @Override
    public void showAsStopConfirmDialog(Context context) {
        if (mOnAsServiceListener != null) {
            mOnAsServiceListener.showAsStopConfirmDialog(context);
        }
    }

    /**
     * 发送端应用共享屏幕旋转角度变化
     */
    @Override
    public void onAsRotationChanged(int degree) {
        if (mOnAsServiceListener != null) {
            mOnAsServiceListener.onAsRotationChanged(degree);
        }
    }

    public void leave() {
        // Leaving ends only this user's own sharing; another user's sharing is left running.
        if (isSelfAsPlaying) {
            asEnd();
        }
    }

}
