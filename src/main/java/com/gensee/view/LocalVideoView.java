package com.gensee.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.gensee.beauty.GPUFilterDataRead;
import com.gensee.beauty.filter.utils.Rotation;
import com.gensee.utils.GenseeLog;
import com.gensee.videoparam.IVideoCoreInterface;
import com.gensee.videoparam.VideoParam;

import java.io.IOException;

/**
 * Local camera preview and capture. It opens the camera at the index and size of the VideoParam,
 * shows the preview, and sends each NV21 preview frame through GPUFilterDataRead, which turns it
 * upright uncropped to the VideoParam size and hands back YV12 for the video core.
 */
public class LocalVideoView extends SurfaceView implements ILocalVideoView,
        Camera.PreviewCallback, GPUFilterDataRead.OnPrepareDataSendListener {

    private static final String TAG = "LocalVideoView";

    private IVideoCoreInterface mVideoCore;
    private Camera mCamera;
    private GPUFilterDataRead mFilterDataRead;
    private VideoParam mSendParam;
    private Rotation mRotation;
    private int mPreviewWidth;
    private int mPreviewHeight;

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoCore(IVideoCoreInterface videoCore) {
        mVideoCore = videoCore;
    }

    /**
     * The camera image is turned clockwise by the camera's mounting orientation. For 90 and 270
     * degrees the preview is asked at the VideoParam size with width and height swapped, so the
     * turned image fills it.
     */
    @Override
    public synchronized void open(VideoParam param, IVideoCoreInterface videoCore) {
        GenseeLog.d(TAG, "open index = " + param.index + " width = " + param.width
                + " height = " + param.height + " fps = " + param.fps);
        mVideoCore = videoCore;
        close();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(param.index, info);
            mRotation = Rotation.fromInt(info.orientation);
            boolean turned = info.orientation % 180 != 0;
            mCamera = Camera.open(param.index);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(turned ? param.height : param.width, turned ? param.width : param.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewFrameRate(param.fps);
            mCamera.setParameters(parameters);
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            mCamera.setPreviewDisplay(getHolder());
        } catch (RuntimeException | IOException e) {
            GenseeLog.e(TAG, "open camera " + param.index + " fail " + e);
            close();
            return;
        }
        mSendParam = new VideoParam(param.width, param.height, param.fps, param.index);
        mSendParam.fmt = ImageFormat.YV12;
        mSendParam.bitCount = ImageFormat.getBitsPerPixel(ImageFormat.YV12);
        mFilterDataRead = new GPUFilterDataRead();
        mFilterDataRead.setVideoParam(mSendParam);
        mFilterDataRead.setOnPrepareDataSendListener(this);
        mFilterDataRead.startSendThread();
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        GPUFilterDataRead filterDataRead = mFilterDataRead;
        if (filterDataRead != null) {
            filterDataRead.ontDataPrepare(data, mPreviewWidth, mPreviewHeight, mRotation, false, false);
        }
    }

    /**
     * YV12 at the VideoParam size, on GPUFilterDataRead's thread.
     */
    @Override
    public void onSendData(byte[] yuvData, int width, int height) {
        IVideoCoreInterface videoCore = mVideoCore;
        if (videoCore != null && yuvData != null) {
            videoCore.sendVideoData(yuvData, mSendParam);
        }
    }

    @Override
    public synchronized void close() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mFilterDataRead != null) {
            mFilterDataRead.releaseSendThread();
            mFilterDataRead = null;
        }
    }

    @Override
    public void release() {
        close();
    }

    /**
     * Frames are sent turned upright and uncropped.
     */
    @Override
    public int getOrientation() {
        return 10;
    }

    /**
     * Frames leave here as raw YV12; key frames are the encoder's, in the video core.
     */
    @Override
    public void forceKeyFrame() {
    }
}
