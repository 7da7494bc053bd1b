package com.gensee.beauty;

import java.nio.ByteBuffer;

/**
 * Stands in for the GPU beauty renderer's off-screen EGL pbuffer (no GL here): a direct RGBA
 * buffer of the pbuffer size that the renderer draws its frame into.
 */
public class PixelBuffer {

    private int width;
    private int height;
    private GPUImageRenderer renderer;
    private ByteBuffer rgba;

    public PixelBuffer(int width, int height) {
        updateElgSurface(width, height);
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    public void releaseEglSurface() {
        rgba = null;
    }

    public void updateElgSurface(int width, int height) {
        this.width = width;
        this.height = height;
        rgba = ByteBuffer.allocateDirect(width * height * 4);
    }

    /**
     * Renders the renderer's frame and returns the RGBA bytes (position 0, limit width * height *
     * 4), or null when there is nothing to render.
     */
    public ByteBuffer getBitmap() {
        if (renderer == null || rgba == null || !renderer.drawFrame(rgba, width, height)) {
            return null;
        }
        rgba.clear();
        return rgba;
    }

    public void destroy() {
        renderer = null;
        rgba = null;
    }
}
