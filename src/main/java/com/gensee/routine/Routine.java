/*
 * Bridges a Java API for a live-room session to a native engine loaded from shared libraries.
 * Nearly every public method wraps one native call in an IGSTask and hands it to addTask from
 * GSWork. The method returns whether the task was accepted, and the native result reaches the
 * caller later through its OnTaskRet or AbsTaskRet. The native session handle lives in the static
 * cRoutine, so every instance shares it. The create task sets it, the release task resets it to 0,
 * and join, leave, release and a few run-time guards test it. Optional ExtraInitParam settings
 * must be stored before the create task runs, since that task is the only place that sends them to
 * the engine. The native declarations at the end either back these wrappers or are called
 * directly, without the queue.
 */
package com.gensee.routine;

import android.content.Context;

import com.gensee.common.GenseeConfig;
import com.gensee.heartbeat.GSWork;
import com.gensee.heartbeat.IHeartBeat;
import com.gensee.net.OnNetChangeListener;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.taskret.AbsTaskRet;
import com.gensee.taskret.IGSTask;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.gensee.videoparam.VideoParam;
import com.gensee.vote.VoteGroup;

import java.util.Iterator;
import java.util.Map;

/**
 * A wrapper's return value says only whether addTask accepted the task. The native outcome arrives
 * afterwards as a success flag, an int value and a tag string. doTask returns 0 in the ordinary
 * wrappers, and returns the distinct values 3 and 4 only in the create and release tasks.
 */
public class Routine extends GSWork implements IRoutine, OnNetChangeListener {

	/**
	 * Log tag for this class. Some warnings pass TAG concatenated with the message as a single
	 * argument to GenseeLog.w rather than as a separate tag.
	 */
	protected static final String TAG = "Routine";
	/**
	 * Becomes true only after the last library in loadLibrarys loads without throwing. If any load
	 * fails it stays false, and the next call runs the whole list again.
	 */
	private static boolean isLibLoaded = false;
	/**
	 * Native engine handle returned by createRTRoutine, where 0 means there is no session. Because
	 * it is static, every Routine instance sees the same value. It is read and written inside
	 * queued tasks, and join, leave and routineRelease also test it on the calling thread.
	 */
	private static long cRoutine = 0;
	/**
	 * Settings sent to the engine once, right after the handle is created. routineRelease sets
	 * this to null, so the settings must be stored again before the next createRTRoutine if they
	 * are still wanted.
	 */
	private ExtraInitParam extraInitParam;

	static {
		// Runs when the class initializes, so the libraries are attempted before any native method
		// here can be called. The boolean result is ignored here; a failed load surfaces later as
		// false from loadLibrarys or as an UnsatisfiedLinkError on the first native call.
		loadLibrarys();
	}

	/**
	 * Loads the native libraries once per process and reports whether all of them loaded. The two
	 * routine libraries come last, after the base, network, codec and protocol libraries they are
	 * listed after. When adding an entry, place it after any library it depends on.
	 */
	public static boolean loadLibrarys() {
		if (!isLibLoaded) {
			try {
				System.loadLibrary("stlport_shared");
				System.loadLibrary("speex");
				System.loadLibrary("webrtc_audio_preprocessing");
				System.loadLibrary("AVCDecoder");
				System.loadLibrary("H264Android");
				System.loadLibrary("uctinyxml");
				System.loadLibrary("ucbase");
				System.loadLibrary("ucnet");
				System.loadLibrary("ucpdu");
				System.loadLibrary("ucpingpdu");
				System.loadLibrary("ucrtp");
				System.loadLibrary("ucwcc");
				
				System.loadLibrary("RtRoutine");
				
				System.loadLibrary("android_routine");
				// Reached only if every loadLibrary call above returned normally; a throw from any
				// of them skips this assignment.
				isLibLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
				GenseeLog.w(TAG, e.getMessage());
			} catch (Error e) {
				e.printStackTrace();
				GenseeLog.w(TAG, e.getMessage());
			}

		}
		return isLibLoaded;

	}

	/**
	 * Forwards network changes through the task queue rather than calling the native at once. The
	 * handle is tested when the task runs, not when it is queued, and no result is reported to
	 * anyone.
	 */
	@Override
	public void onNetChange(Context context) {
		addTask(new IGSTask() {
			@Override
			public int doTask() {
				if (cRoutine != 0) {
					netChangeEx();
				}
				return 0;
			}
		});
	}

