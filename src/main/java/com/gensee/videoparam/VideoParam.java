package com.gensee.videoparam;

/**
 * Video parameters: size, frame rate, pixel format (an android.graphics.ImageFormat value), bits
 * per pixel, rotation in degrees, and the camera index.
 */
public class VideoParam {

    public int width;
    public int height;
    public int fps;
    public int fmt;
    public int bitCount;
    public int rotate;
    public int index;

    public VideoParam(int width, int height, int fps, int index) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.index = index;
    }
}
