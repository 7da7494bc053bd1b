/*
 * Base class for room modules: it holds the local user id, a HandlerWrapper that takes an Android
 * Handler, and an IRoomFunc that getRoutine and postPool forward to. Until setRoomFunc is called,
 * getRoutine returns null and postPool drops the runnable. Every event hook and AV query here
 * defaults to empty or false, so subclasses override only what they need, plus the required
 * onGetLogTag.
 */
package com.gensee.room;

import android.os.Handler;

import com.gensee.routine.IRoutine;
import com.gensee.routine.UserInfo;
import com.gensee.utils.HandlerWrapper;

public abstract class AbsModule implements IRoomFunc {

    protected long localUserId;
    protected HandlerWrapper mHandlerWrapper = new HandlerWrapper();

    public AbsModule() {
    }

    public void setHandler(Handler handler) {
        mHandlerWrapper.setHandler(handler);
    }

    @Override
    public IRoutine getRoutine() {
        // The field is read once into a local, so the null check and the call use the same
        // reference even if setRoomFunc runs meanwhile.
        IRoomFunc roomFunc = mRoomFunc;
        return null == roomFunc ? null : roomFunc.getRoutine();
    }

    private IRoomFunc mRoomFunc;

    public void setRoomFunc(IRoomFunc roomFunc) {
        mRoomFunc = roomFunc;
    }

    @Override
    public void postPool(Runnable runnable) {
        IRoomFunc roomFunc = mRoomFunc;
        if (null != roomFunc) {
            roomFunc.postPool(runnable);
        }
    }

    public void setUserId(long userId) {
        localUserId = userId;
    }

    public void release() {

    }

    protected abstract String onGetLogTag();

    public void onReconnect() {

    }

    public boolean hasOpenAV() {
        return false;
    }

    public boolean isAVJoin(long joinId) {
        return false;
    }

    public boolean isOpenAV(long linkId) {

        return false;
    }

    public boolean isUserFreezeeVideo(long userId) {
        return false;
    }

    public void onFreezeVideo(long userId) {

    }

    public void onUserJoin(UserInfo userInfo) {
    }

    public void onUserLeave(long userId) {

    }

    public void onUserUpdate(UserInfo userInfo) {

    }

    public void onFailover(boolean res, long curId) {

    }

    public void onRoomData(String key, long value, long selfUserId) {
    }
}
