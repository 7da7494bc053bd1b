/*
 * Relays the routine's audio events to an IAudioCallBack and adds some side effects. Opening the
 * microphone initializes BlueToother on the shared thread pool, and closing it releases
 * BlueToother; both calls pass 2. Level events become onAudioLevel calls tagged with a user id,
 * and microphone levels use the local id saved by onRoomData. When the speaker becomes available
 * it is opened automatically unless GenseeConfig turns that off. The context comes from
 * setContext, or from the callback once release has cleared the stored one.
 */
package com.gensee.audio;

import android.content.Context;

import com.gensee.callback.IAudioCallBack;
import com.gensee.common.GenseeConfig;
import com.gensee.media.BlueToother;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.ThreadPool;

/**
 * 音频事件处理实现
 */
public class AudioEventImpl extends AbsModule implements IRTEvent.IAudioEvent {
    private static final String TAG = "AudioEventImpl";

    private IAudioCallBack audioCallBack;
    /**
     * Application context from setContext. onGetContext prefers it, and release clears it.
     */
    private Context appContext;

    public void setAudioCallBack(IAudioCallBack callBack) {
        audioCallBack = callBack;
    }

    @Override
    public void onRoomData(String key, long value, long selfUserId) {
        // Only the self user id is kept, and key and value are ignored. That id tags microphone
        // levels.
        this.localUserId = selfUserId;
    }

    private void onAudioLevel(long userId, int level) {
        if (audioCallBack != null) {
            audioCallBack.onAudioLevel(level, userId);
        }
    }

    @Override
    public void onAudioJoinConfirm(boolean bRet) {
        GenseeLog.d(TAG, "onAudioJoinConfirm " + "ok = " + bRet);
        if (audioCallBack != null) {
            audioCallBack.onAudioJoinConfirm(bRet);
        }
    }

    @Override
    public void onAudioMicAvailable(boolean bAvailable) {
        GenseeLog.d(TAG, "onAudioMicAvailable " + "isAvailable = "
                + bAvailable);
        if (audioCallBack != null) {
            audioCallBack.onAudioMicAvailable(bAvailable);
        }
    }

    @Override
    public void onAudioMicOpened() {
        GenseeLog.d(TAG, "onAudioMicOpened");
        if (audioCallBack != null) {
            audioCallBack.onAudioMicOpened();
        }
        // Bluetooth setup runs off the calling thread and is skipped when no context can be found.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Context context = onGetContext();
                if (context != null) {
                    BlueToother.getIns().init(context.getApplicationContext(), 2);
                }
            }
        });
    }

    @Override
    public void onAudioMicClosed() {
        GenseeLog.d(TAG, "onAudioMicClosed ");
        if (audioCallBack != null) {
            audioCallBack.onAudioMicClosed();
        }

        // Release also runs on the thread pool, so it is ordered with the setup task only as far
        // as the pool orders its tasks.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BlueToother.getIns().release(2);
            }
        });
    }

    @Override
    public void onAudioMicLevel(short level) {
        GenseeLog.v(TAG, "onAudioMicLevel level = " + level);
        // The microphone level belongs to the local user, so it is reported under the id from
        // onRoomData.
        onAudioLevel(localUserId, level);
    }

    @Override
    public void onAudioMicVolume(short volume) {
        GenseeLog.d(TAG, "onAudioMicVolume vol = " + volume);
    }

    @Override
    public void onAudioSpeakerAvailable(boolean isAvailable) {
        GenseeLog.d(TAG, "onAudioSpeakerAvailable " + "isAvailable = "
                + isAvailable);
        IRoutine routine = getRoutine();
        // Opens the speaker only if the default-close flag is off, the speaker is available and a
        // routine exists. The result is only logged.
        if (!GenseeConfig.isCloseSpeakerDefault && isAvailable && routine != null) {
            GenseeLog.d(TAG, "onAudioSpeakerAvailable audioOpenSpeaker ret "
                    + routine.audioOpenSpeaker(null));
        }
    }

    @Override
    public void onAudioSpeakerOpened() {
        GenseeLog.d(TAG, "onAudioSpeakerOpened");
        if (audioCallBack != null) {
            audioCallBack.onAudioSpeakerOpened();
        }
    }

    @Override
    public void onAudioSpeakerClosed() {
        GenseeLog.d(TAG, "onAudioSpeakerClosed");
        if (audioCallBack != null) {
            audioCallBack.onAudioSpeakerClosed();
        }
    }

    @Override
    public void onAudioSpeakerLevel(short level) {
    }

    @Override
    public void onAudioSpeakerLevel(short level, long userId) {
        GenseeLog.v(TAG, "onAudioSpeakerLevel level = " + level + " userId = "
                + userId);

        onAudioLevel(userId, level);
    }

    @Override
    public void onAudioSpeakerVolume(short volume) {
        GenseeLog.d(TAG, "onAudioSpeakerVolume vol = " + volume);
    }

    @Override
    public Context onGetContext() {
        // Lookup order is the stored application context, then the callback's context turned into
        // its application context, and otherwise null with a warning.
        Context context = appContext;
        if (context != null) {
            return context;
        } else {
            if (audioCallBack != null) {
                context = audioCallBack.onGetContext();
                if (context != null) {
                    return context.getApplicationContext();
                }
            }
            GenseeLog.w(TAG, "onGetContext context is null");
            return null;
        }
    }

    public void setContext(Context context) {
        // Stores the application context rather than the context passed in. A null argument
        // throws.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onAudioStreamPlayStatus(int flag) {
        GenseeLog.d(TAG, "OnAudioStreamPlayStatus status = " + flag);
    }


    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    @Override
    public void release() {
        // After release, onGetContext falls back to the callback's context.
        appContext = null;
    }
}
