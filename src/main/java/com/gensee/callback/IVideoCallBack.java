package com.gensee.callback;

import com.gensee.routine.UserInfo;

/**
 * Receives the video module's events and the frames to render. onVideoStart and onVideoEnd are
 * raised by RtSimpleImpl itself when the video area starts or stops being in use.
 */
public interface IVideoCallBack {

    void onVideoJoinConfirm(boolean isOk);

    void onVideoCameraAvailiable(boolean available);

    void onVideoCameraOpened();

    void onVideoCameraClosed();

    void onVideoJoin(UserInfo userInfo);

    void onVideoLeave(long userId);

    void onVideoDisplay(UserInfo userInfo);

    void onVideoUndisplay(long userId);

    void onVideoActived(UserInfo userInfo, boolean isActived);

    void onVideoDataRender(long userId, int w, int h, int formate, float dAR, byte[] videoData);

    void onVideoStart();

    void onVideoEnd();
}
