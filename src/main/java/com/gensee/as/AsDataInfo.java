package com.gensee.as;

/**
 * The last screen share frame to send: size, bytes and rotation.
 */
public class AsDataInfo {

    private int width;
    private int height;
    private byte[] data;
    private int rotate;

    public AsDataInfo(int width, int height, byte[] data, int rotate) {
        update(width, height, data, rotate);
    }

    public void update(int width, int height, byte[] data, int rotate) {
        this.width = width;
        this.height = height;
        this.data = data;
        this.rotate = rotate;
    }
}
