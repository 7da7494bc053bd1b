/*
 * Forwards the room's file transfer events to the IFtCallBack set through setFtCallback. Each
 * handler captures its arguments, logs most events and hands a Runnable to postPool. That Runnable
 * reads mFtCallBack only when it runs, so the event goes to whatever callback is set at that
 * moment, and it is dropped if none is. The two progress events skip the log line the others
 * write.
 */
package com.gensee.ft;

import com.gensee.callback.IFtCallBack;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.utils.GenseeLog;

/**
 * Relays file transfer events from the room to IFtCallBack, each one run as a task on the pool.
 */
public class FtEventImpl extends AbsModule implements IRTEvent.IFtEvent {
    private static final String TAG = "FtEventImpl";
    /**
     * Shared between the setter and every posted task. Null is allowed and means events are
     * discarded.
     */
    private IFtCallBack mFtCallBack;

    public void setFtCallback(IFtCallBack callBack) {
        this.mFtCallBack = callBack;
    }

    @Override
    public void onFtJoinConfirm(final boolean bJoinOK) {
        GenseeLog.d(TAG, "onFtJoinConfirm bJoinOK = " + bJoinOK);
        // The parameters are final because the anonymous Runnable captures them; the callback
        // itself is looked up later, inside run.
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mFtCallBack) {
                    mFtCallBack.onFtJoinConfirm(bJoinOK);
                }
            }
        });
    }

    @Override
    public void onFtSettingUpdate(final short param, final int value) {
        GenseeLog.d(TAG, "onFtSettingUpdate param = " + param + " value = " + value);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mFtCallBack) {
                    mFtCallBack.onFtSettingUpdate(param, value);
                }
            }
        });
    }

    @Override
    public void onFtNewFile(final int id, final String filename, final long flag, final long filesize) {
        GenseeLog.d(TAG, "onFtNewFile id = " + id + " filename = " + filename + " flag = " + flag
                + " filesize = " + filesize);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mFtCallBack) {
                    mFtCallBack.onFtNewFile(id, filename, flag, filesize);
                }
            }
        });
    }

    @Override
    public void onFtRemoveFile(final int id) {
        GenseeLog.d(TAG, "onFtRemoveFile id = " + id);
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mFtCallBack) {
                    mFtCallBack.onFtRemoveFile(id);
                }
            }
        });
    }

    @Override
    public void onFtDownloadProgress(final int id, final float rate) {
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mFtCallBack) {
                    mFtCallBack.onFtDownloadProgress(id, rate);
                }
            }
        });
    }

    @Override
    public void onFtUploadProgress(final int id, final float rate) {
        postPool(new Runnable() {
            @Override
            public void run() {
                if (null != mFtCallBack) {
                    mFtCallBack.onFtUploadProgress(id, rate);
                }
            }
        });
    }

    /**
     * Gives AbsModule the same tag the GenseeLog calls here use.
     */
    @Override
    protected String onGetLogTag() {
        return TAG;
    }
}
