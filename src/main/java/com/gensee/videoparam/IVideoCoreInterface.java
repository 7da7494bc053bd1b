package com.gensee.videoparam;

import android.content.Context;

/**
 * What the local camera view uses of the video core: sending frames, the video size and the saved
 * camera id.
 */
public interface IVideoCoreInterface {

    /**
     * @return the size of the data sent, 0 or -1 when not capturing
     */
    int sendVideoData(byte[] data, VideoParam param);

    void setVideoSize(Context context, int maxWidth, int maxHeight);

    int getCameraId();

    void saveCameraId(int id);
}
