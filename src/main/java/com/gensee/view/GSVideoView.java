/*
 * Turns each received frame into an ARGB Bitmap and draws it fitted into the view. onReceiveFrame
 * converts into a reused int buffer on the caller's thread, then, under the view's lock, copies
 * the pixels into the Bitmap. onDraw holds the same lock while it reads that Bitmap on the UI
 * thread. postInvalidate is what links a new frame to the next draw.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.media.IVideoIndication;

/**
 * Remote video view: each I420 frame becomes a Bitmap that is drawn fitted into the view, centred,
 * with its aspect ratio kept.
 */
public class GSVideoView extends View implements IVideoIndication {

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mFrame;
    private int[] mPixels;

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converts the frame at once (the array may be reused) with BT.601 coefficients, then has the
     * view redrawn on the UI thread.
     */
    @Override
    public void onReceiveFrame(byte[] data, int w, int h) {
        // The pixel buffer is reallocated only when the frame area changes; for example, a 640x480
        // stream keeps one 307200-int array.
        if (mPixels == null || mPixels.length != w * h) {
            mPixels = new int[w * h];
        }
        int ySize = w * h;
        // I420 layout: a Y plane of w*h bytes, then U of (w/2)*(h/2), then V. For a 4x2 frame U
        // starts at 8 and V at 10.
        int uStart = ySize;
        int vStart = ySize + (w / 2) * (h / 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The coefficients are scaled by 256 and +128 rounds before >>8. Y=16 with U=V=128
                // gives 0 for all channels; Y=235 gives (298*219+128)>>8 = 255.
                int c = (data[y * w + x] & 0xFF) - 16;
                // Each chroma sample covers a 2x2 block, so pixel (3,1) of a 4-wide frame reads ci
                // = 0*2+1 = 1.
                int ci = (y / 2) * (w / 2) + x / 2;
                int d = (data[uStart + ci] & 0xFF) - 128;
                int e = (data[vStart + ci] & 0xFF) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8);
                int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((298 * c + 516 * d + 128) >> 8);
                // Alpha is forced opaque and the channels are packed as ARGB, the layout setPixels
                // expects for ARGB_8888.
                mPixels[y * w + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        // Without this lock, onDraw could draw a Bitmap that is half written or being replaced.
        synchronized (this) {
            if (mFrame == null || mFrame.getWidth() != w || mFrame.getHeight() != h) {
                mFrame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            mFrame.setPixels(mPixels, 0, w, 0, 0, w, h);
        }
        // postInvalidate is used because frames may arrive off the UI thread.
        postInvalidate();
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame == null) {
            return;
        }
        // The smaller ratio fits the whole frame. For a 1000x500 view and a 640x480 frame the
        // scale is 500/480, which gives dw 667, dh 500, left 166 and top 0.
        float scale = Math.min(getWidth() / (float) mFrame.getWidth(), getHeight() / (float) mFrame.getHeight());
        int dw = Math.round(mFrame.getWidth() * scale);
        int dh = Math.round(mFrame.getHeight() * scale);
        int left = (getWidth() - dw) / 2;
        int top = (getHeight() - dh) / 2;
        canvas.drawBitmap(mFrame, null, new Rect(left, top, left + dw, top + dh), mPaint);
    }
}