	/**
	 * Queued form with a callback. The callback's success flag is true only if a handle existed
	 * when the task ran, and its value is always 0.
	 */
	@Override
	public boolean netChangeEx(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				// As in onNetChange, the native is called only while a routine exists.
				boolean ret = cRoutine != 0;
				if (ret) {
					netChangeEx();
				}
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "netChangeEx");
				}
				return 0;
			}
		});
	}

	/**
	 * Queues the native call of the same name and passes its boolean to the callback with a value
	 * of 0. The wrappers from here down mostly follow this same pattern unless a comment says
	 * otherwise.
	 */
	@Override
	public boolean roomReunionLaunch(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				// Inside these anonymous tasks, an unqualified call with the native's parameter
				// list resolves to the outer native method, not to the wrapper that shares its
				// name.
				boolean ret = roomReunionLaunch();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomReunionLaunch");
				}
				return 0;
			}
		});
	}

	/**
	 * Same pattern as roomReunionLaunch; the public native roomSeparateLaunch can also be called
	 * directly without the queue.
	 */
	@Override
	public boolean roomSeparateLaunch(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomSeparateLaunch();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomSeparateLaunch");
				}
				return 0;
			}
		});
	}

	/**
	 * Queues the public native roomClassReunion and reports its boolean under the tag
	 * 'roomClassReunion'.
	 */
	@Override
	public boolean roomClassReunion(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomClassReunion();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomClassReunion");
				}
				return 0;
			}
		});
	}

	/**
	 * Queues the public native roomClassSeparate and reports its boolean under the tag
	 * 'roomClassSeparate'.
	 */
	@Override
	public boolean roomClassSeparate(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomClassSeparate();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomClassSeparate");
				}
				return 0;
			}
		});
	}

	/**
	 * The callback receives only whether the request call succeeded; the value field is 0, so no
	 * user count arrives through it.
	 */
	@Override
	public boolean roomRequestSubClassUserNum(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomRequestSubClassUserNum();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomRequestSubClassUserNum");
				}
				return 0;
			}
		});
	}

	/**
	 * The native returns an int. Any value of 0 or more counts as success and is also passed as
	 * the callback value, so a result of 2 reports (true, 2) and a result of -1 reports (false,
	 * -1).
	 */
	@Override
	public boolean roomGetCurLaunchType(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				int ret = roomGetCurLaunchType();
				if (taskRet != null) {
					taskRet.onTaskRet(ret >= 0, ret, "roomGetCurLaunchType");
				}
				return 0;
			}
		});
	}

	/**
	 * Judged the same way as roomGetCurLaunchType: a native result of 0 or more is success and is
	 * passed through as the value.
	 */
	@Override
	public boolean roomGetOriginalLaunchType(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				int ret = roomGetOriginalLaunchType();
				if (taskRet != null) {
					taskRet.onTaskRet(ret >= 0, ret, "roomGetOriginalLaunchType");
				}
				return 0;
			}
		});
	}

	/**
	 * Creates the native session inside a queued task and, once the task has been accepted, starts
	 * the heartbeat from the calling thread. The callback reports success when the new handle is
	 * nonzero.
	 */
	@Override
	public boolean createRTRoutine(final String logFileName, final OnTaskRet taskRet) {
		boolean actionRet = addTask(new IGSTask() {
			@Override
			public int doTask() {
				// When GenseeConfig.isDocDataPng is set, the SWF document path is switched off
				// before createRTRoutine is called for the new session.
				if (GenseeConfig.isDocDataPng) {
					setSwfdocOff();
				}
				GenseeLog.d(TAG, "createRTRoutine start");
				// Stores the handle in the shared static field. Every later cRoutine test in this
				// class depends on this assignment.
				cRoutine = createRTRoutine(logFileName);
				GenseeLog.d(TAG, "createRTRoutine routine = " + cRoutine);

                // Reads the field once into a local. If routineRelease sets the field to null on
                // another thread, that cannot happen between the null check and the getter calls
                // below. The local shadows the field inside this task.
                final ExtraInitParam extraInitParam = Routine.this.extraInitParam;
                // Settings go only to a live handle. If creation returned 0 they are skipped, and
                // this task does not try again.
                if (extraInitParam != null && cRoutine != 0) {
                    // With the handle plus eight settings, this resolves to the private native
                    // overload, not to the public one-argument setter of the same name.
                    setExtraInitParam(cRoutine, extraInitParam
                            .isEnablePhoneSupport(), extraInitParam
                            .isAutoRecordOnServer(), extraInitParam
                            .getVideoMaxWidth(), extraInitParam
                            .getVideoMaxHeight(), extraInitParam
                            .getVideoMaxFps(), extraInitParam.isVideoAutoFps(),
                            extraInitParam.getFileshareMaxFileQuantity(),
                            extraInitParam.getFileshareMaxSizePerFile());
                }

				if (taskRet != null) {
					taskRet.onTaskRet(cRoutine != 0, 0, "createRTRoutine");
				}
				// The queue receives 3 here, where ordinary wrappers return 0.
				return 3;
			}
		});
		// If the queue refuses the task, the method returns false without starting the heartbeat.
		if (!actionRet) {
			return false;
		}

		// The heartbeat is started only when the create task was accepted.
		startHeartBeat();
		return actionRet;
	}

	/**
	 * Installs a callback that forwards each beat to the native heartBeat, then lets GSWork start
	 * its heartbeat. Setting the callback first means it is already in place when GSWork starts.
	 */
	@Override
	public void startHeartBeat() {
		setCastHBeat(new IHeartBeat.INativeHeartBeat() {
			@Override
			public void nativeHeartBeat() {
				heartBeat();
			}
		});
		super.startHeartBeat();
	}

	/**
	 * Clears the extra settings at once on the calling thread, so a later createRTRoutine starts
	 * without them unless setExtraInitParam is called again. With no handle, it reports success
	 * immediately and queues nothing. Otherwise the native release runs on the queue.
	 */
	@Override
	public boolean routineRelease(final OnTaskRet taskRet) {
        extraInitParam = null;
		if (cRoutine == 0) {
			GenseeLog.w(TAG + " routineRelease cRoutine is 0");
			if (taskRet != null) {
				taskRet.onTaskRet(true, 0, "routineRelease");
			}
			return true;
		}
		return addTask(new IGSTask() {
			@Override
			public int doTask() {

				// Tested again at run time, because another release queued earlier may already
				// have reset the handle before this task runs.
				if (cRoutine != 0) {
					GenseeLog.d(TAG, "routineRelease release...");
					routineRelease();
					GenseeLog.d(TAG, "routineRelease end...");
				} else {
					GenseeLog.w(TAG + " routineRelease cRoutine is 0");
				}
				// Reset whether or not the native release ran. From here on, join and leave reject
				// calls at once, and the callback always reports success.
				cRoutine = 0;

				if (taskRet != null) {
					taskRet.onTaskRet(true, 0, "routineRelease");
				}
				// The queue receives 4 here, distinct from the 0 of ordinary tasks and the 3 of
				// the create task.
				return 4;
			}
		});

	}

	/**
	 * Queues the native init with the launch code and reports its boolean. Nothing here tests the
	 * handle or the launch code before the call.
	 */
	@Override
	public boolean init(final String launchCode, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = init(launchCode);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "init");
				}
				return 0;
			}
		});
	}

	/**
	 * Alternative to init that passes the settings string, launch type, conference id and group id
	 * straight to the four-argument native.
	 */
	@Override
	public boolean initWithParam(final String ini, final int launchType, final String strConfID,
            final String strGroupId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = initWithParam(ini, launchType, strConfID, strGroupId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "initWithParam");
				}
				return 0;
			}
		});
	}

	/**
	 * Another alternative to init: the web API address, site id, conference id and user id go to
	 * the native unchanged, and its boolean is reported.
	 */
	@Override
	public boolean initWithWebApi(final String webApiUrl, final long siteId,
			final String confId, final long userId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = initWithWebApi(webApiUrl, siteId, confId, userId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "initWithWebApi");
				}
				return 0;
			}
		});
	}

    /**
     * Only stores the object; nothing is sent to the engine here. It takes effect when a later
     * create task runs. A value stored after that task has run is not applied to the current
     * session by this class.
     */
    @Override
    public void setExtraInitParam(ExtraInitParam extraInitParam) {
        this.extraInitParam = extraInitParam;
    }

    /**
     * Returns true even when nothing is queued, so a caller without a session learns of it only
     * through the false reported to the callback.
     */
    @Override
	public boolean join(final OnTaskRet taskRet) {
		// With no handle, the callback reports failure at once and nothing is queued.
		if (cRoutine == 0) {
			GenseeLog.w(TAG + " join cRoutine is 0");
			if (taskRet != null) {
				taskRet.onTaskRet(false, 0, "join");
			}
			return true;
		}
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = false;
				// Tested again inside the task, because a release queued ahead of this join may
				// have reset the handle in the meantime. In that case the callback reports false.
				if (cRoutine != 0) {
					GenseeLog.d(TAG, "join join...");
					ret = join();
				} else {
					GenseeLog.w(TAG + " join routine  is 0");
				}
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "join");
				}

				return 0;
			}
		});
	}

	/**
	 * Uses the same up-front guard as join: without a handle the callback reports false at once
	 * and true is returned. Otherwise isClose goes to the native leave unchanged.
	 */
	@Override
	public boolean leave(final boolean isClose, final OnTaskRet taskRet) {
		if (cRoutine == 0) {
			GenseeLog.w(TAG + " leave cRoutine is 0");
			if (taskRet != null) {
				taskRet.onTaskRet(false, 0, "leave");
			}
			return true;
		}
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				GenseeLog.d(TAG, "leave leave...");
				boolean ret = leave(isClose);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "leave");

				}
				return 0;
			}
		});
	}

	/**
	 * Only a positive native result counts as success, and that result is also the callback value.
	 * A result of 0 reports (false, 0); a result of 15 reports (true, 15).
	 */
	@Override
	public boolean roomPublishTime(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				int ret = roomPublishTime();
				if (taskRet != null) {
					taskRet.onTaskRet(ret > 0, ret, "roomPublishTime");
				}
				return 0;
			}
		});
	}

	/**
	 * The lock flag goes to the native unchanged; true and false both go through the same call.
	 */
	@Override
	public boolean roomLock(final boolean lock, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomLock(lock);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomLock");

				}
				return 0;
			}
		});
	}

	/**
	 * Logs the requested state before the native call, so the log shows the request even when the
	 * call fails. The byte goes to the native unchanged.
	 */
	@Override
	public boolean roomPublish(final byte state, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				GenseeLog.d(TAG, "roomPublish state = " + state);
				boolean ret = roomPublish(state);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomPublish");

				}
				return 0;
			}
		});
	}

	/**
	 * Same shape as roomPublish: logs the state byte, then forwards it to the native roomRecord.
	 */
	@Override
	public boolean roomRecord(final byte state, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				GenseeLog.d(TAG, "roomRecord state = " + state);
				boolean ret = roomRecord(state);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomRecord");

				}
				return 0;
			}
		});
	}

	/**
	 * Long values go to the native roomSetData. The String overload below goes to a separately
	 * named native instead.
	 */
	@Override
	public boolean roomSetData(final String key, final long value,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomSetData(key, value);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomSetData");

				}
				return 0;
			}
		});
	}

	/**
	 * String values use the native roomSetDataStr, and the callback tag is 'roomSetDataStr' rather
	 * than the method's own name.
	 */
	@Override
	public boolean roomSetData(final String key, final String value,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomSetDataStr(key, value);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomSetDataStr");

				}
				return 0;
			}
		});
	}

	/**
	 * Logs the user id and the result after the native call. The open and close wrappers for user
	 * audio and video that follow share this shape.
	 */
	@Override
	public boolean roomOpenUserAudio(final long userId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomOpenUserAudio(userId);
				GenseeLog.d(TAG, "roomOpenUserAudio userId = " + userId
						+ " ret = " + ret);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomOpenUserAudio");

				}
				return 0;
			}
		});
	}

	/**
	 * Mirror of roomOpenUserAudio for closing; it logs the user id and result after the call.
	 */
	@Override
	public boolean roomCloseUserAudio(final long userId,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomCloseUserAudio(userId);
				GenseeLog.d(TAG, "roomCloseUserAudio userId = " + userId
						+ " ret = " + ret);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomCloseUserAudio");

				}
				return 0;
			}
		});
	}

	/**
	 * Video counterpart of roomOpenUserAudio, with the same logging after the call.
	 */
	@Override
	public boolean roomOpenUserVideo(final long userId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomOpenUserVideo(userId);
				GenseeLog.d(TAG, "roomOpenUserVideo userId = " + userId
						+ " ret = " + ret);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomOpenUserVideo");

				}
				return 0;
			}
		});
	}

	/**
	 * Video counterpart of roomCloseUserAudio, with the same logging after the call.
	 */
	@Override
	public boolean roomCloseUserVideo(final long userId,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomCloseUserVideo(userId);
				GenseeLog.d(TAG, "roomCloseUserVideo userId = " + userId
						+ " ret = " + ret);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomCloseUserVideo");

				}
				return 0;
			}
		});

	}

	/**
	 * The microphone and speaker wrappers take no arguments and report the native boolean with a
	 * value of 0.
	 */
	@Override
	public boolean audioCloseMic(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = audioCloseMic();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioCloseMic");

				}
				return 0;
			}
		});
	}

	@Override
	public boolean audioOpenMic(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = audioOpenMic();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioOpenMic");

				}
				return 0;
			}
		});
	}

	@Override
	public boolean audioCloseSpeaker(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = audioCloseSpeaker();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioCloseSpeaker");

				}
				return 0;
			}
		});
	}

	@Override
	public boolean audioOpenSpeaker(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = audioOpenSpeaker();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioOpenSpeaker");

				}
				return 0;
			}
		});
	}

	/**
	 * The native audioMuteMic is public and shares this name, differing only by the missing
	 * callback parameter. Callers can therefore call the one-argument form directly, bypassing the
	 * queue.
	 */
	@Override
	public boolean audioMuteMic(final boolean mute, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = audioMuteMic(mute);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioMuteMic");

				}
				return 0;
			}
		});
	}

	/**
	 * Audio processing flags are set through protected natives with different names: setVadFlag,
	 * setAgcFlag, setEcFlag and setNoiseFlag. The setter wrappers report the native boolean.
	 */
	@Override
	public boolean audioSetVadFlag(final boolean vadFlag, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = setVadFlag(vadFlag);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioSetVadFlag");

				}
				return 0;
			}
		});
	}

	/**
	 * The getter wrappers report the flag itself as the callback's success field, with a value of
	 * 0. A flag that is off therefore arrives as false, in the same field a failed call would use.
	 */
	@Override
	public boolean audioGetVadFlag(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = getVadFlag();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioGetVadFlag");

				}
				return 0;
			}
		});
	}

	/**
	 * Forwards agcFlag to the protected native setAgcFlag and reports its boolean.
	 */
	@Override
	public boolean audioSetAgcFlag(final boolean agcFlag, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = setAgcFlag(agcFlag);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioSetAgcFlag");

				}
				return 0;
			}
		});
	}

	/**
	 * Reports the native getAgcFlag result as the success field, as audioGetVadFlag does.
	 */
	@Override
	public boolean audioGetAgcFlag(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = getAgcFlag();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioGetAgcFlag");

				}
				return 0;
			}
		});
	}

	/**
	 * Forwards ecFlag to the protected native setEcFlag and reports its boolean.
	 */
	@Override
	public boolean audioSetEcFlag(final boolean ecFlag, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = setEcFlag(ecFlag);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioSetEcFlag");

				}
				return 0;
			}
		});
	}

	/**
	 * Reports the native getEcFlag result as the success field.
	 */
	@Override
	public boolean audioGetEcFlag(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = getEcFlag();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioGetEcFlag");

				}
				return 0;
			}
		});
	}

	/**
	 * Forwards noiseFlag to the protected native setNoiseFlag and reports its boolean.
	 */
	@Override
	public boolean audioSetNoiseFlag(final boolean noiseFlag,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = setNoiseFlag(noiseFlag);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioSetNoiseFlag");

				}
				return 0;
			}
		});
	}

	/**
	 * Reports the native getNoiseFlag result as the success field.
	 */
	@Override
	public boolean audioGetNoiseFlag(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = getNoiseFlag();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "audioGetNoiseFlag");

				}
				return 0;
			}
		});
	}

	/**
	 * The user id and the top flag go to the native unchanged.
	 */
	@Override
	public boolean roomSetUserTopmost(final long userId, final boolean top,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomSetUserTopmost(userId, top);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomSetUserTopmost");

				}
				return 0;
			}
		});
	}

	/**
	 * isForbidIp goes to the native unchanged alongside the user id.
	 */
	@Override
	public boolean roomEjectUser(final long userId,
			final boolean isForbidIp, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomEjectUser(userId, isForbidIp);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomEjectUser");

				}
				return 0;
			}
		});
	}

	/**
	 * The user id goes to the native unchanged; the callback carries only the boolean.
	 */
	@Override
	public boolean roomUpgradeUserClient(final long userId,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomUpgradeUserClient(userId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomUpgradeUserClient");

				}
				return 0;
			}
		});
	}

	/**
	 * Passes cancel through as given and logs the result together with both arguments.
	 */
	@Override
	public boolean roomInvateUserAudio(final long userId, final boolean cancel,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomInvateUserAudio(userId, cancel);
				GenseeLog.d(TAG, "roomInvateUserAudio ret = " + ret
						+ " userId = " + userId + " cancel = " + cancel);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomInvateUserAudio");

				}
				return 0;
			}
		});

	}

	/**
	 * The native receives the negation of invate: invate true sends false, and invate false sends
	 * true. The callback is tagged 'roomInvateUserAudio', the same tag the audio-only wrapper
	 * uses.
	 */
	@Override
	public boolean roomInvateUserAudioVideo(final long userId,
			final boolean invate, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomInvateUserAudioVideo(userId, !invate);
				GenseeLog.d(TAG, "roomInvateUserAudioVideo ret = " + ret
						+ " userId = " + userId + " invate = " + invate);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomInvateUserAudio");

				}
				return 0;
			}
		});

	}

	/**
	 * The data string goes to the native unchanged.
	 */
	@Override
	public boolean roomHandup(final String data, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomHandup(data);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomHandup");

				}
				return 0;
			}
		});

	}

	/**
	 * allUser goes to the native unchanged.
	 */
	@Override
	public boolean roomHanddown(final boolean allUser, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomHanddown(allUser);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomHanddown");

				}
				return 0;
			}
		});
	}

	/**
	 * The duration goes to the native unchanged.
	 */
	@Override
	public boolean roomRollcall(final int duration, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomRollcall(duration);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomRollcall");

				}
				return 0;
			}
		});
	}

	/**
	 * Takes no arguments; the native's boolean is reported under the tag 'roomRollcallAck'.
	 */
	@Override
	public boolean roomRollcallAck(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomRollcallAck();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomRollcallAck");

				}
				return 0;
			}
		});

	}

	/**
	 * Takes no arguments; the native's boolean is reported under the tag 'roomSaveRollcallResult'.
	 */
	@Override
	public boolean roomSaveRollcallResult(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomSaveRollcallResult();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomSaveRollcallResult");

				}
				return 0;
			}
		});

	}

	/**
	 * The user id, new name and user data go to the native unchanged.
	 */
	@Override
	public boolean roomRename(final long userId, final String newName,
			final String userData, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomRename(userId, newName, userData);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomRename");

				}
				return 0;
			}
		});

	}

	/**
	 * Takes no arguments; the native's boolean is reported under the tag 'roomReleaseToken'.
	 */
	@Override
	public boolean roomReleaseToken(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomReleaseToken();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomReleaseToken");

				}
				return 0;
			}
		});

	}

	/**
	 * Host and presenter grants each pass a single user id to their native.
	 */
	@Override
	public boolean roomGrantHost(final long userId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomGrantHost(userId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomGrantHost");

				}
				return 0;
			}
		});

	}

	@Override
	public boolean roomGrantPresentor(final long userId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomGrantPresentor(userId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomGrantPresentor");

				}
				return 0;
			}
		});

	}

	/**
	 * The layout int goes to the native unchanged; the callback tag begins with a capital R, as
	 * does the tag of the fake-user quantity setter below.
	 */
	@Override
	public boolean roomSetWebLayout(final int webLayout, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomSetWebLayout(webLayout);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "RoomSetWebLayout");

				}
				return 0;
			}
		});

	}

	/**
	 * The quantity goes to the native unchanged, and the result is reported under a capitalized
	 * tag.
	 */
	@Override
	public boolean roomSetFakeUserBaseQuantity(final int dwQuantity,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomSetFakeUserBaseQuantity(dwQuantity);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "RoomSetFakeUserBaseQuantity");

				}
				return 0;
			}
		});

	}

	/**
	 * Success is reported as true whatever the native returns, and the quantity itself is the
	 * callback value.
	 */
	@Override
	public boolean roomGetFakeUserBaseQuantity(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				int ret = roomGetFakeUserBaseQuantity();
				if (taskRet != null) {
					taskRet.onTaskRet(true, ret, "RoomGetFakeUserBaseQuantity");

				}
				return 0;
			}
		});

	}

	/**
	 * Both push wrappers forward a single boolean and report the native result.
	 */
	@Override
	public boolean roomPushUserQuantity2Web(final boolean bPush,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomPushUserQuantity2Web(bPush);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomPushUserQuantity2Web");

				}
				return 0;
			}
		});

	}

	@Override
	public boolean roomPushUserList2Web(final boolean bPush,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomPushUserList2Web(bPush);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomPushUserList2Web");

				}
				return 0;
			}
		});

	}

	/**
	 * An empty message is rejected before queuing: the method returns false and the callback is
	 * not called. StringUtil.isEmpty decides what counts as empty.
	 */
	@Override
	public boolean roomNotifyBroadcastMsg(final String msg,
			final boolean bBuffer, final OnTaskRet taskRet) {
		if (StringUtil.isEmpty(msg)) {
			GenseeLog.e(TAG, "roomNotifyBroadcastMsg msg is empty");
			return false;
		}
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = false;
				// Without a handle at run time the native is skipped, and the callback reports
				// false.
				if (cRoutine != 0) {
					ret = roomNotifyBroadcastMsg(msg, bBuffer);
				}
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomNotifyBroadcastMsg");

				}
				return 0;
			}
		});

	}

	/**
	 * The map is read when the task runs, not when it is queued, so entries changed in between are
	 * what gets sent.
	 */
	@Override
	public boolean roomBroadcastCmd(final Map map,
			final boolean isCache, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				
				// flatten the map into key/value pairs
				String []cmds = new String[map.size()*2];
				// For a map {a=1, b=2} the array becomes [a, 1, b, 2], in the map's iteration
				// order. A size of 2 gives a length of 4, and index advances by 2 for each entry.
				int index=0;
				Iterator iterator = map.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					Object key = entry.getKey();

					Object value = entry.getValue();

					// Every key and value must be a String. Otherwise the cast throws
					// ClassCastException inside the task, and neither the native nor the callback
					// is reached.
					cmds[index]=(String) key;
					
					cmds[index+1]=(String) value;
					index=index+2;
				}
				boolean ret = false;
				// Like roomNotifyBroadcastMsg, the native is called only with a live handle;
				// otherwise the callback reports false.
				if (cRoutine != 0) {
					ret = roomBroadcastCmd(cmds, isCache);
				}
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomBroadcastCmd");

				}
				return 0;
			}
		});

	}

	/**
	 * Tests the handle at run time. Without one, the callback reports false and the phone number
	 * is not sent.
	 */
	@Override
	public boolean roomCallPhone(final String phoneNumber,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = false;
				if (cRoutine != 0) {
					ret = roomCallPhone(phoneNumber);
				}
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomCallPhone");

				}
				return 0;
			}
		});

	}

	/**
	 * The phone number goes to the native unchanged.
	 */
	@Override
	public boolean roomCancelCalling(final String phoneNumber,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomCancelCalling(phoneNumber);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomCancelCalling");

				}
				return 0;
			}
		});

	}

	/**
	 * The lesson timer wrappers that follow each call one native and report its boolean, except
	 * the time getter.
	 */
	@Override
	public boolean roomStartLessonTimer(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomStartLessonTimer();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomStartLessonTimer");

				}
				return 0;
			}
		});

	}

	/**
	 * Success means a positive native result, which is also the callback value. A result of 0 or
	 * less reports failure.
	 */
	@Override
	public boolean roomGetLessonTime(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				int ret = roomGetLessonTime();
				if (taskRet != null) {
					taskRet.onTaskRet(ret > 0, ret,
							"roomGetLessonTime");

				}
				return 0;
			}
		});

	}

	/**
	 * Pauses the lesson timer through the native and reports its boolean.
	 */
	@Override
	public boolean pauseLessonTimer(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = pauseLessonTimer();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "pauseLessonTimer");

				}
				return 0;
			}
		});

	}

	/**
	 * Resumes the lesson timer through the native and reports its boolean.
	 */
	@Override
	public boolean resumeLessonTimer(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = resumeLessonTimer();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "resumeLessonTimer");

				}
				return 0;
			}
		});

	}

	/**
	 * The paused state itself is reported as the success field.
	 */
	@Override
	public boolean isLessonTimerPaused(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = isLessonTimerPaused();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "isLessonTimerPaused");

				}
				return 0;
			}
		});

	}

	/**
	 * Always reports success. The native long is cast to int for the callback value, and the cast
	 * keeps only the low 32 bits.
	 */
	@Override
	public boolean roomGetSvrTime(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				long ret = roomGetSvrTime();
				if (taskRet != null) {
					taskRet.onTaskRet(true, (int) ret, "roomGetSvrTime");
				}
				return 0;
			}
		});

	}

	/**
	 * Takes no arguments; the native's boolean is reported under the tag 'roomClassAlarm'.
	 */
	@Override
	public boolean roomClassAlarm(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomClassAlarm();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomClassAlarm");

				}
				return 0;
			}
		});

	}

	/**
	 * The user id goes to the native unchanged.
	 */
	@Override
	public boolean roomSetAnnoPri(final long userId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomSetAnnoPri(userId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomSetAnnoPri");

				}
				return 0;
			}
		});

	}

	/**
	 * Reports under the tag 'roomSetAnnoPri', shared with the set and presenter wrappers.
	 */
	@Override
	public boolean roomCancelAnnoPri(final long userId, final OnTaskRet taskRet) {

		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomCancelAnnoPri(userId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomSetAnnoPri");

				}
				return 0;
			}
		});

	}

	/**
	 * Also reports under the tag 'roomSetAnnoPri'.
	 */
	@Override
	public boolean roomSetPresentor(final long userId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomSetPresentor(userId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomSetAnnoPri");

				}
				return 0;
			}
		});

	}

	/**
	 * Maps to the native roomNavigate; the URL is passed through unchanged.
	 */
	@Override
	public boolean navigate(final String url, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomNavigate(url);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "navigate");
				}
				return 0;
			}
		});
	}

	/**
	 * Here cancel reaches the native unchanged, unlike the negated flag in
	 * roomInvateUserAudioVideo.
	 */
	@Override
	public boolean roomInvateUserVideo(final long userId, final boolean cancel,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomInvateUserVideo(userId, cancel);
				GenseeLog.d(TAG, "roomInvateUserVideo ret = " + ret
						+ " userId = " + userId + " cancel = " + cancel);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomInvateUserVideo");

				}
				return 0;
			}
		});

	}

	/**
	 * Uses AbsTaskRet instead of OnTaskRet, so the callback receives the PduDoc the native
	 * returns. No success flag is computed, so whatever the native returns is passed on as is.
	 */
	@Override
	public boolean docOpen(final String fileName, final int type, final AbsTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {

				PduDoc ret = docOpen(fileName, type);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, "docOpen");
				}

				return 0;
			}
		});
	}

	/**
	 * Same as docOpen without the type argument; the returned PduDoc goes straight to the
	 * AbsTaskRet.
	 */
	@Override
	public boolean docOpenSvr(final String fileName, final AbsTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				PduDoc ret = docOpenSvr(fileName);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, "docOpenSvr");
				}
				return 0;
			}
		});
	}

	/**
	 * The file path and name go to the native unchanged.
	 */
	@Override
	public boolean docRemoteOpen(final String filePath, final String fileName,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docRemoteOpen(filePath, fileName);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docRemoteOpen");

				}
				return 0;
			}
		});
	}

	/**
	 * createOnce goes to the native unchanged.
	 */
	@Override
	public boolean docNewWhiteboard(final String name, final boolean createOnce,
			final OnTaskRet taskRet) {

		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docNewWhiteboard(name, createOnce);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docNewWhiteboard");

				}
				return 0;
			}
		});
	}

	/**
	 * Calls the four-argument native with bSaveOnServer and bShowOnly both false, so callers of
	 * this wrapper cannot set them.
	 */
	@Override
	public boolean docNewBlackboard(final String name, final int type,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docNewBlackboard(name, type, false, false);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docNewBlackboard");

				}
				return 0;
			}
		});
	}

	/**
	 * bDelOnServer goes to the native unchanged with the document id.
	 */
	@Override
	public boolean docClose(final int docId, final boolean bDelOnServer,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docClose(docId, bDelOnServer);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docClose");

				}
				return 0;
			}
		});
	}

	/**
	 * Logs the result together with all three arguments after the native call.
	 */
	@Override
	public boolean docGotoPage(final int docId, final int pageId,
			final boolean sync2other, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docGotoPage(docId, pageId, sync2other);
				GenseeLog.d(TAG, "docGotoPage ret = " + ret + " docId = "
						+ docId + " pageId = " + pageId + " sync2other = "
						+ sync2other);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docGotoPage");
				}
				return 0;
			}
		});

	}

	/**
	 * The document, page, step and sync flag go to the native unchanged.
	 */
	@Override
	public boolean docGotoAnimation(final int docId, final int pageId,
			final int step, final boolean sync2other, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docGotoAnimation(docId, pageId, step, sync2other);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docGotoAnimation");

				}
				return 0;
			}
		});
	}

	/**
	 * The document id goes to the native unchanged.
	 */
	@Override
	public boolean docSaveToServer(final int docId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docSaveToServer(docId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docSaveToServer");

				}
				return 0;
			}
		});
	}

	/**
	 * The annotation object is handed to the native by reference and read when the task runs. It
	 * is then printed with the result to standard output through its toString.
	 */
	@Override
	public boolean docAddAnnotation(final int docId, final int pageId,
			final AbsAnno pAnno, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docAddAnnotation(docId, pageId, pAnno);
				System.out.println("docAddAnnotation ret = " + ret + ","
						+ pAnno);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docAddAnnotation");

				}
				return 0;
			}
		});

	}

	/**
	 * Same shape as docAddAnnotation: the annotation goes to the native, then it is printed with
	 * the result.
	 */
	@Override
	public boolean docModifyAnnotation(final int docId, final int pageId,
			final AbsAnno pAnno, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docModifyAnnotation(docId, pageId, pAnno);
				System.out.println("docModifyAnnotation ret = " + ret + ","
						+ pAnno);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docModifyAnnotation");

				}
				return 0;
			}
		});

	}

	/**
	 * The document and page ids go to the native unchanged.
	 */
	@Override
	public boolean docRemoveAllAnnotation(final int docId, final int pageId,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docRemoveAllAnnotation(docId, pageId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docRemoveAllAnnotation");

				}
				return 0;
			}
		});

	}

	/**
	 * The annotation object goes to the native by reference.
	 */
	@Override
	public boolean docRemoveAnnotation(final int docId, final int pageId,
			final AbsAnno pAnno, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docRemoveAnnotation(docId, pageId, pAnno);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docRemoveAnnotation");

				}
				return 0;
			}
		});

	}

	/**
	 * The three translate wrappers share a fileHandle and forward it unchanged. This class keeps
	 * no record of which handles have begun or ended.
	 */
	@Override
	public boolean docTranslateBegin(final int fileHandle,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docTranslateBegin(fileHandle);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docTranslateBegin");

				}
				return 0;
			}
		});
	}

	/**
	 * All ten page fields go to the native unchanged. The byte array is captured by reference, not
	 * copied, so the caller must not change it before the task has run.
	 */
	@Override
	public boolean docTranslataData(final int fileHandle, final int pageHandle,
			final int pageWidth, final int pageHeight, final int bitCount,
			final String titleText, final String fullText,
			final String aniCfg, final String pageComment, final byte[] data,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docTranslataData(fileHandle, pageHandle,
						pageWidth, pageHeight, bitCount, titleText, fullText, aniCfg, pageComment, data);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docTranslataData");

				}
				return 0;
			}
		});
	}

	/**
	 * bSuccess goes to the native with the file handle.
	 */
	@Override
	public boolean docTranslateEnd(final int fileHandle,
			final boolean bSuccess, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = docTranslateEnd(fileHandle, bSuccess);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "docTranslateEnd");

				}
				return 0;
			}
		});

	}

	/**
	 * The document id and new name go to the native unchanged.
	 */
	@Override
	public boolean docRename(final int docId, final String newName,
			final OnTaskRet taskRet) {
		 return addTask(new IGSTask() {
		 @Override
		 public int doTask() {
		 boolean ret = docRename(docId, newName);
		 if (taskRet!=null) {
		 taskRet.onTaskRet(ret, 0, "docRename");
		 }
		 return 0;
		 }
		 });
	}

	/**
	 * Sends to one user id. The text, rich text, msgId and contentType go to the native as given.
	 */
	@Override
	public boolean chatWithPersion(final String text, final String richText,
			final long userId, final String msgId, final String contentType, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = chatWithPersion(text, richText, userId, msgId, contentType);
				if (taskRet!=null) {
					taskRet.onTaskRet(ret, 0, "chatWithPersion");
					
				}
				return 0;
			}
		});
		
	}

	/**
	 * Same as chatWithPersion without a target user id.
	 */
	@Override
	public boolean chatWithPanelist(final String text, final String richText,
			final String msgId, final String contentType, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = chatWithPanelist(text, richText, msgId, contentType);
				if (taskRet!=null) {
					taskRet.onTaskRet(ret, 0, "chatWithPanelist");
					
				}
				return 0;
			}
		});
		
	}

	/**
	 * Public chat adds str2SubClass and str2Group, both passed to the native unchanged.
	 */
	@Override
	public boolean chatWithPublic(final String text, final String richText, final String msgId,
			final String str2SubClass, final String str2Group, final String contentType, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = chatWithPublic(text, richText, msgId, str2SubClass, str2Group, contentType);
				if (taskRet!=null) {
					taskRet.onTaskRet(ret, 0, "chatWithPublic");
					
				}
				return 0;
			}
		});
		
	}

	/**
	 * The user id and enable flag go to the native unchanged.
	 */
	@Override
	public boolean chatEnable(final long userID, final boolean enable,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = chatEnable(userID, enable);
				if (taskRet!=null) {
					taskRet.onTaskRet(ret, 0, "chatEnable");

				}
				return 0;
			}
		});
		
	}

	/**
	 * Overload taking a user id. Its tag adds ' user id' to tell it apart from the message-id form
	 * below.
	 */
	@Override
	public boolean chatSendCensorMsg(final long llUserID, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = chatSendCensorMsg(llUserID);
				if (taskRet!=null) {
					taskRet.onTaskRet(ret, 0, "chatSendCensorMsg user id");

				}
				return 0;
			}
		});
		
	}

	/**
	 * Overload taking a message id, reported under a tag ending in ' msgId'.
	 */
	@Override
	public boolean chatSendCensorMsg(final String msgId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = chatSendCensorMsg(msgId);
				if (taskRet!=null) {
					taskRet.onTaskRet(ret, 0, "chatSendCensorMsg msgId");

				}
				return 0;
			}
		});
	}

	/**
	 * The id, time and repeat count go to the native unchanged.
	 */
	@Override
	public boolean lodStart(final String id, final int dwTime,
			final int repeat, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {

				boolean ret = lodStart(id, dwTime, repeat);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "lodStart");

				}
				return 0;
			}
		});
	}

	/**
	 * The id and time go to the native unchanged.
	 */
	@Override
	public boolean lodSkip(final String id, final int dwTime,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = lodSkip(id, dwTime);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "lodSkip");

				}
				return 0;
			}
		});
	}

	/**
	 * The lod stop, pause and remove wrappers each forward a single id string.
	 */
	@Override
	public boolean lodStop(final String id, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = lodStop(id);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "lodStop");

				}
				return 0;
			}
		});

	}

	@Override
	public boolean lodPause(final String id, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = lodPause(id);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "lodPause");

				}
				return 0;
			}
		});

	}

	/**
	 * The name and URL go to the native unchanged.
	 */
	@Override
	public boolean lodAdd(final String name, final String url,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = lodAdd(name, url);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "lodAdd");

				}
				return 0;
			}
		});

	}

	@Override
	public boolean lodRemove(final String id, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = lodRemove(id);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "lodRemove");

				}
				return 0;
			}
		});

	}

	/**
	 * The VoteGroup reaches the native by reference when the task runs, so changes made after
	 * queuing are what gets sent.
	 */
	@Override
	public boolean voteAdd(final VoteGroup voteGroup, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = voteAdd(voteGroup);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "voteAdd");

				}
				return 0;
			}
		});
	}

	/**
	 * The vote delete, deadline and publish-result wrappers each forward a single id string.
	 */
	@Override
	public boolean voteDel(final String strID, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = voteDel(strID);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "voteDel");

				}
				return 0;
			}
		});
	}

	/**
	 * bForceAnswer goes to the native with the id.
	 */
	@Override
	public boolean votePublish(final String strID, final boolean bForceAnswer,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = votePublish(strID, bForceAnswer);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "votePublish");

				}
				return 0;
			}
		});

	}

	@Override
	public boolean votePublishResult(final String strID,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = votePublishResult(strID);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "votePublishResult");

				}
				return 0;
			}
		});
	}

	/**
	 * Like voteAdd, the VoteGroup is read when the task runs.
	 */
	@Override
	public boolean voteSubmit(final VoteGroup voteGroup, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = voteSubmit(voteGroup);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "voteSubmit");

				}
				return 0;
			}
		});
	}

	@Override
	public boolean voteDeadline(final String strID, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = voteDeadline(strID);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "voteDeadline");

				}
				return 0;
			}
		});
	}

	/**
	 * The URL string goes to the native unchanged.
	 */
	@Override
	public boolean voteAddThirdUrl(final String strURL, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = voteAddThirdUrl(strURL);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "voteAddThirdUrl");

				}
				return 0;
			}
		});
	}

	/**
	 * The item ids and texts go to the native as two separate arrays, by reference, along with the
	 * type and timeout.
	 */
	@Override
	public boolean cardPublish(final int type, final int[] itemIds,
			final String[] itemTexts, final int timeout, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = cardPublish(type, itemIds, itemTexts, timeout);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "cardPublish");
				}
				return 0;
			}
		});

	}

	/**
	 * The array of correct item ids goes to the native by reference.
	 */
	@Override
	public boolean cardPublishResult(final int[] rightItemIds,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = cardPublishResult(rightItemIds);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "cardPublishResult");

				}
				return 0;
			}
		});
	}

	@Override
	public boolean cardSubmit(final int[] itemIds, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = false;
				// A null or empty itemIds skips the native. An empty array, for example, logs a
				// warning and calls back (false, 0, 'cardSubmit').
				if (itemIds == null || itemIds.length == 0) {
					GenseeLog.w(TAG, "cardSubmit itemIds is null or length is 0");
				} else {
					ret = cardSubmit(itemIds);
				}

				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "cardSubmit");

				}
				return 0;
			}
		});
	}

	/**
	 * Takes no arguments; the native's boolean is reported under the tag 'cardEnd'.
	 */
	@Override
	public boolean cardEnd(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = cardEnd();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "cardEnd");

				}
				return 0;
			}
		});
	}

	/**
	 * The duration and delay, named in seconds, go to the native unchanged.
	 */
	@Override
	public boolean vieToAnswerFirstStart(final int durationSec,
			final int delaySec, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = vieToAnswerFirstStart(durationSec, delaySec);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "vieToAnswerFirstStart");

				}
				return 0;
			}
		});
	}

	/**
	 * Takes no arguments; the native's boolean is reported under the tag 'vieToAnswerFirstEnd'.
	 */
	@Override
	public boolean vieToAnswerFirstEnd(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = vieToAnswerFirstEnd();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "vieToAnswerFirstEnd");

				}
				return 0;
			}
		});

	}

	@Override
	public boolean vieToAnswerFirstSubmit(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = vieToAnswerFirstSubmit();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "vieToAnswerFirstSubmit");

				}
				return 0;
			}
		});

	}

	/**
	 * Queued wrapper around a public native of the same name, which can also be called directly
	 * without the queue.
	 */
	@Override
	public boolean videoOpenCamera(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = videoOpenCamera();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "videoOpenCamera");

				}
				return 0;
			}
		});
	}

	/**
	 * Queued wrapper around the public native videoCloseCamera.
	 */
	@Override
	public boolean videoCloseCamera(final OnTaskRet taskRet) {

		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = videoCloseCamera();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "videoCloseCamera");

				}
				return 0;
			}
		});
	}

	/**
	 * The user id goes to the native unchanged.
	 */
	@Override
	public boolean videoDisplayVideo(final long userid, final OnTaskRet taskRet) {

		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = videoDisplayVideo(userid);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "videoDisplayVideo");
				}
				return 0;
			}
		});
	}

	/**
	 * Logs before the native call, then reports its boolean.
	 */
	@Override
	public boolean videoUndisplayVideo(final long userid,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				GenseeLog.d(TAG, "videoUndisplayVideo");
				boolean ret = videoUndisplayVideo(userid);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "videoUndisplayVideo");
				}
				return 0;
			}
		});
	}

	/**
	 * Logs the user id and flag before the native call.
	 */
	@Override
	public boolean videoActive(final long userid, final boolean bActive,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				GenseeLog.d(TAG, "videoActive userId = " + userid + " bActive = " + bActive);
				boolean ret = videoActive(userid, bActive);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "videoActive");
				}
				return 0;
			}
		});
	}

	/**
	 * The sync flag goes to the native unchanged.
	 */
	@Override
	public boolean videoSetSyncDisplay(final boolean bAutoSync,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = videoSetSyncDisplay(bAutoSync);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "videoSetSyncDisplay");
				}
				return 0;
			}
		});
	}

	/**
	 * Width, height, frame rate and the int named nQpType go to the native unchanged. The result
	 * is reported under the tag 'videoSetSyncDisplay', the tag the sync-display wrapper also uses.
	 */
	@Override
	public boolean videoSetParam(final long userId, final int nWidth,
			final int nHeight, final int nFPS, final int nQpType,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = videoSetParam(userId, nWidth, nHeight, nFPS, nQpType);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "videoSetSyncDisplay");
				}
				return 0;
			}
		});
	}

	/**
	 * The native is given the caller's own VideoParam object. The callback carries only the
	 * boolean, with a value of 0.
	 */
	@Override
	public boolean videoGetParam(final long userId, final VideoParam param,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = videoGetParam(userId, param);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "videoGetParam");
				}
				return 0;
			}
		});
	}

	/**
	 * The file id and target path go to the native unchanged.
	 */
	@Override
	public boolean ftDownloadFile(final int fileId, final String filePath,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = ftDownloadFile(fileId, filePath);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "ftDownloadFile");

				}
				return 0;
			}
		});
	}

	/**
	 * The path goes to the native unchanged.
	 */
	@Override
	public boolean ftUploadFile(final String filePath, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = ftUploadFile(filePath);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "ftUploadFile");

				}
				return 0;
			}
		});
	}

	/**
	 * The file id goes to the native unchanged.
	 */
	@Override
	public boolean ftCancelDownload(final int fileId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = ftCancelDownload(fileId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "ftCancelDownload");

				}
				return 0;
			}
		});
	}

	/**
	 * The file id goes to the native unchanged.
	 */
	@Override
	public boolean ftCancelUpload(final int fileId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = ftCancelUpload(fileId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "ftCancelUpload");
				}
				return 0;
			}
		});
	}

	/**
	 * Reports under the tag 'ftCancelUpload', the same tag as the upload-cancel wrapper.
	 */
	@Override
	public boolean ftRemoveFile(final int fileId, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = ftRemoveFile(fileId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "ftCancelUpload");

				}
				return 0;
			}
		});
	}

	/**
	 * isDoubleStream goes to the native unchanged.
	 */
	@Override
	public boolean asBegin(final boolean isDoubleStream, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = asBegin(isDoubleStream);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "asBegin");

				}
				return 0;
			}
		});
	}

	/**
	 * Takes no arguments; the native's boolean is reported under the tag 'asEnd'.
	 */
	@Override
	public boolean asEnd(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = asEnd();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "asEnd");

				}
				return 0;
			}
		});
	}

	/**
	 * The frame buffer is captured by reference and read when the task runs, so the caller must
	 * not reuse it until then. The public native of the same name can also be called directly.
	 */
	@Override
    public boolean asPushModeData(final byte[] buffer, final int fmtType, final int width, final int height, final int fps,
			final long handle, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = asPushModeData(buffer, fmtType, width, height,
						fps, handle);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "asPushModeData");

				}
				return 0;
			}
		});
	}

	/**
	 * Queued wrapper around the public native asPushModeEnable.
	 */
	@Override
	public boolean asPushModeEnable(final boolean enable,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = asPushModeEnable(enable);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "asPushModeEnable");

				}
				return 0;
			}
		});
	}

	/**
	 * Logs the requested id on the calling thread before queuing.
	 */
	@Override
	public boolean roomIDCSetCurrent(final String idcID, final OnTaskRet taskRet) {
		GenseeLog.d("roomIDCSetCurrent", "idc = " + idcID);
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = roomIDCSetCurrent(idcID);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "roomIDCSetCurrent");

				}
				return 0;
			}
		});

	}

	/**
	 * The question-and-answer wrappers that follow forward their ids and flags to same-named
	 * private natives and report each boolean.
	 */
	@Override
	public boolean qaAddQuestion(final String questContent,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaAddQuestion(questContent);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaAddQuestion");

				}
				return 0;
			}
		});

	}

	/**
	 * The question id goes to the native unchanged.
	 */
	@Override
	public boolean qaDeleteQuestion(final String questId,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaDeleteQuestion(questId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaDeleteQuestion");
				}
				return 0;
			}
		});
		
	}

	/**
	 * The question id goes to the native unchanged.
	 */
	@Override
	public boolean qaAddSameQuestion(final String questId,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaAddSameQuestion(questId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaAddSameQuestion");
				}
				return 0;
			}
		});
		
	}

	/**
	 * Voice-reply begin and end each forward the question id.
	 */
	@Override
	public boolean qaVoiceReplyBegin(final String questId,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaVoiceReplyBegin(questId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaVoiceReplyBegin");
				}
				return 0;
			}
		});

	}

	/**
	 * Forwards the question id to the native qaVoiceReplyEnd.
	 */
	@Override
	public boolean qaVoiceReplyEnd(final String questId,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaVoiceReplyEnd(questId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaVoiceReplyEnd");
				}
				return 0;
			}
		});
	}

	/**
	 * The question id and answer text go to the native unchanged.
	 */
	@Override
	public boolean qaAddAnswer(final String questId,
			final String answerContent, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaAddAnswer(questId, answerContent);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaAddAnswer");

				}
				return 0;
			}
		});
	}

	/**
	 * bPublish goes to the native with the question id.
	 */
	@Override
	public boolean qaPublish(final String questId, final boolean bPublish,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaPublish(questId, bPublish);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaPublish");

				}
				return 0;
			}
		});

	}

	/**
	 * The question id goes to the native unchanged.
	 */
	@Override
	public boolean qaPush2Panelist(final String questId,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaPush2Panelist(questId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaPush2Panelist");

				}
				return 0;
			}
		});

	}

	/**
	 * The question id and user id go to the native unchanged.
	 */
	@Override
	public boolean qaAssign2Panelist(final String questId, final long userId,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaAssign2Panelist(questId, userId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaAssign2Panelist");

				}
				return 0;
			}
		});

	}

	/**
	 * bReplyByVoice goes to the native with the question id.
	 */
	@Override
	public boolean qaSetReplyByVoice(final String questId,
			final boolean bReplyByVoice, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaSetReplyByVoice(questId, bReplyByVoice);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaSetReplyByVoice");

				}
				return 0;
			}
		});

	}

	/**
	 * Reports under the tag 'qaSetReplyByVoice'.
	 */
	@Override
	public boolean qaNowReplyingByVoice(final String questId,
			final boolean bNowReplying, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaNowReplyingByVoice(questId, bNowReplying);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaSetReplyByVoice");

				}
				return 0;
			}
		});
	}

	/**
	 * The duration goes to the native with the question id.
	 */
	@Override
	public boolean qaNowReplyingByText(final String questId,
			final int duration, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaNowReplyingByText(questId, duration);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaNowReplyingByText");

				}
				return 0;
			}
		});

	}

	/**
	 * All three flags go to the native in the order given.
	 */
	@Override
	public boolean qaSetState(final boolean bAutoPushQuestion,
			final boolean bAutoPublishQuestion, final boolean bQAEnable,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = qaSetState(bAutoPushQuestion, bAutoPublishQuestion, bQAEnable);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "qaSetState");
				}
				return 0;
			}
		});

	}

	/**
	 * The users string goes to the native unchanged.
	 */
	@Override
	public boolean lotteryBegin(final String users, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = lotteryBegin(users);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "lotteryBegin");
				}
				return 0;
			}
		});

	}

	/**
	 * The user list string goes to the native unchanged.
	 */
	@Override
	public boolean lotteryEnd(final String sUserList, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = lotteryEnd(sUserList);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "lotteryEnd");

				}
				return 0;
			}
		});
	}

	/**
	 * Takes no arguments; the native's boolean is reported under the tag 'lotteryCancel'.
	 */
	@Override
	public boolean lotteryCancel(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = lotteryCancel();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "lotteryCancel");
				}
				return 0;
			}
		});
	}

	/**
	 * The native returns a String. The callback reports success when it is neither null nor empty,
	 * and the string itself is not passed on.
	 */
	@Override
	public boolean hongbaoCreateRandom(final int nHongBaoMoney,
			final int nHongbaoCount, final int dwTimeLimit,final boolean fixed, final String comment,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				String ret = hongbaoCreateRandom(nHongBaoMoney, nHongbaoCount, dwTimeLimit, fixed, comment);
				if (taskRet != null) {
					taskRet.onTaskRet(ret != null && !"".equals(ret), 0, "hongbaoCreateRandom");
				}
				return 0;
			}
		});
	}

	/**
	 * Judged like hongbaoCreateRandom: a non-null, non-empty native string is success, and the
	 * string is not forwarded.
	 */
	@Override
	public boolean hongbaoCreateForSomeBody(final int nHongBaoMoney,
			final int dwTimeLimit, final long llRecvUser,
			final String strRecvUserName, final String comment,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				String ret = hongbaoCreateForSomeBody(nHongBaoMoney,
						dwTimeLimit, llRecvUser, strRecvUserName, comment);
				if (taskRet != null) {
					taskRet.onTaskRet(ret != null && !"".equals(ret), 0, "hongbaoCreateForSomeBody");
				}
				return 0;
			}
		});
	}

	/**
	 * The id goes to the native unchanged.
	 */
	@Override
	public boolean hongbaoGrab(final String id, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = hongbaoGrab(id);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "hongbaoGrab");
				}
				return 0;
			}
		});
	}

	/**
	 * Takes no arguments; the native's boolean is reported under the tag 'hongbaoQueryBalance'.
	 */
	@Override
	public boolean hongbaoQueryBalance(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = hongbaoQueryBalance();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "hongbaoQueryBalance");
				}
				return 0;
			}
		});
	}

	// 红包模块
	@Override
	public boolean hongbaoQueryGrabList(final String id, final OnTaskRet taskRet) {
		// The id goes to the native unchanged, and the callback carries only the boolean.
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = hongbaoQueryGrabList(id);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "hongbaoQueryGrabList");
				}
				return 0;
			}
		});
	}

	@Override
	public boolean hongbaoQueryList(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = hongbaoQueryList();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "hongbaoQueryList");
				}
				return 0;
			}
		});
	}

	@Override
	public boolean hongbaoQuerySelfGrabList(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = hongbaoQuerySelfGrabList();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "hongbaoQuerySelfGrabList");
				}
				return 0;
			}
		});
	}

	/**
	 * The count goes to the native unchanged.
	 */
	@Override
	public boolean tipQueryTopList(final int maxUserCount,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = tipQueryTopList(maxUserCount);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "tipQueryTopList");
				}
				return 0;
			}
		});
	}

	@Override
	public boolean tipQueryTotalAmount(final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = tipQueryTotalAmount();
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "tipQueryTotalAmount");
				}
				return 0;
			}
		});
	}

	/**
	 * The praise type and total go to the native unchanged.
	 */
	@Override
	public boolean setPraiseInfo(final String praiseType, final int total,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = setPraiseInfo(praiseType, total);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "setPraiseInfo");
				}
				return 0;
			}
		});
	}

	/**
	 * Reports under the tag 'setPraiseInfo'.
	 */
	@Override
	public boolean getPraiseInfo(final String praiseType, final long userId,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = getPraiseInfo(praiseType, userId);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "setPraiseInfo");
				}
				return 0;
			}
		});
	}

	/**
	 * Also reports under the tag 'setPraiseInfo'.
	 */
	@Override
	public boolean sendPraise(final String praiseType, final long toUserId,
			final String toUserName, final String comment, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = sendPraise(praiseType, toUserId, toUserName,
						comment);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "setPraiseInfo");
				}
				return 0;
			}
		});
	}

	@Override
	public boolean getPraiseTotal(final String praiseType,
			final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = getPraiseTotal(praiseType);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "getPraiseTotal");
				}
				return 0;
			}
		});
	}

	/**
	 * The praise type and maximum user count go to the native unchanged.
	 */
	@Override
	public boolean getPraiseRecvList(final String praiseType,
			final int maxUser, final OnTaskRet taskRet) {
		return addTask(new IGSTask() {
			@Override
			public int doTask() {
				boolean ret = getPraiseRecvList(praiseType, maxUser);
				if (taskRet != null) {
					taskRet.onTaskRet(ret, 0, "getPraiseRecvList");
				}
				return 0;
			}
		});
	}

	/**
	 * The private natives below are reached only through the wrappers. Public ones, such as the
	 * tip and hongbao natives, can also be called directly without the queue.
	 */
	private native boolean getPraiseRecvList(String praiseType, int maxUser);
	private native boolean getPraiseTotal(String praiseType);
	private native boolean sendPraise(String praiseType, long toUserId,
			String toUserName, String comment);
	private native boolean getPraiseInfo(String praiseType, long userId);
	private native boolean setPraiseInfo(String praiseType, int total);
	public native boolean tipQueryTotalAmount();
	public native boolean tipQueryTopList(int maxUserCount);
	public native boolean hongbaoQuerySelfGrabList();
	public native boolean hongbaoQueryList();
	public native boolean hongbaoQueryGrabList(String id);
	public native boolean hongbaoQueryBalance();
	public native boolean hongbaoGrab(String id);
	/**
	 * Returns a String that the wrapper tests only for null or empty.
	 */
	public native String hongbaoCreateForSomeBody(int nHongBaoMoney,
			int dwTimeLimit, long llRecvUser, String strRecvUserName,
			String comment);
	public native String hongbaoCreateRandom(int nHongBaoMoney,
			int nHongbaoCount, int dwTimeLimit,boolean fixed, String comment);

	private native boolean lotteryCancel();
	private native boolean lotteryEnd(String sUserList);
	private native boolean lotteryBegin(String users);
	private native boolean qaSetState(boolean bAutoPushQuestion,
			boolean bAutoPublishQuestion, boolean bQAEnable);
	private native boolean qaNowReplyingByText(String questId, int duration);
	private native boolean qaNowReplyingByVoice(String questId,
			boolean bNowReplying);
	private native boolean qaSetReplyByVoice(String questId,
			boolean bReplyByVoice);
	private native boolean qaAssign2Panelist(String questId, long userId);
	private native boolean qaPush2Panelist(String questId);
	private native boolean qaPublish(String questId, boolean bPublish);
	private native boolean qaAddAnswer(String questId, String answerContent);
	private native boolean qaVoiceReplyEnd(String questId);
	private native boolean qaVoiceReplyBegin(String questId);
	private native boolean qaAddSameQuestion(String questId);
	private native boolean qaDeleteQuestion(String questId);
	private native boolean qaAddQuestion(String questContent);

	private native int getDataCount();
	/**
	 * Called only from the release task, and only while cRoutine is nonzero.
	 */
	private native void routineRelease();

	private native boolean init(String launchCode);

	private native boolean initWithParam(String ini, int launchType, 
                                         String strConfID, String strGroupId);

	private native boolean initWithWebApi(String webApiUrl, long siteId,
			String confId, long userId);

    /**
     * Unlike the other natives, this takes the handle explicitly. The create task calls it once,
     * right after creation.
     */
    private native boolean
    setExtraInitParam(long routine,
                      boolean enablePhoneSupport,
                      boolean autoRecordOnServer,
                      int videoMaxWidth,
                      int videoMaxHeight,
                      int videoMaxFps,
                      boolean videoAutoFps,
                      int fileshareMaxFileQuantity,
                      int fileshareMaxSizePerFile);

	private native boolean join();

	private native boolean leave(boolean isClose);

	private native int roomPublishTime();

	private native boolean roomLock(boolean lock);

	private native boolean roomPublish(byte state);

	private native boolean roomRecord(byte state);

	private native boolean roomSetData(String key, long value);

	private native boolean roomSetDataStr(String key, String value);

	private native boolean roomOpenUserAudio(long userId);

	private native boolean roomCloseUserAudio(long userId);

	private native boolean roomOpenUserVideo(long userId);

	private native boolean roomCloseUserVideo(long userId);

	private native boolean audioCloseMic();

	private native boolean audioOpenMic();

	private native boolean audioCloseSpeaker();

	private native boolean audioOpenSpeaker();

	public native boolean audioMuteMic(boolean mute);

	private native boolean roomSetUserTopmost(long userId, boolean top);

	private native boolean roomEjectUser(long userId, boolean isForbidIp);

	private native boolean roomUpgradeUserClient(long userId);

	private native boolean roomInvateUserAudio(long userId, boolean cancel);

	private native boolean roomInvateUserAudioVideo(long userId, boolean invate);

	private native boolean roomHandup(String data);

	private native boolean roomHanddown(boolean allUser);

	private native boolean roomRollcall(int duration);

	private native boolean roomRollcallAck();

	private native boolean roomSaveRollcallResult();
	
	private native boolean roomRename(long userId,String newName,String userData);
	
	private native boolean roomReleaseToken();
	
	private native boolean roomGrantHost(long userId);
	
	private native boolean roomGrantPresentor(long userId);

	private native boolean roomSetWebLayout(int webLayout);

	private native boolean roomSetFakeUserBaseQuantity(int dwQuantity);

	private native int roomGetFakeUserBaseQuantity();

	private native boolean roomPushUserQuantity2Web(boolean bPush);

	private native boolean roomPushUserList2Web(boolean bPush);

	private native boolean roomNotifyBroadcastMsg(String msg, boolean bBuffer);

	private native boolean roomBroadcastCmd(String[] cmds, boolean isCache);

	private native boolean roomCallPhone(String phoneNumber);

	private native boolean roomCancelCalling(String phoneNumber);

	private native boolean roomStartLessonTimer();

	private native int roomGetLessonTime();

	private native boolean pauseLessonTimer();

	private native boolean resumeLessonTimer();

	private native boolean isLessonTimerPaused();

	private native long roomGetSvrTime();

	private native boolean roomClassAlarm();

	private native boolean roomSetAnnoPri(long userId);

	private native boolean roomCancelAnnoPri(long userId);

	private native boolean roomSetPresentor(long userId);

	private native boolean roomInvateUserVideo(long userId, boolean cancel);

	private native PduDoc docOpen(String fileName, int type);

	private native PduDoc docOpenSvr(String fileName);

	private native boolean docRemoteOpen(String filePath, String fileName);

	private native boolean docNewWhiteboard(String name, boolean createOnce);
	
	private native boolean docNewBlackboard(String name, int type, boolean bSaveOnServer, boolean bShowOnly);

	private native boolean docClose(int docId, boolean bDelOnServer);

	private native boolean docGotoPage(int docId, int pageId, boolean sync2other);

	private native boolean docGotoAnimation(int docId, int pageId, int step,
			boolean sync2other);
	private native boolean docSaveToServer(int docId);
	private native boolean docAddAnnotation(int docId, int pageId, AbsAnno pAnno);

	private native boolean docModifyAnnotation(int docId, int pageId,
			AbsAnno pAnno);
	private native boolean docRemoveAllAnnotation(int docId, int pageId);

	private native boolean docRemoveAnnotation(int docId, int pageId,
			AbsAnno pAnno);

	private native boolean docRename(int docId, String newName);

	private native boolean docTranslateBegin(int fileHandle);

	private native boolean docTranslataData(int fileHandle, int pageHandle,
			int pageWidth, int pageHeight, int bitCount, 
			String titleText, String fullText, String aniCfg, String pageComment,
			byte[] data);

	private native boolean docTranslateEnd(int fileHandle, boolean bSuccess);

	/**
	 * Returns the handle that the create task stores in cRoutine; 0 is treated as failure.
	 */
	private native long createRTRoutine(String logFileName);

	private native boolean chatWithPersion(String text, String richText,
			long userId, String msgId, String contentType);

	private native boolean chatWithPanelist(String text,String richText , String msgId,
			String contentType);

	private native boolean chatWithPublic(String text,String richText , String msgId, String str2SubClass,
			String str2Group, String contentType);

	private native boolean chatEnable(long userID, boolean enable);

	private native boolean chatSendCensorMsg(long llUserID);

	private native boolean chatSendCensorMsg(String msgId);

	private native boolean lodStart(String id, int dwTime, int repeat); 

	private native boolean lodSkip(String id, int dwTime); 

	private native boolean lodGetPlayParam();

	private native boolean lodSetPlayParam(int mode, int speed, int quality,
			boolean autoPlay);

	private native boolean lodStop(String id);

	private native boolean lodPause(String id);

	private native boolean lodAdd(String name, String url);

	private native boolean lodRemove(String id);

	private native boolean voteAdd(VoteGroup voteGroup);

	private native boolean voteDel(String strID);

	private native boolean votePublish(String strID, boolean bForceAnswer);

	private native boolean votePublishResult(String strID);

	private native boolean voteSubmit(VoteGroup voteGroup);

	private native boolean voteDeadline(String strID);

	private native boolean voteAddThirdUrl(String strURL);

	/**
	 * Public camera natives can be called directly, bypassing the queue and any callback.
	 */
	public native boolean videoOpenCamera();

	public native boolean videoCloseCamera();

	private native boolean asBegin(boolean isDoubleStream);

	private native boolean asEnd();

	public native boolean asPushModeData(byte[] buffer, int fmtType,
			int width, int height, int fps, long handle);

	public native boolean asPushModeEnable(boolean enable);

	private native boolean videoDisplayVideo(long userid);

	private native boolean videoUndisplayVideo(long userid);

	private native boolean videoActive(long userid, boolean bActive);

	private native boolean videoSetSyncDisplay(boolean bAutoSync);

	private native boolean videoSetParam(long userId, int nWidth, int nHeight,
			int nFPS, int nQpType);

	private native boolean videoGetParam(long userId, VideoParam param);

	/**
	 * Reached through the audioSet wrappers; the get counterparts below serve the audioGet
	 * wrappers.
	 */
	protected native boolean setVadFlag(boolean vadFlag);

	protected native boolean setEcFlag(boolean ecFlag);

	protected native boolean setNoiseFlag(boolean noiseFlag);

	protected native boolean setAgcFlag(boolean agcFlag);

	protected native boolean getVadFlag();

	protected native boolean getEcFlag();

	protected native boolean getNoiseFlag();

	protected native boolean getAgcFlag();

	/**
	 * Reached from onNetChange and the public netChangeEx only while a handle exists.
	 */
	private native void netChangeEx();

	/**
	 * Called in the create task, before the engine is created, when GenseeConfig.isDocDataPng is
	 * set.
	 */
	private native void setSwfdocOff();

	private native void setTcpProxy();

	/**
	 * Called from the heartbeat callback installed in startHeartBeat.
	 */
	private native void heartBeat();

	private native boolean roomLayoutSync(LayoutInfo layoutInfo);

	/**
	 * Backs the navigate wrapper.
	 */
	private native boolean roomNavigate(String url);

	private native boolean roomIDCSetCurrent(String idcID);

	private native boolean ftDownloadFile(int fileId, String filePath);

	private native boolean ftUploadFile(String filePath);

	private native boolean ftCancelDownload(int fileId);

	private native boolean ftCancelUpload(int fileId);

	private native boolean ftRemoveFile(int fileId);

	private native int getDataCountByType(byte type);

	private native boolean randomSelectBegin(String users);

	private native boolean randomSelectEnd(String userList);

	private native boolean randomSelectCancel();

	public native boolean cardPublish(int type, int[] itemIds,
			String[] itemTexts, int timeout);

	public native boolean cardPublishResult(int[] rightItemIds);

	public native boolean cardSubmit(int[] itemIds);

	public native boolean cardEnd();

	private native boolean vieToAnswerFirstStart(int durationSec, int delaySec);

	private native boolean vieToAnswerFirstEnd();

	private native boolean vieToAnswerFirstSubmit();

	/**
	 * The methods from here down are implemented directly in native code; those marked @Override
	 * are declared by IRoutine. Calls to them do not go through the task queue.
	 */
	@Override
	public native void createDefBlackBorad(boolean createOnce);

	/**
	 * Also reached through the queued wrapper that takes an OnTaskRet.
	 */
	public native boolean roomClassReunion();

	public native boolean roomClassSeparate();

	public native boolean roomRequestSubClassUserNum();

	public native boolean roomReunionLaunch();

	public native boolean roomSeparateLaunch();

	/**
	 * The queued wrapper treats a result of 0 or more as success.
	 */
	public native int roomGetCurLaunchType();

	public native int roomGetOriginalLaunchType();

	@Override
	public native boolean asForceKey();

	@Override
	public native boolean audioSetMicVolume(byte volume);

	@Override
	public native boolean audioSetSpeakerVolume(byte volume);

	@Override
	public native String cardCurCardCmdID();

	@Override
	public native long cardCurCardOwner();

	@Override
	public native PduDoc docGetCurrentDoc();

	@Override
	public native UserInfo getMyUserInfo();

	@Override
	public native UserInfo getUserInfoByID(long userId);

	@Override
	public native boolean initPrvgFromXml(String xml);

	@Override
	public native void qaHistoryOff(boolean off);

	@Override
	public native int roomDetectToken();

	@Override
	public native GroupInfo[] roomGetGroups();

	@Override
	public native long roomGetPresentor();

	@Override
	public native SubClassInfo[] roomGetSubClasses();

	@Override
	public native int roomGetToken();

	@Override
	public native String roomIDCGetCurrent();

	@Override
	public native IDCInfo[] roomIDCGetList();

	@Override
	public native void setAllowLodWithMic();

	/**
	 * The event setters register listener objects with the engine directly on the caller's thread.
	 */
	@Override
	public native void setAsEvent(IRTEvent.IAsEvent event);

	@Override
	public native void setAsHardwareDecode(boolean hardwareDecode);

	@Override
	public native void setAuidoEvent(IRTEvent.IAudioEvent event);

	@Override
	public native void setChatEvent(IRTEvent.IChatEvent event);

	@Override
	public native void setDocEvent(IRTEvent.IDocEvent event);

	@Override
	public native void setFtEvent(IRTEvent.IFtEvent event);

	@Override
	public native void setHongbaoEvent(IRTEvent.IHongbaoEvent event);

	@Override
	public native void setLodEvent(IRTEvent.ILodEvent event);

	@Override
	public native void setLogLevel(int level);

	@Override
	public native void setMedalPraiseEvent(IRTEvent.IMedalPraiseEvent event);

	@Override
	public native void setQaEvent(IRTEvent.IQaEvent event);

	@Override
	public native void setRoomEvent(IRTEvent.IRoomEvent event);

	@Override
	public native void setVideoEvent(IRTEvent.IVideoEvent event);

	@Override
	public native void setVideoHardwareDecode(boolean hardwareDecode);

	@Override
	public native void setVoteEvent(IRTEvent.IVoteEvent event);

	@Override
	public native boolean voteExport(String path);

	@Override
	public native boolean voteImport(String path);

	@Override
	public native VoteGroup voteQuary(String id);

}
