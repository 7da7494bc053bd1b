package com.gensee.media;

/**
 * Receives the video frames to render: I420 planar, w * h * 3 / 2 bytes. The array may be reused
 * for the next frame.
 */
public interface IVideoIndication {

    void onReceiveFrame(byte[] data, int w, int h);
}
