package com.gensee.callback;

/**
 * Receives screen-share (as) and desktop-share (ds) events and the shared frames, I420 planar.
 */
public interface IAsCallBack {

    void onAsJoinConfirm(boolean isOk);

    void onAsBegin(long userId);

    void onAsEnd();

    void onAsData(byte[] data, int width, int height);

    void onDsBegin(long userId);

    void onDsEnd();
}
