package com.gensee.as;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.gensee.convert.VideoCoreLibrary;
import com.gensee.room.RTRoom;
import com.gensee.utils.GenseeLog;

import java.nio.ByteBuffer;

/**
 * Sender of a screen share of this device. It asks the system for the screen capture permission
 * through the activity and, once it is granted, captures the screen through a virtual display into
 * an ImageReader and begins the share in the routine. While push mode is on, each captured image,
 * with the watermark drawn on it, goes to the core as YV12. It keeps the sender settings, reports
 * a rotation of the screen, shows the floating control view and ends the share in the routine.
 */
public class AsSendImpl implements ImageReader.OnImageAvailableListener, DisplayManager.DisplayListener {

    private static final String TAG = "AsSendImpl";
    public static final int REQUEST_CODE_AS_PROJECTION = 0x1A5;

    private OnAsServiceListener mOnAsServiceListener;
    private Activity mActivity;
    private Bitmap mVideoDataPng;
    private int nVideoPngMarginTop, nVideoPngMarginRight;
    private boolean isHardEncode;
    private View mFloatView;
    private MediaProjection mProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    private HandlerThread mCaptureThread;
    private DisplayManager mDisplayManager;
    private int nRotation;
    private ByteBuffer mRgba, mYv12;
    private Bitmap mScreen, mFrame;
    private volatile boolean isPushing;

    public void setOnAsServiceListener(OnAsServiceListener l) {
        mOnAsServiceListener = l;
    }

    public void setVideoDataPng(Bitmap videoDataPng, int marginTop, int marginRight) {
        mVideoDataPng = videoDataPng;
        nVideoPngMarginTop = marginTop;
        nVideoPngMarginRight = marginRight;
    }

    public void setAsHardEncode(boolean hardEncode) {
        isHardEncode = hardEncode;
    }

