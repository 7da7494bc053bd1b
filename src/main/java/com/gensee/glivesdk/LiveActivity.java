package com.gensee.glivesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gensee.entity.InitParam;
import com.gensee.glive_demo.R;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.config.PublishVideoRatio;
import com.gensee.room.RTRoom;
import com.gensee.room.RtSdk;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.video.VideoEventImpl;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.view.LocalVideoView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The live room screen. It joins the room of its InitParam through RtSimpleImpl with a launch code
 * and shows the room number, the user and the join state. Viewers (WATCH, VOD) see the active
 * video and the document; the publish modes open camera and microphone once joined and publish
 * the room. Leaving releases the SDK, closes the screen and tells the GSLiveCallback.
 */
public class LiveActivity extends Activity {
    static final String EXTRA_INIT_PARAM = "EXTRA_INIT_PARAM";
    static final String EXTRA_CONFIG = "EXTRA_CONFIG";

    private final LiveRtSimple rtSimple = new LiveRtSimple();
    private GSLiveConfig config;
    private TextView tvUser, tvState;
    private GSVideoView videoView;
    private LocalVideoView localVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        InitParam initParam = (InitParam) getIntent().getSerializableExtra(EXTRA_INIT_PARAM);
        config = (GSLiveConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);

        ((TextView) findViewById(R.id.tvLiveRoom)).setText(getString(R.string.live_room, initParam.getNumber()));
        tvUser = findViewById(R.id.tvLiveUser);
        tvState = findViewById(R.id.tvLiveState);
        tvState.setText(R.string.live_state_joining);
        findViewById(R.id.btnLeave).setOnClickListener(view -> leave());

        videoView = findViewById(R.id.liveVideoView);
        localVideoView = findViewById(R.id.liveLocalVideoView);
        GSDocViewGx docView = findViewById(R.id.liveDocView);
        LiveMode mode = config.getLiveMode();
        if (isPublish()) {
            videoView.setVisibility(View.GONE);
        } else {
            // Shown from onVideoStart, when there is a video to render.
            videoView.setVisibility(View.INVISIBLE);
            localVideoView.setVisibility(View.GONE);
            rtSimple.setVideoView(videoView);
        }
        if (mode == LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE || mode == LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT) {
            docView.setVisibility(View.GONE);
        } else {
            // Pages come as GL content files (GenseeConfig.isDocDataPng stays off), which GSDocViewGx
            // draws.
            rtSimple.setGSDocViewGx(docView);
        }

        // The first argument names the core's log file.
        rtSimple.joinWithLaunchCode(new File(getFilesDir(), "rtsdk.log").getAbsolutePath(),
                launchCode(initParam));
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    private void leave() {
        tvState.setText(R.string.live_state_leaving);
        rtSimple.leave(false);
    }

    private boolean isPublish() {
        LiveMode mode = config.getLiveMode();
        return mode != LiveMode.WATCH && mode != LiveMode.VOD;
    }

    /**
     * The join data for the core, as a query string of the InitParam fields.
     */
    private static String launchCode(InitParam initParam) {
        return "domain=" + encode(initParam.getDomain())
                + "&number=" + encode(initParam.getNumber())
                + "&loginAccount=" + encode(initParam.getLoginAccount())
                + "&loginPwd=" + encode(initParam.getLoginPwd())
                + "&nickname=" + encode(initParam.getNickName())
                + "&joinPwd=" + encode(initParam.getJoinPwd())
                + "&serviceType=" + encode(initParam.getServiceType().toString())
                + "&k=" + encode(initParam.getK())
                + "&uid=" + initParam.getUserId();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sizes the video from the PublishVideoConfig, then opens camera and microphone and publishes
     * the room.
     */
    private void startPublish() {
        PublishVideoConfig videoConfig = config.getPublishVideoConfig();
        LiveMode mode = config.getLiveMode();
        // The document mode sends the chosen ratio, the pure video modes 16:9.
        PublishVideoRatio ratio = mode == LiveMode.PUBLISH_VIDEO_DOC
                ? videoConfig.getPublishVideoRatio() : PublishVideoRatio.RATIO_16_9;
        int height = videoConfig.getVideoQuality().getHeight();
        int width = ratio.getWidth(height);
        // LocalVideoView sends uncropped (orientation 10), for which the video module answers the
        // width query with the stored height and the height query with the stored width
        // (AbsVideoBase.getVideoParm). So a landscape video is stored as height x width and the
        // portrait one as width x height.
        VideoEventImpl videoEvent = (VideoEventImpl) RTRoom.getIns().getVideoEvent();
        if (mode == LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT) {
            videoEvent.setVideoSize(getApplicationContext(), width, height);
        } else {
            videoEvent.setVideoSize(getApplicationContext(), height, width);
        }

        RtSdk rtSdk = rtSimple.getRtSdk();
        // The SDK's only encode switch is the screen share encoder's; the camera's encoder is in
        // the core.
        rtSdk.setAsHardEncode(videoConfig.isHardEncode());
        rtSdk.setLocalVideoView(localVideoView);
        rtSdk.videoOpenCamera(null);
        rtSdk.audioOpenMic(null);
        rtSdk.roomPublish(State.S_RUNNING.getValue(), null);
    }

    private void showVideo(boolean show) {
        if (!isPublish()) {
            runOnUiThread(() -> videoView.setVisibility(show ? View.VISIBLE : View.INVISIBLE));
        }
    }

    /**
     * The room callbacks of this screen. They come on the SDK's threads, so views are changed on
     * the UI thread.
     */
    private class LiveRtSimple extends RtSimpleImpl {
        @Override
        public Context onGetContext() {
            return getApplicationContext();
        }

        @Override
        public void onVideoStart() {
            showVideo(true);
        }

        @Override
        public void onVideoEnd() {
            showVideo(false);
        }

        @Override
        public void onRoomJoin(int type, UserInfo userInfo, boolean isRec) {
            runOnUiThread(() -> {
                if (type == 0) {
                    tvUser.setText(getString(R.string.live_user, userInfo.getName()));
                    tvState.setText(R.string.live_state_joined);
                    if (isPublish()) {
                        startPublish();
                    }
                } else {
                    tvState.setText(getString(R.string.live_state_join_failed, type));
                }
            });
        }

        @Override
        public void onRoomReconnecting() {
            super.onRoomReconnecting();
            runOnUiThread(() -> tvState.setText(R.string.live_state_reconnecting));
        }

        /**
         * The last step of a leave: the SDK is released, so the screen closes.
         */
        @Override
        protected void onRelease(int type) {
            runOnUiThread(() -> {
                GSLiveSDK.getCallback().onExit(LiveActivity.this);
                finish();
            });
        }
    }
}
