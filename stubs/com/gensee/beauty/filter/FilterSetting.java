package com.gensee.beauty.filter;

import android.graphics.Bitmap;

import com.gensee.beauty.GPUImageRenderer;

/**
 * Stands in for the GPU beauty renderer's filter setup (beauty filter and watermark overlay): no GL
 * here, so there is no filter to build. The renderer draws frames unfiltered, and the beauty and
 * watermark calls have nothing to act on.
 */
public class FilterSetting {

    /**
     * There is no GL filter: the renderer is built with none.
     */
    public Object getFilter() {
        return null;
    }

    public void setRenderer(GPUImageRenderer renderer) {
    }

    public void setVideoDataPng(Bitmap bitmap) {
    }

    public void setVideoDataPng(Bitmap bitmap, int x, int y) {
    }

    public void resolveVideoDataPng(int outWidth, int outHeight) {
    }

    public void switchBeauty(boolean on) {
    }

    public void release() {
    }
}
