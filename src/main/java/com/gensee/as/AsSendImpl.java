package com.gensee.as;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.view.View;
import android.view.WindowManager;

import com.gensee.room.RTRoom;
import com.gensee.utils.GenseeLog;

/**
 * Sender of a screen share of this device. It asks the system for the screen capture permission
 * through the activity and begins the share in the routine once it is granted, keeps the sender
 * settings (watermark, hard encoding), shows the floating control view and ends the share in the
 * routine.
 */
public class AsSendImpl {

    private static final String TAG = "AsSendImpl";
    public static final int REQUEST_CODE_AS_PROJECTION = 0x1A5;

    private OnAsServiceListener mOnAsServiceListener;
    private Activity mActivity;
    private Bitmap mVideoDataPng;
    private int nVideoPngMarginTop, nVideoPngMarginRight;
    private boolean isHardEncode;
    private View mFloatView;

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
     * The user granted the capture or not; a grant begins the share.
     */
    void onProjectionResult(int resultCode) {
        GenseeLog.d(TAG, "onProjectionResult resultCode = " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            RTRoom.getIns().getRoutine().asBegin(false, null);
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
                s.onProjectionResult(resultCode);
            }
        }
    }

    public void onAsBegin() {
        GenseeLog.d(TAG, "onAsBegin");
    }

    public void onAsPushModeBegin() {
        GenseeLog.d(TAG, "onAsPushModeBegin");
    }

    public void onAsPushModeEnd() {
        GenseeLog.d(TAG, "onAsPushModeEnd");
    }

    /**
     * Ends our share in the routine.
     */
    public void stopAsProjection() {
        GenseeLog.d(TAG, "stopAsProjection");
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
     * Removes the floating view and forgets the activity.
     */
    public void destroyAsProjection() {
        if (mFloatView != null) {
            ((WindowManager) mFloatView.getContext().getSystemService(Context.WINDOW_SERVICE))
                    .removeView(mFloatView);
            mFloatView = null;
        }
        mActivity = null;
    }
}
