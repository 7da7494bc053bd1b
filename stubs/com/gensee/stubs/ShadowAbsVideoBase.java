package com.gensee.stubs;

import android.graphics.ImageFormat;

import com.gensee.video.AbsVideoBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native core's side of AbsVideoBase (a JNI library that does not exist here): a
 * Robolectric shadow of its two natives. The camera's frames arrive in onVideoData; the core keeps
 * the latest of its capture, as I420, and renders it as the local user's video while that user is
 * displayed (see {@link CoreServer}).
 */
@Implements(AbsVideoBase.class)
public class ShadowAbsVideoBase {

    @RealObject
    private AbsVideoBase realVideo;

    /**
     * @param fmt an ImageFormat value: NV21, YV12 or YUV_420_888 (taken as I420)
     * @return the bytes taken, 0 when the handle is not the capture's or the format is unknown
     */
    @Implementation
    protected int onVideoData(long sendHandle, byte[] data, int width, int height, int fmt, int bitCount,
            int rotate) {
        if (sendHandle == 0 || sendHandle != CoreServer.captureHandle || data == null) {
            return 0;
        }
        byte[] i420 = toI420(data, width, height, fmt);
        if (i420 == null) {
            return 0;
        }
        CoreServer.frame(CoreServer.selfId(), new CoreServer.Frame(i420, width, height, rotate));
        return data.length;
    }

    /**
     * Hands the data back to the module's crop and rotation sink, as the core does once it has
     * taken the crop.
     */
    @Implementation
    protected void onRotationCropData(byte[] data, int nX, int nY, int borderWidth, int borderHeight) {
        realVideo.onSinkCropRotationData(data, nX, nY, borderWidth, borderHeight);
    }

    /**
     * Y plane, then U, then V, each chroma plane a quarter of the size.
     */
    static byte[] toI420(byte[] data, int width, int height, int fmt) {
        int ySize = width * height;
        int cSize = ySize / 4;
        byte[] out = new byte[ySize + 2 * cSize];
        if (fmt == ImageFormat.NV21) {
            if (data.length < ySize + 2 * cSize) {
                return null;
            }
            System.arraycopy(data, 0, out, 0, ySize);
            for (int i = 0; i < cSize; i++) {
                out[ySize + cSize + i] = data[ySize + 2 * i];
                out[ySize + i] = data[ySize + 2 * i + 1];
            }
            return out;
        }
        if (fmt == ImageFormat.YV12) {
            // Y, then V, then U. A camera's YV12 rows are 16-aligned; a packed frame has none.
            boolean packed = data.length == out.length;
            int yStride = packed ? width : (width + 15) / 16 * 16;
            int cStride = packed ? width / 2 : (yStride / 2 + 15) / 16 * 16;
            int cHeight = height / 2;
            int vStart = yStride * height;
            int uStart = vStart + cStride * cHeight;
            if (data.length < uStart + cStride * cHeight) {
                return null;
            }
            for (int row = 0; row < height; row++) {
                System.arraycopy(data, row * yStride, out, row * width, width);
            }
            for (int row = 0; row < cHeight; row++) {
                System.arraycopy(data, uStart + row * cStride, out, ySize + row * (width / 2), width / 2);
                System.arraycopy(data, vStart + row * cStride, out, ySize + cSize + row * (width / 2), width / 2);
            }
            return out;
        }
        if (fmt == ImageFormat.YUV_420_888 && data.length >= out.length) {
            System.arraycopy(data, 0, out, 0, out.length);
            return out;
        }
        return null;
    }
}
