/*
 * Takes the room's question-and-answer events, logs each one at once on the calling thread, and
 * then hands it to the IQACallback from a task given to postPool. Each handler copies its
 * arguments into final locals for its Runnable. The callback field is read when the task runs, not
 * when the event arrives, so a callback set or cleared in between decides who hears the event.
 */
package com.gensee.qa;

import com.gensee.callback.IQACallback;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.utils.GenseeLog;

/**
 * Relays question-and-answer events from the room to IQACallback, each one run as a task on the
 * pool.
 */
public class QaEventImpl extends AbsModule implements IRTEvent.IQaEvent {
    private static final String TAG = "QaEventImpl";
    /**
     * Stays null until setQaCallBack is called; each task tests it and drops the event while it is
     * null.
     */
    private IQACallback mQaCallBack;

    public void setQaCallBack(IQACallback callBack) {
        this.mQaCallBack = callBack;
    }

    @Override
    public void onQaJoinConfirm(final int result) {
        GenseeLog.d(TAG, "onQaJoinConfirm result = " + result);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mQaCallBack) {
                    mQaCallBack.onQaJoinConfirm(result);
                }
            }
        });
    }

    /**
     * Named with a capital O, as the overridden IQaEvent method requires, while the callback it
     * forwards to is onQaQuestion.
     */
    @Override
    public void OnQaQuestion(final QaQuestion question, final int state) {
        GenseeLog.d(TAG, "OnQaQuestion state = " + state + " " + question);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mQaCallBack) {
                    mQaCallBack.onQaQuestion(question, state);
                }
            }
        });
    }

    @Override
    public void OnQaSettingUpdate(final boolean autoPublish, final boolean enabled,
                                  final boolean voiceEnabled) {
        GenseeLog.d(TAG, "OnQaSettingUpdate autoPublish = " + autoPublish + " enabled = "
                + enabled + " voiceEnabled = " + voiceEnabled);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mQaCallBack) {
                    mQaCallBack.onQaSettingUpdate(autoPublish, enabled, voiceEnabled);
                }
            }
        });
    }

    /**
     * Gives AbsModule the same tag that the log lines here use.
     */
    @Override
    protected String onGetLogTag() {
        return TAG;
    }
}
