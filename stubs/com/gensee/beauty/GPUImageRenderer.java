package com.gensee.beauty;

import com.gensee.beauty.filter.utils.Rotation;

import java.nio.ByteBuffer;

/**
 * Stands in for the GPU beauty renderer (no GL here). It draws the last NV21 frame it was given,
 * unfiltered, into an RGBA buffer: turned by its rotation, flipped as set, scaled to cover the
 * output and centre-cropped. The frame-buffer calls of the GL renderer have nothing to do.
 */
public class GPUImageRenderer {

    /**
     * Delivers a camera frame: YUV bytes, size, rotation and flips.
     */
    public interface OnDataPrepareListener {
        void ontDataPrepare(byte[] yuvData, int width, int height, Rotation rotation,
                            boolean flipHorizontal, boolean flipVertical);
    }

    /**
     * How the frame fills the output: scaled to cover it, centre-cropped.
     */
    public enum ScaleType {
        CENTER_CROP
    }

    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private int inWidth;
    private int inHeight;
    private byte[] yuvData;

    /**
     * @param filter the GL filter to draw through; there is none here
     */
    public GPUImageRenderer(Object filter) {
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        setFlipHorizontalAndVertical(flipHorizontal, flipVertical);
    }

    public void setFlipHorizontalAndVertical(boolean flipHorizontal, boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public void setImageWH(int width, int height) {
        onInputSizeChanged(width, height);
    }

    public void onInputSizeChanged(int width, int height) {
        inWidth = width;
        inHeight = height;
    }

    public void initCameraFrameBuffer(int width, int height) {
    }

    public void destroyCameraFrameBuffer() {
    }

    public void setYuvData(byte[] yuvData) {
        this.yuvData = yuvData;
    }

    /**
     * Draws the frame into rgba (width * height * 4 bytes, rows top down, from index 0).
     *
     * @return false when no frame was given yet
     */
    boolean drawFrame(ByteBuffer rgba, int width, int height) {
        byte[] yuv = yuvData;
        if (yuv == null) {
            return false;
        }
        boolean turned = rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270;
        // Size of the frame once turned upright.
        int upWidth = turned ? inHeight : inWidth;
        int upHeight = turned ? inWidth : inHeight;
        float scale = Math.max(width / (float) upWidth, height / (float) upHeight);
        int ySize = inWidth * inHeight;
        for (int oy = 0; oy < height; oy++) {
            for (int ox = 0; ox < width; ox++) {
                int ux = Math.min(upWidth - 1, (int) ((ox + 0.5f - width / 2f) / scale + upWidth / 2f));
                int uy = Math.min(upHeight - 1, (int) ((oy + 0.5f - height / 2f) / scale + upHeight / 2f));
                if (flipHorizontal) {
                    ux = upWidth - 1 - ux;
                }
                if (flipVertical) {
                    uy = upHeight - 1 - uy;
                }
                // Back from the upright frame to the frame as it came.
                int x;
                int y;
                switch (rotation) {
                    case ROTATION_90:
                        x = uy;
                        y = inHeight - 1 - ux;
                        break;
                    case ROTATION_180:
                        x = inWidth - 1 - ux;
                        y = inHeight - 1 - uy;
                        break;
                    case ROTATION_270:
                        x = inWidth - 1 - uy;
                        y = ux;
                        break;
                    default:
                        x = ux;
                        y = uy;
                        break;
                }
                // NV21: the Y plane, then interleaved V and U at half resolution. BT.601 to RGB.
                int c = (yuv[y * inWidth + x] & 0xFF) - 16;
                int vu = ySize + (y / 2) * inWidth + (x / 2) * 2;
                int e = (yuv[vu] & 0xFF) - 128;
                int d = (yuv[vu + 1] & 0xFF) - 128;
                int i = (oy * width + ox) * 4;
                rgba.put(i, clamp((298 * c + 409 * e + 128) >> 8));
                rgba.put(i + 1, clamp((298 * c - 100 * d - 208 * e + 128) >> 8));
                rgba.put(i + 2, clamp((298 * c + 516 * d + 128) >> 8));
                rgba.put(i + 3, (byte) 0xFF);
            }
        }
        return true;
    }

    private static byte clamp(int v) {
        return (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
    }
}
