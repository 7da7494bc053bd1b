/*
 * Passes praise and medal events from the routine layer to an IMedalPraiseCallback.
 * initMedalPraise must run first. It stores the callback, the local user's id and the custom
 * starting values, then asks the routine for that user's current info. onGetPraiseInfo answers
 * that request by seeding the user's own uninitialised values. Every other event is forwarded
 * unchanged to the callback when one is set.
 */
package com.gensee.praise;

import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.utils.GenseeLog;

public class MedalPraiseEventImpl extends AbsModule implements IRTEvent.IMedalPraiseEvent {

    private static final String TAG = "PraiseEventImpl";

    private IMedalPraiseCallback mCallback;

    /**
     * Custom starting values, pushed to the routine only when it reports this user's medal or
     * favour info as uninitialised.
     */
    private int cusMedal;
    private int cusFavour;
    /**
     * Id of the local user; incoming info is compared with it so that only this user's own values
     * are seeded.
     */
    private long selfId;

    public void initMedalPraise(IMedalPraiseCallback iMedalPraiseCallback, int medal, int favour, long uId) {
        GenseeLog.d(TAG, "initMedalPraise medal = " + medal + " faour = " + favour);
        this.mCallback = iMedalPraiseCallback;
        // An id of 0 means the user has not joined the room, so nothing is requested and selfId
        // keeps its earlier value.
        if (uId != 0) {
            this.selfId = uId;
            // A value of -2 or lower skips this type. For example, medal -2 leaves cusMedal
            // unchanged and sends no request, while -1 is stored and requested.
            if (medal > -2) {
                this.cusMedal = medal;
                getRoutine().getPraiseInfo(TYPE_MEDAL, uId, null);
            }
            if (favour > -2) {
                this.cusFavour = favour;
                getRoutine().getPraiseInfo(TYPE_FAOUR, uId, null);
            }
        } else {
            GenseeLog.w(TAG, "initMedalPraise fail,by not join the room");
        }
    }

    @Override
    public void onSetPraiseInfo(int error, String type, PraiseUserInfo praiseUserInfo) {
        if (mCallback != null) {
            mCallback.onPraiseInfo(error, type, praiseUserInfo);
        }
    }

    @Override
    public void onGetPraiseInfo(int error, String type, PraiseUserInfo praiseUserInfo) {
        // RESULT_UNINIT: own praise info not set yet, push the custom initial value
        if (error == RESULT_UNINIT && praiseUserInfo.getUserId() == selfId) {
            // Picks the stored value that matches the type; any other type seeds 0.
            int initValue = TYPE_FAOUR.equals(type) ? cusFavour : TYPE_MEDAL.equals(type) ? cusMedal : 0;
            getRoutine().setPraiseInfo(type, initValue, null);
            // The callback is not told about the uninitialised state; it hears only later events.
            return;
        }

        if (mCallback != null) {
            mCallback.onPraiseInfo(error, type, praiseUserInfo);
        }

    }

    @Override
    public void onSendPraise(int error, String type, PraiseUserInfo praiseUserInfo) {
        if (mCallback != null) {
            mCallback.onPraiseInfo(error, type, praiseUserInfo);
        }
    }

    @Override
    public void onGetPraiseTotal(int error, String type, int total) {
        if (mCallback != null) {
            mCallback.onPraiseTotal(error, type, total);
        }
    }

    @Override
    public void onSendPraiseNotify(String praiseId, boolean isBatch, int count, PraiseUserInfo fromInfo, PraiseUserInfo toInfo, String reason) {
        if (mCallback != null) {
            mCallback.onPraiseNotify(praiseId, isBatch, count, fromInfo, toInfo, reason);
        }
    }

    @Override
    public void onSendPraiseInBatch(int error, String type, PraiseUserInfo praiseUserInfo) {
        if (mCallback != null) {
            mCallback.onSendPraiseInBatch(error, type, praiseUserInfo);
        }
    }

    @Override
    public void onGetPraiseRecvList(int error, String type, PraiseInfo[] praiseInfos) {
        if (mCallback != null) {
            mCallback.onPraiseRecvList(error, type, praiseInfos);
        }
    }

    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    @Override
    public void release() {
        // Drops the callback so that later events are silently ignored, and zeros the custom
        // values; selfId is left unchanged.
        super.release();
        mCallback = null;
        cusFavour = 0;
        cusMedal = 0;
    }

}
