package com.gensee.view;

import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.VideoParam;

/**
 * The local camera view: it opens the camera that the video core asks for and sends its frames
 * back through IVideoCoreInterface.sendVideoData.
 */
public interface ILocalVideoView {

    void setVideoCore(IVideoCoreInterface videoCore);

    void open(VideoParam param, IVideoCoreInterface videoCore);

    void close();

    void release();

    /**
     * @return 10 uncropped, 11 portrait 9:16, 12 landscape 16:9, 13 portrait 16:9
     */
    int getOrientation();

    void forceKeyFrame();
}