    /**
     * Asks for the screen capture intent through a headless fragment of the activity, which gets
     * the answer. A null activity asks again through the last one.
     */
    public void startAsProjection(Activity activity) {
        if (activity != null) {
            mActivity = activity;
        }
        GenseeLog.d(TAG, "startAsProjection activity = " + mActivity + " hardEncode = " + isHardEncode
                + " watermark = " + mVideoDataPng + " (" + nVideoPngMarginTop + ", " + nVideoPngMarginRight + ")");
        if (mActivity == null) {
            return;
        }
        FragmentManager fragments = mActivity.getFragmentManager();
        ProjectionRequest request = (ProjectionRequest) fragments.findFragmentByTag(ProjectionRequest.TAG);
        if (request == null) {
            request = new ProjectionRequest();
            fragments.beginTransaction().add(request, ProjectionRequest.TAG).commitNow();
        }
        request.sender = this;
        MediaProjectionManager manager = (MediaProjectionManager) mActivity
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        request.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE_AS_PROJECTION);
    }

    /**
     * The user granted the capture or not; a grant, with the projection its Intent carries,
     * starts the capture and begins the share.
     */
    void onProjectionResult(Context context, int resultCode, Intent data) {
        GenseeLog.d(TAG, "onProjectionResult resultCode = " + resultCode);
        MediaProjection projection = ((MediaProjectionManager) context
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
        if (projection != null) {
            startCapture(context, projection);
            RTRoom.getIns().getRoutine().asBegin(false, null);
        }
    }

    /**
     * Mirrors the screen, at its real size (made even for YV12), into an ImageReader whose images
     * arrive on the capture thread, and watches the screen's rotation from there.
     */
    private void startCapture(Context context, MediaProjection projection) {
        stopCapture();
        mProjection = projection;
        mCaptureThread = new HandlerThread(TAG);
        mCaptureThread.start();
        Handler handler = new Handler(mCaptureThread.getLooper());
        mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        nRotation = display.getRotation();
        int width = metrics.widthPixels & ~1;
        int height = metrics.heightPixels & ~1;
        mRgba = ByteBuffer.allocateDirect(width * height * 4);
        mYv12 = ByteBuffer.allocateDirect(width * height * 3 / 2);
        mScreen = mFrame = null;
        mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        mImageReader.setOnImageAvailableListener(this, handler);
        // A projection needs a callback before it captures; the share ends through stopAsProjection.
        projection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        mVirtualDisplay = projection.createVirtualDisplay(TAG, width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, handler);
        mDisplayManager.registerDisplayListener(this, handler);
    }

    private void stopCapture() {
        isPushing = false;
        if (mDisplayManager != null) {
            mDisplayManager.unregisterDisplayListener(this);
            mDisplayManager = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
        if (mCaptureThread != null) {
            mCaptureThread.quitSafely();
            mCaptureThread = null;
        }
    }

    /**
     * A captured image: in push mode it goes to the core with the watermark at its top right
     * margins, as YV12 of the image's size.
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireNextImage();
        if (image == null) {
            return;
        }
        if (isPushing) {
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane plane = image.getPlanes()[0];
            // Made on the first image of a capture: every image of its reader has the same size and
            // row stride.
            if (mScreen == null) {
                mScreen = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height,
                        Bitmap.Config.ARGB_8888);
                mFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            mScreen.copyPixelsFromBuffer(plane.getBuffer());
            mFrame.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(mFrame);
            canvas.drawBitmap(mScreen, 0, 0, null);
            Bitmap png = mVideoDataPng;
            if (png != null && !png.isRecycled()) {
                canvas.drawBitmap(png, width - png.getWidth() - nVideoPngMarginRight, nVideoPngMarginTop, null);
            }
            mRgba.rewind();
            mFrame.copyPixelsToBuffer(mRgba);
            VideoCoreLibrary.RGBAtoYV12(mRgba, mYv12, null, width, height);
            // A new array each frame: the routine sends it later, on its own thread.
            byte[] data = new byte[mYv12.capacity()];
            mYv12.rewind();
            mYv12.get(data);
            ((AsEventImpl) RTRoom.getIns().getAsEvent()).pushAsData(data, data.length, width, height,
                    ImageFormat.YV12, null);
        }
        image.close();
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    /**
     * A new rotation of the screen is reported once, in degrees.
     */
    @Override
    public void onDisplayChanged(int displayId) {
        DisplayManager displayManager = mDisplayManager;
        if (displayId != Display.DEFAULT_DISPLAY || displayManager == null) {
            return;
        }
        int rotation = displayManager.getDisplay(displayId).getRotation();
        if (rotation != nRotation) {
            nRotation = rotation;
            if (mOnAsServiceListener != null) {
                mOnAsServiceListener.onAsRotationChanged(rotation * 90);
            }
        }
    }

    /**
     * Receives the answer to the screen capture request for its sender.
     */
    public static class ProjectionRequest extends Fragment {
        static final String TAG = "AsProjectionRequest";
        AsSendImpl sender;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            AsSendImpl s = sender;
            if (requestCode == REQUEST_CODE_AS_PROJECTION && s != null) {
                s.onProjectionResult(getActivity().getApplicationContext(), resultCode, data);
            }
        }
    }

    public void onAsBegin() {
        GenseeLog.d(TAG, "onAsBegin");
    }

    public void onAsPushModeBegin() {
        GenseeLog.d(TAG, "onAsPushModeBegin");
        isPushing = true;
    }

    public void onAsPushModeEnd() {
        GenseeLog.d(TAG, "onAsPushModeEnd");
        isPushing = false;
    }

    /**
     * Stops the capture and ends our share in the routine.
     */
    public void stopAsProjection() {
        GenseeLog.d(TAG, "stopAsProjection");
        stopCapture();
        RTRoom.getIns().getRoutine().asEnd(null);
    }

    /**
     * The listener is asked to confirm the stop, in the context of the activity.
     */
    public void stopAsConfirm() {
        if (mOnAsServiceListener != null) {
            mOnAsServiceListener.showAsStopConfirmDialog(mActivity);
        }
    }

    /**
     * Adds the floating control view to the window manager of its context.
     */
    public void asAddFloatWindowView(View view, WindowManager.LayoutParams params) {
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, params);
        mFloatView = view;
    }

    /**
     * Stops the capture, removes the floating view and forgets the activity.
     */
    public void destroyAsProjection() {
        stopCapture();
        if (mFloatView != null) {
            ((WindowManager) mFloatView.getContext().getSystemService(Context.WINDOW_SERVICE))
                    .removeView(mFloatView);
            mFloatView = null;
        }
        mActivity = null;
    }
}
