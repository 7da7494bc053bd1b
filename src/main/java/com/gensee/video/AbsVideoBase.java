/*
 * Bridges the native video engine and the Java camera view. Engine events are logged and passed on
 * to an optional IVideoCallBack, and remote frames are copied out of per-user direct buffers into
 * byte arrays for rendering. Local capture is driven through an ILocalVideoView. getDeviceName
 * records the camera names that startCaptureVideo searches, so names must be requested before
 * capture starts. startCaptureVideo stores the native send handle, and sendVideoData passes frames
 * to native code only while that handle is non-zero; stopCaptureVideo, release and cleanData clear
 * it under the instance lock.
 */
package com.gensee.video;

import android.content.Context;
import android.hardware.Camera;

import com.gensee.callback.IVideoCallBack;
import com.gensee.common.GenseeConfig;
import com.gensee.common.RTSharedPref;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.VideoParam;
import com.gensee.view.ILocalVideoView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbsVideoBase extends AbsModule implements IRTEvent.IVideoEvent, IVideoCoreInterface {

    /**
     * Native send handle for local capture, where zero means no capture is running. volatile lets
     * the unlocked check in sendVideoData see a clear that was made under the lock.
     */
    private volatile long videoHandle = 0;
    protected long localUserId;
    private static final String TAG = "AbsVideoBase";

    /**
     * Markers put into names by getDeviceName; startCaptureVideo looks for the front or back
     * marker to choose the default camera.
     */
    private static final String CAMERA_KEY_BACK = "_Facing back, Orientation ";
    private static final String CAMERA_KEY_FRONT = "_Facing front, Orientation ";
    private static final String CAMERA_KEY_UNKNOW = "_Facing unknow, Orientation ";

    /**
     * Names built by getDeviceName, without duplicates and in the order first requested; a name's
     * position in this list is the index passed on in VideoParam.
     */
    private List<String> cameras = null;
    private long nStartTime;
    protected boolean isLodPlaying = false;
    private ILocalVideoView mLocalVideoView;
    private ISinkCropRotationData mSinkCropRotationData;

    private native int onVideoData(long sendHandle, byte[] data, int width, int height,
            int fmt, int bitCount, int rotate);

    private native void onRotationCropData(byte[] data, int nX, int nY, int borderWidth, int borderHeight);

    protected IVideoCallBack mVideoCallback;

    // 仅用于播放视频流，视频数据放到统一数组里面
    protected HashMap<Long, ByteBuffer> userVideoDataCache;
    /**
     * Per-user arrays reused for frames at or above the hard-decode threshold, so that frames of
     * the same size do not reallocate.
     */
    protected HashMap<Long, byte[]> userByteDataCache;

    @Override
    public void onVideoJoinConfirm(boolean allowJoin) {
        GenseeLog.d(TAG, "onVideoJoinConfirm isOk = " + allowJoin);
        if (null != mVideoCallback) {
            mVideoCallback.onVideoJoinConfirm(allowJoin);
        }
    }

    @Override
    public void onVideoCameraAvailiable(boolean hasCamera) {
        GenseeLog.d(TAG, "onVideoCameraAvailiable isAvailiable = " + hasCamera);
        if (null != mVideoCallback) {
            mVideoCallback.onVideoCameraAvailiable(hasCamera);
        }
    }

    @Override
    public void onVideoCameraClosed() {
        GenseeLog.d(TAG, "onVideoCameraClosed");
        if (null != mVideoCallback) {
            mVideoCallback.onVideoCameraClosed();
        }
    }

    @Override
    public void onVideoDisplay(UserInfo user) {
        GenseeLog.d("onVideoDisplay user = " + user);
        if (null != mVideoCallback) {
            mVideoCallback.onVideoDisplay(user);
        }
    }

    @Override
    public void onVideoActived(UserInfo user, boolean bActived) {
        GenseeLog.d(TAG, "onVideoActived user = " + user + " bActived = " + bActived);
        if (null != mVideoCallback) {
            mVideoCallback.onVideoActived(user, bActived);
        }
    }

    @Override
    public void onVideoUndisplay(long userId) {
        GenseeLog.d(TAG, "onVideoUndisplay userId = " + userId);
        if (null != mVideoCallback) {
            mVideoCallback.onVideoUndisplay(userId);
        }
    }

    @Override
    public void onVideoSyncDisplay(boolean bAutoSync, long[] dwUserIds) {
        GenseeLog.d(TAG, "onVideoSyncDisplay bAutoSync = " + bAutoSync);
    }

    @Override
    public void onVideoData4Render(long userId, int nSource, int nType, int nRate, float fZoomtimes, byte[] data,
            int nRotation) {

        // Frames are dropped until a callback is set and a buffer exists for this user; the data
        // argument is not read, and the pixels come from the cached buffer.
        if (null == mVideoCallback || null == userVideoDataCache) {
            return;
        }

        ByteBuffer buffer = userVideoDataCache.get(userId);
        if (null == buffer) {
            return;
        }

        byte[] byteData = null;
        if (isHardDecode(buffer)) { // 硬解码每次重新申请缓存
            byteData = new byte[buffer.limit()];
        } else {
            if (null == userByteDataCache) {
                userByteDataCache = new HashMap<>();
            }

            byteData = userByteDataCache.get(userId);

            // The cached array is reused only when its length equals the buffer's current limit;
            // when the frame size changes, a new array of the new limit replaces it.
            if (null == byteData || byteData.length != buffer.limit()) {
                byteData = new byte[buffer.limit()];
                userByteDataCache.put(userId, byteData);
            }
        }

        // Reads from absolute position 0 up to the limit set when the buffer was prepared,
        // wherever an earlier read left the position.
        buffer.position(0);
        buffer.get(byteData, 0, byteData.length);
        mVideoCallback.onVideoDataRender(userId, nSource, nType, nRate, fZoomtimes, byteData);

    }

    private boolean isHardDecode(ByteBuffer buffer) {
        // The threshold is 154 * 256 = 39424 bytes, and any buffer with a smaller limit takes the
        // fresh-array path.
        return buffer.limit() < 154 * 256; // 用最小规格计算 154 * 256
    }


    /**
     * 获取设备名称
     *
     * @param index 索引
     * @return String 名称
     */
    @Override
    public String getDeviceName(int index) {
        GenseeLog.d(TAG, "getDeviceName index = " + index);
        String result = null;
        // Example: index 1 facing front with orientation 270 gives "Camera_1_Facing front,
        // Orientation 270"; if getCameraInfo throws, the name is "Camera_1fail".
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(index, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                result = "Camera_" + index + CAMERA_KEY_BACK + cameraInfo.orientation;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = "Camera_" + index + CAMERA_KEY_FRONT + cameraInfo.orientation;
            } else {
                result = "Camera_" + index + CAMERA_KEY_UNKNOW + cameraInfo.orientation;
            }

        } catch (Throwable e) {
            result = "Camera_" + index + "fail";
            GenseeLog.w(TAG, "getDeviceName fail get " + index);
        }
        if (null == cameras) {
            cameras = new ArrayList<>();
        }
        // Every name, failures included, is recorded once, which fills the list that
        // startCaptureVideo requires.
        if (!cameras.contains(result)) {
            cameras.add(result);
        }
        return result;
    }

    /**
     * 打开摄像头
     *
     * @param nSendHandle 发送端句柄
     * @param szUniq      摄像头设备名称
     * @param nWidth      采集宽
     * @param nHeight     采集高
     * @param nImgRate    帧率
     * @return boolean 是否打开
     */
    @Override
    public boolean startCaptureVideo(long nSendHandle, String szUniq, int nWidth, int nHeight,
            int nImgRate) {
        GenseeLog.d(TAG, "StartCaptureVideo sendHandle " + nSendHandle + " uniq = " + szUniq
                + " width = " + nWidth + " height = " + nHeight + " fps = " + nImgRate);
        // Fails unless getDeviceName has recorded at least one name and a non-empty device name
        // was given.
        if (null == cameras || 0 == cameras.size() || null == szUniq || "".equals(szUniq)) {
            return false;
        }
        videoHandle = nSendHandle;
        int index = -1;
        String cameraKey = CAMERA_KEY_FRONT;
        if (GenseeConfig.isVideoDefaultBackCamera()) {
            cameraKey = CAMERA_KEY_BACK;
        }
        // The first recorded name that contains the preferred facing marker wins and stops the
        // loop; the marker is back when GenseeConfig asks for it and front otherwise. Only when no
        // name contains it does the last name equal to szUniq decide, and with neither the index
        // stays -1.
        for (int i = 0; i < cameras.size(); i++) {
            String key = cameras.get(i);
            if (null == key || "".equals(key)) {
                continue;
            }
            if (key.contains(cameraKey)) {
                index = i;
                break;
            }

            if(key.equals(szUniq)){
                index = i;
            }
        }

        VideoParam videoParam = new VideoParam(nWidth, nHeight, 15, index);
        if (null != mLocalVideoView) {
            // Returns true even when no view is set, and the handle stays stored.
            mLocalVideoView.open(videoParam, this);
        } else {
            GenseeLog.w(TAG, "LocalVideoView is null");
        }
        return true;
    }

    /**
     *  停止录制
     * @return
     */
    @Override
    public boolean stopCaptureVideo() {
        GenseeLog.d(TAG, "stopCaptureVideo");
        // Clearing under the lock waits for any sendData call in progress, and no native send can
        // start after this returns.
        synchronized (this) {
            videoHandle = 0;
        }
        if (null != mLocalVideoView) {
            mLocalVideoView.close();
        }

        return true;
    }

    /**
     * 获取设备数量
     *
     * @return int 设备数量
     */

    @Override
    public int getNumberOfCameras() {
        GenseeLog.d(TAG, "NumberOfCaptureDevices");
        return Camera.getNumberOfCameras();
    }

    /**
     * 送视频数 据
     *
     * @param pData 数据指针
     * @param param 视频参数
     * @return Int 推送成功的数据大小
     */
    @Override
    public int sendVideoData(byte[] pData, VideoParam param) {
        // Returns -1 when capture is not running, and this unlocked check avoids taking the lock
        // for frames that arrive after a stop.
        if (videoHandle == 0) {
            return -1;
        }
        return sendData(pData, param);
    }

    /**
     * The handle check and the native call run together under the instance lock, which every clear
     * of the handle takes too.
     */
    private synchronized int sendData(byte[] pData, VideoParam param) {
        // Checks again because the handle may have been cleared between the check in sendVideoData
        // and taking the lock; that case returns 0 instead of -1.
        if (videoHandle != 0)
            return onVideoData(videoHandle, pData, param.width, param.height, param.fmt, param.bitCount, param.rotate);
        else
            return 0;
    }

    /**
     * Passes cropped or rotated data straight to native code without looking at videoHandle.
     */
    public void sendCropRotationData(byte[] data, int nX, int nY, int borderWidth, int borderHeight){
        onRotationCropData(data, nX, nY, borderWidth, borderHeight);
    }
    /**
     * Hands the data to the listener from setSinkCropRotationData and drops it when no listener is
     * set.
     */
    public void onSinkCropRotationData(byte[] data, int nX, int nY, int borderWidth, int borderHeight){
        if(null != mSinkCropRotationData) {
            mSinkCropRotationData.onSinkCropRotationData(data, nX, nY, borderWidth, borderHeight);
        }
    }

    /**
     * 设置视频回调接口
     *
     * @param mVideoCallback 回调对象
     */
    public void setVideoCallBack(IVideoCallBack mVideoCallback) {
        this.mVideoCallback = mVideoCallback;
    }

    public void setLocalVideoView(ILocalVideoView localVideoView) {
        this.mLocalVideoView = localVideoView;
        // Gives the view this object as its video core, the counterpart of the open call in
        // startCaptureVideo.
        if (null != this.mLocalVideoView) {
            this.mLocalVideoView.setVideoCore(this);
        }
    }

    @Override
    public void release() {
        // Clears the handle before releasing the view, then empties both frame caches.
        super.release();
        synchronized (this) {
            videoHandle = 0;
        }
        if (null != mLocalVideoView) {
            mLocalVideoView.release();
        }

        if (null != userVideoDataCache) {
            userVideoDataCache.clear();
        }

        if (null != userByteDataCache) {
            userByteDataCache.clear();
        }
    }

    // 本地视频方向模式：10 不裁剪，11 竖屏9:16，12 横屏16:9，13 竖屏16:9
    private boolean isUnCrop() {
        return null != mLocalVideoView
                && 10 == mLocalVideoView.getOrientation();
    }

    private boolean isPortrait9_16() {
        return null != mLocalVideoView
                && 11 == mLocalVideoView.getOrientation();
    }

    private boolean isPortrait16_9() {
        return null != mLocalVideoView
                && 13 == mLocalVideoView.getOrientation();
    }

    private boolean isLandscape16_9() {
        return null != mLocalVideoView
                && 12 == mLocalVideoView.getOrientation();
    }

    /**
     * 获取视频参数
     *
     * @param key 默认值key
     * @return 视频参数
     */
    public int getVideoParm(String key, int def) {
        // Only the fps, height and width keys are reshaped: fps is read with default 15, and any
        // other key is read with the caller's def. Height and width requests depend on the view's
        // orientation mode.
        if (!"save.video.fps".equals(key)) {
            boolean unCrop = isUnCrop();
            if ("save.video.height".equals(key)) {
                // With no cropping the axes swap, so a height request reads the stored width with
                // default 320.
                if (unCrop) {
                    def = 320;
                    key = "save.video.width";
                } else if (isPortrait9_16()) {
                    return RTSharedPref.getIns()
                            .getInt("save.video.width", 320);
                } else if (isPortrait16_9()) {
                    // The height is the stored height times 9/16, rounded up to a multiple of 16:
                    // 240 * 9 / 16 = 135, remainder 7, so 144.
                    def = RTSharedPref.getIns().getInt("save.video.height", 240) * 9 / 16;
                    int remainder = def % 16;
                    if (0 != remainder) {
                        def = def + (16 - remainder);
                    }
                    return def;
                } else if (isLandscape16_9()) {
                    // The height is the stored width times 9/16, rounded up the same way: 320 * 9
                    // / 16 = 180, remainder 4, so 192.
                    def = RTSharedPref.getIns().getInt("save.video.width", 320) * 9 / 16;
                    int remainder = def % 16;
                    if (0 != remainder) {
                        def = def + (16 - remainder);
                    }

                    return def;
                } else {
                    // With no view or an unlisted mode, the stored height is read with default
                    // 240.
                    def = 240;
                }

            } else if ("save.video.width".equals(key)) {
                // With no cropping, a width request reads the stored height with default 240.
                if (unCrop) {
                    def = 240;
                    key = "save.video.height";
                } else if (isPortrait9_16()) {
                    // The width is the stored width times 9/16 rounded up to a multiple of 16, so
                    // 320 gives 192, while the height branch returns the stored width itself.
                    def = RTSharedPref.getIns().getInt("save.video.width", 320) * 9 / 16;
                    int remainder = def % 16;
                    if (0 != remainder) {
                        def = def + (16 - remainder);
                    }

                    return def;
                } else if (isPortrait16_9()) {

                    // The width is the stored height unchanged, paired with the scaled height from
                    // the height branch.
                    return RTSharedPref.getIns().getInt("save.video.height", 240);

                } else if (isLandscape16_9()) {
                    return RTSharedPref.getIns().getInt("save.video.width", 320);
                } else {
                    // With no view or an unlisted mode, the stored width is read with default 320.
                    def = 320;
                }
            }
        } else {
            def = 15;
        }
        return RTSharedPref.getIns().getInt(key, def);
    }

    public void setSinkCropRotationData(ISinkCropRotationData sinkCropRotationData){
        mSinkCropRotationData = sinkCropRotationData;
    }

    public interface ISinkCropRotationData{
        void onSinkCropRotationData(byte[] data, int nX, int nY, int borderWidth, int borderHeight);
    }

    /**
     * 设置SDK分辨率
     *
     * @param context   上下文对象
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     */
    @Override
    public void setVideoSize(Context context, int maxWidth, int maxHeight) {
        // Both sizes are stored only when both are positive and the preferences could be set up;
        // getVideoParm reads them back.
        RTSharedPref rtSharedPref = RTSharedPref.initPref(context);
        if (null != rtSharedPref && maxWidth > 0 && maxHeight > 0) {
            rtSharedPref.putInt("save.video.height", maxHeight);
            rtSharedPref.putInt("save.video.width", maxWidth);
        }
    }

    /**
     * 获取摄像头ID
     */
    @Override
    public int getCameraId() {
        if (null == RTSharedPref.getIns()) {
            return -1;
        }
        // Returns -1 when no index was saved or the preferences are not set up.
        return RTSharedPref.getIns().getInt("KEY_CAMERA_INDEX", -1);
    }

    /**
     * 保存摄像头ID
     */
    @Override
    public void saveCameraId(int id) {
        if (null != RTSharedPref.getIns()) {
            RTSharedPref.getIns().putInt("KEY_CAMERA_INDEX", id);
        } else {
            GenseeLog.w(TAG, " saveCameraId RTSharedPref.getIns() is null");
        }
    }

    /**
     * 强制关键帧
     */
    public void forceKeyFrame() {
        if (null != mLocalVideoView) {
            mLocalVideoView.forceKeyFrame();
        }
    }

    /**
     * Stops sendVideoData from reaching native code without closing the view, unlike
     * stopCaptureVideo.
     */
    public void cleanData() {
        GenseeLog.d(TAG, "cleanData");
        synchronized (this) {
            videoHandle = 0;
        }
    }
}
