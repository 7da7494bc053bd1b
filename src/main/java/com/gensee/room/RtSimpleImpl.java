/*
 * Turns RtSdk room callbacks into one video output by tracking which source should be shown. The
 * sources are an active camera (activeId), a screen share (isAsPlaying), or the video whose join
 * carries the fixed id 9151314442816847872L (isLodPlaying). The share wins over that video, and
 * that video wins over the camera. The join methods init RtSdk with this object, and onInit then
 * registers the media callbacks and calls join. Source changes undisplay the displaced stream, use
 * onVideoStart and onVideoEnd to mark video appearing or vanishing, and let frames reach the
 * IVideoIndication only from the current source.
 */
package com.gensee.room;

import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.LoginResEntity;
import com.gensee.media.IVideoIndication;
import com.gensee.pdu.GSDocView;
import com.gensee.routine.GSCountDownInfo;
import com.gensee.routine.GSResponderInfo;
import com.gensee.routine.IRTEvent.IRoomEvent.JoinResult;
import com.gensee.routine.IRTEvent.IRoomEvent.LeaveReason;
import com.gensee.routine.LayoutInfo;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;

import java.util.Map;

public abstract class RtSimpleImpl implements IRoomCallBack, IVideoCallBack,
		ILodCallBack, IAsCallBack, IAudioCallBack {

	private IVideoIndication mVideoView;
	/**
	 * Stored id of the active camera video; 0 means no camera.
	 */
	private long activeId = 0;
	private boolean isLodPlaying = false;
	private boolean isAsPlaying = false;

	private boolean isNeedVideo = true;// 标识是否需要展示视频
	private boolean isRefreshVideo = true;// 标识是否需要刷视频数据

	public void setVideoView(IVideoIndication videoView) {
		this.mVideoView = videoView;
	}

	public void setDocView(GSDocView docView) {
		mRtSdk.setDocView(docView);
	}

	public void setGSDocViewGx(GSDocViewGx docViewGx) {
		mRtSdk.setGSDocViewGx(docViewGx);
	}

	public boolean isRefreshVideo() {
		return isRefreshVideo;
	}

	/**
	 * 设置是否需要刷新视频数据
	 */
	public void setRefreshVideo(boolean refreshVideo) {
		isRefreshVideo = refreshVideo;
	}

	/**
	 * 打开视频
	 */
	public void displayVideo() {
		// The flag is set before the early return, so when a share ends, onAsEnd can show the
		// camera again.
		isNeedVideo = true;

		// While a share runs, its frames arrive through onAsData, so no stream is requested here.
		if (isAsPlaying) {
			return;
		}

		if (isLodPlaying) {
			displayVideo(9151314442816847872L);
		} else {
			if (activeId > 0) {
				displayVideo(activeId);
			}
		}
	}

	public void unDisplayVideo() {
		isNeedVideo = false;

		if (isAsPlaying) {
			// During a share no stream was displayed, so only the onVideoUndisplay hook is told,
			// with -1 as the id.
			onVideoUndisplay(-1);
			return;
		}

		if (isLodPlaying) {
			unDisplayVideo(9151314442816847872L);
		} else {
			if (activeId > 0) {
				unDisplayVideo(activeId);
			}
		}
	}

	public long getVideoActiveId() {
		return activeId;
	}

	// 以下为rtsdk API封装，开发者也可以直接使用rtsdk

	private RtSdk mRtSdk = new RtSdk();

	public RtSdk getRtSdk() {
		return mRtSdk;
	}

	/**
	 * Each join method passes this object to RtSdk as the room callback.
	 */
	public void joinWithParam(String url, String passData) {
		mRtSdk.initWithParam(url, passData, this);
	}

	public void joinWithLaunchCode(String webcastPath, String launchCode) {
		mRtSdk.initWithLaunchCode(webcastPath, launchCode, this);
	}

	// 使用api loginEntity加入
	public void joinWithWebApi(LoginResEntity loginResEntity) {
		mRtSdk.initWithWebApi(loginResEntity, this);
	}

	public void leave(boolean isOnkill) {
		// Tracking state and isNeedVideo are reset before the SDK leave starts, so a later join
		// begins with video wanted and no source.
		isAsPlaying = false;
		isLodPlaying = false;
		activeId = 0;
		isNeedVideo = true;
		mRtSdk.leave(isOnkill, new OnTaskRet() {
			@Override
			public void onTaskRet(boolean isOk, int id, String desc) {
				// If task 1 fails, onRoomLeave is called here so the SDK release still runs.
				if (1 == id && !isOk) {
					onRoomLeave(LeaveReason.LR_NORMAL);
				}
			}
		});
	}

	public void onInit(boolean isOk) {
		if (isOk) {
			// The four media callbacks are registered before join is called, so they are in place
			// when join starts.
			mRtSdk.setAudioCallback(this);
			mRtSdk.setAsCallBack(this);
			mRtSdk.setVideoCallBack(this);
			mRtSdk.setLodCallBack(this);

			mRtSdk.join(new OnTaskRet() {
				@Override
				public void onTaskRet(boolean isOk, int id, String desc) {
					GenseeLog.d("onInit join ret = " + isOk);
				}
			});
		} else {
			// Join failure is reported as JR_ERROR_GETPARAM when loadLibrarys returns true and
			// JR_ERROR_LIB_DISABLE when it returns false.
			onRoomJoin(RtSdk.loadLibrarys() ? JoinResult.JR_ERROR_GETPARAM : JoinResult.JR_ERROR_LIB_DISABLE, null, false);
		}
	}

	public void onAsBegin(long id) {
		isAsPlaying = true;
		// A share replaces the camera. With no camera, video starts; otherwise the camera stream
		// is undisplayed, but activeId is kept for onAsEnd.
		if (activeId == 0) {
			onVideoStart();
		} else {
			unDisplayVideo(activeId);
		}
	}

	public void onAsEnd() {
		// Cleared first, so onVideoEnd already sees no share video.
		isAsPlaying = false;
		// With no camera the view ends; otherwise the camera kept since onAsBegin is displayed
		// again.
		if (activeId == 0) {
			onVideoEnd();
		} else {
			displayVideo(activeId);
		}
	}

	public void onAsData(byte[] videoData, int width, int height) {
		// Share frames are rendered with video id 0 and a zero format and aspect ratio, and only
		// while display and refresh are both wanted.
		if (isNeedVideo && isRefreshVideo && isAsPlaying) {
			renderVideo(0, width, height, 0, 0, videoData);
		}
	}

	@Override
	public void onVideoJoin(UserInfo userInfo) {
		if (null == userInfo) {
			return;
		}
		long videoId = userInfo.getId();
		// Only the fixed id turns on isLodPlaying; other joins are ignored here, because cameras
		// are tracked through onVideoActived.
		if (9151314442816847872L == videoId) {
			isLodPlaying = true;

			// Example: with camera 5 active, camera 5 is undisplayed but activeId stays 5, so
			// onVideoLeave can return to it; with no camera, onVideoStart is raised.
			if (activeId > 0) {
				unDisplayVideo(activeId);
			} else {
				onVideoStart();
			}

			if (isNeedVideo) {
				displayVideo(videoId);
			}
		}
	}

	@Override
	public void onVideoLeave(long videoId) {
		// When the fixed id leaves, it is undisplayed and display falls back to the kept camera,
		// or video ends if there is none; any other id is treated as a camera deactivation.
		if (9151314442816847872L == videoId) {
			unDisplayVideo(videoId);

			isLodPlaying = false;

			if (activeId > 0) {
				displayVideo(activeId);
			} else {
				onVideoEnd();
			}
			return;
		}
		videoUnActived(videoId);
	}

	@Override
	public void onVideoActived(UserInfo userInfo, boolean isActived) {
		if (null == userInfo) {
			return;
		}
		// This local shadows the field; this.activeId is the stored value.
		long activeId = userInfo.getId();

		if (isActived) {
			// Example: stored 0, user 5 activates: nothing is undisplayed, curActiveId is 0, the
			// stored id becomes 5, it is displayed and onVideoStart fires. Then user 7 activates:
			// 5 is undisplayed, curActiveId is 5, the stored id becomes 7, and no onVideoStart
			// fires.
			long curActiveId = this.activeId;
			if (0 != curActiveId && curActiveId != activeId) {
				unDisplayVideo(this.activeId);
			}
			curActiveId = this.activeId;
			this.activeId = activeId;
			displayVideo(activeId);

			if (isLodPlaying || isAsPlaying || 0 != curActiveId) {
				return;
			}
			onVideoStart();
		} else {
			videoUnActived(activeId);
		}
	}

	private void videoUnActived(long videoId) {
		// Deactivating any id other than the stored camera changes nothing. activeId is cleared
		// before onVideoEnd, so haveVideo already reports the new state inside it.
		if (activeId > 0 && videoId == activeId) {
			activeId = 0;

			if (!isLodPlaying && !isAsPlaying) {
				onVideoEnd();
			}
			unDisplayVideo(videoId);
		}
	}

	@Override
	public void onVideoDataRender(long videoId, int w, int h, int formate,
								  float dAR, byte[] videoData) {

		if (isAsPlaying || !isNeedVideo) {// 共享期间不刷普通视频数据
			return;
		}

		// Frames pass only from the source that display currently follows, and only while
		// isRefreshVideo is set.
		if (isLodPlaying) {
			if (9151314442816847872L == videoId && isRefreshVideo) {
				renderVideo(videoId, w, h, formate, dAR, videoData);
			}
		} else {
			if (activeId == videoId && isRefreshVideo) {
				renderVideo(videoId, w, h, formate, dAR, videoData);
			}
		}

	}

	protected void renderVideo(long videoId, int w, int h, int formate,
			float dAR, byte[] videoData) {
		// Read into a local, so the null check and the call use the same view even if
		// onRoomLeave's release callback clears the field.
		IVideoIndication videoView = mVideoView;
		if (null != videoView) {
			videoView.onReceiveFrame(videoData, w, h);
		}
	}

	protected boolean displayVideo(long videoId) {
		boolean bOk = false;
		// With isNeedVideo false nothing is requested and false is returned; the task result is
		// ignored.
		if (null != mRtSdk && isNeedVideo) {
			bOk = mRtSdk.displayVideo(videoId, new OnTaskRet() {

				@Override
				public void onTaskRet(boolean isOk, int id, String desc) {
				}
			});
		}
		return bOk;
	}

	protected boolean unDisplayVideo(long videoId) {
		boolean bOk = false;
		if (null != mRtSdk) {
			bOk = mRtSdk.unDisplayVideo(videoId, new OnTaskRet() {

				@Override
				public void onTaskRet(boolean isOk, int id, String desc) {
				}
			});
		}
		return bOk;
	}

	/**
	 * Hook for subclasses, called from onRoomLeave's release callback before the tracking state is
	 * reset.
	 */
	protected void onRelease(int reason) {
	}

	public void onRoomLeave(int reason) {
		// The SDK is released on every room leave; mVideoView and the flags stay set until the
		// release callback runs.
		mRtSdk.release(new OnTaskRet() {
			@Override
			public void onTaskRet(boolean isOk, int id, String desc) {
				// State is reset only when release completes, after onRelease(reason).
				onRelease(reason);
				mVideoView = null;
				isAsPlaying = false;
				isLodPlaying = false;
				activeId = 0;
			}
		});
	}

	public void onRoomReconnecting() {
		// Reconnecting drops all sources but keeps isNeedVideo, isRefreshVideo and the video view,
		// so the display choice survives.
		isAsPlaying = false;
		isLodPlaying = false;
		activeId = 0;
	}

	/**
	 * 获取是否有视频
	 */
	public boolean haveVideo() {
		// True while any of the three sources is present, even if display is turned off.
		return activeId > 0 || isAsPlaying || isLodPlaying;
	}

	public boolean isAsPlaying() {
		return isAsPlaying;
	}

	public boolean isLodPlaying() {
		return isLodPlaying;
	}

	public void onFreeMode(boolean isFree) {

	}

	public void onRoomPresentorChanged(long presenter) {
	}

	public void onRoomUserJoin(UserInfo userInfo) {
	}

	public void onRoomUserLeave(UserInfo userInfo) {
	}

	@Override
	public void onRoomUserUpdate(UserInfo userInfo) {

	}

	public void onRoomData(String key, String value) {
	}

	public void onRoomJoin(int result, UserInfo self, boolean failover) {

	}

	public void OnUpgradeNotify(String msg) {
	}

	public void onVideoUndisplay(long videoId) {

	}

	/**
	 * Returns null unless a subclass overrides it.
	 */
	public ServiceType getServiceType() {
		return null;
	}

	public void onRoomBroadcastMsg(String msg) {
	}

	public void onAudioSpeakerOpened() {

	}

	public void onAudioSpeakerClosed() {
	}

	public void onAudioMicOpened() {
	}

	public void onAudioMicClosed() {
	}

	@Override
	public void onAudioMicAvailable(boolean available) {

	}

	public void onRoomBroadcastCmd(Map cmd) {
	}

	public void onRoomLock(boolean isLocked) {
	}

	public void onRoomRecord(State state) {
	}

	public void onVideoCameraOpened() {
	}

	public void onVideoCameraClosed() {
	}

	@Override
	public void onVideoCameraAvailiable(boolean available) {

	}

	public void onRoomPublish(State state) {
	}

	public void onVideoJoinConfirm(boolean isOk) {

	}

	public void onRoomHandup(long userId, String data) {
	}

	public void onRoomHanddown(long userId) {
	}

	public void onAsJoinConfirm(boolean isOk) {
	}

	public void onDsBegin(long userId) {
	}

	public void onDsEnd() {
	}

	public void onAudioJoinConfirm(boolean isOk) {

	}

	@Override
	public void onAudioLevel(int level, long userId) {

	}

	public void onRoomNavigate(String data) {
	}

	public void onVideoDisplay(UserInfo userInfo) {

	}

	@Override
	public void onRoomClassAlarm(int alarm) {
	}

	@Override
	public void onRoomClassReuninCmd() {

	}

	@Override
	public void onRoomClassSeparateCmd() {

	}

	@Override
	public void onRoomPhoneServiceStatus(boolean isEnabled) {

	}

	@Override
	public void onRoomWebLayoutChange(int layout) {

	}

	@Override
	public void onRoomPhoneCallingStatus(String info, int status, int code) {

	}

	public void onSettingSet(String key, int value) {

	}

	@Override
	public void onSettingSet(String key, String value) {

	}

	@Override
	public int onSettingQuery(String key, int defaultValue) {
		// Returns 0 whatever defaultValue is passed, unless overridden.
		return 0;
	}

	@Override
	public String onSettingQuery(String key) {
		return null;
	}

	@Override
	public void onRoomResponsderInfo(
			GSResponderInfo responderInfo) {

	}

	@Override
	public void onLayoutSync(LayoutInfo info) {

	}

	@Override
	public void onChatMode(int mode) {

	}

    @Override
    public void onNetworkReport(byte level) {

    }

	@Override
	public void onNetworkBandwidth(int upload, int download) {

	}

	@Override
	public void onRoomSubClassUserNum(int num) {
		
	}

	@Override
	public void onLessonTimerStart(long start) {
		
	}

	@Override
	public void onLessonTimerPaused(boolean isPause) {
		
	}

	@Override
	public void onLiveInfo(LiveInfo liveInfo) {
		
	}

	@Override
	public void onRoomCountDown(GSCountDownInfo gsCountDownInfo) {
		
	}

	@Override
	public void onRandomSelect(byte key, String user) {
		
	}

	@Override
	public void onLottery(byte key, String user) {
		
	}

	@Override
	public void onRoomDBTDataPrepared() {
		
	}

	@Override
	public void onRoomRollcall(int time) {
		
	}

	@Override
	public void onRoomRollcallAck(long id) {
		
	}

	/**
	 * The LOD item events are empty here; isLodPlaying changes only through the join and leave of
	 * the fixed id and through the state resets.
	 */
	@Override
	public void onLodAdd(LiveodItem item) {

	}

	@Override
	public void onLodFailed(String id) {

	}

	@Override
	public void onLodPause(LiveodItem item) {

	}

	@Override
	public void onLodPlaying(LiveodItem item) {

	}

	@Override
	public void onLodRemove(String vodId) {

	}

	@Override
	public void onLodSkip(LiveodItem item) {

	}

	@Override
	public void onLodStart(LiveodItem item) {

	}

	@Override
	public void onLodStop(LiveodItem item) {

	}

	@Override
	public void onRoomData(String key, long value) {

	}
}
