/*
 * Relays on-demand playback events from the IRTEvent.ILodEvent interface to one app-supplied
 * ILodCallBack. Each handler except the join confirmation logs the event and wraps the matching
 * callback call in a Runnable handed to postPool, inherited from AbsModule. The Runnable reads
 * mLodCallBack only when it runs, so whichever callback is set at that moment receives the event.
 * Most events pass a LiveodItem, while failures and removals pass only a string id.
 */
package com.gensee.lod;

import com.gensee.callback.ILodCallBack;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.LiveodItem;
import com.gensee.utils.GenseeLog;

public class LodEventImpl extends AbsModule implements IRTEvent.ILodEvent {
    private static final String TAG = "LodEventImpl";
    /**
     * Shared by all posted Runnables. It is null until setLodCallBack is called, and while it is
     * null the events are dropped.
     */
    private ILodCallBack mLodCallBack;
    
    /**
     * Can be called at any time, including with null. Runnables that are already posted but have
     * not run yet will use the new value.
     */
    public void setLodCallBack(ILodCallBack callBack){
        this.mLodCallBack = callBack;
    }

    public LodEventImpl() {

    }

    /**
     * <br>
     * 点播加入确认
     *
     * @param ret
     */
    @Override
    public void onLodJoinConfirm(boolean ret) {
        // Only logged. No callback method receives the join result.
        GenseeLog.d(TAG, "onLodJoinConfirm ret = " + ret);
    }

    /**
     * <br>
     * 点播失败
     *
     * @param id
     */
    @Override
    public void onLodFailed(final String id) {
        GenseeLog.d(TAG, "onLodFailed id = " + id);
        postPool(new Runnable() {
            @Override
            public void run() {
                // Reading the field once into a local means the null check and the call use the
                // same reference, even if setLodCallBack changes the field between them.
                ILodCallBack callBack = mLodCallBack;
                if (null != callBack) {
                    callBack.onLodFailed(id);
                }
            }
        });
    }

    /**
     * <br>
     * 点播资源开始
     *
     * @param liveodItem
     */
    @Override
    public void onLodStart(final LiveodItem liveodItem) {
        // Unlike the other item handlers, a null item here is logged as an error and nothing is
        // posted.
        if (null == liveodItem) {
            GenseeLog.e(TAG, "onLodStart liveodItem is null");
            return;
        }

        GenseeLog.d(TAG, "onLodStart " + liveodItem);

        postPool(new Runnable() {
            @Override
            public void run() {
                ILodCallBack callBack = mLodCallBack;
                if (null != callBack) {
                    callBack.onLodStart(liveodItem);
                }
            }
        });
    }

    /**
     * 点播跳转
     *
     * @param liveodItem
     */
    @Override
    public void onLodSkip(final LiveodItem liveodItem) {
        GenseeLog.d(TAG, "onLodSkip " + liveodItem);
        postPool(new Runnable() {
            @Override
            public void run() {
                ILodCallBack callBack = mLodCallBack;
                if (null != callBack) {
                    callBack.onLodSkip(liveodItem);
                }
            }
        });
    }

    /**
     * <br>
     * 点播暂停
     *
     * @param liveodItem
     */
    @Override
    public void onLodPause(final LiveodItem liveodItem) {
        GenseeLog.d(TAG, "onLodPause " + liveodItem);
        postPool(new Runnable() {
            @Override
            public void run() {
                ILodCallBack callBack = mLodCallBack;
                if (null != callBack) {
                    callBack.onLodPause(liveodItem);
                }
            }
        });
    }

    /**
     * <br>
     * 点播结束
     *
     * @param liveodItem
     */
    @Override
    public void onLodStop(final LiveodItem liveodItem) {
        GenseeLog.d(TAG, "onLodStop " + liveodItem);
        postPool(new Runnable() {
            @Override
            public void run() {
                ILodCallBack callBack = mLodCallBack;
                if (null != callBack) {
                    callBack.onLodStop(liveodItem);
                }
            }
        });
    }

    @Override
    public void onLodPlaying(final LiveodItem liveodItem) {
        // The only item event posted without a debug log line.
        postPool(new Runnable() {
            @Override
            public void run() {
                ILodCallBack callBack = mLodCallBack;
                if (null != callBack) {
                    callBack.onLodPlaying(liveodItem);
                }
            }
        });
    }


    /**
     * <br>
     * 添加点播资源
     *
     * @param liveodItem
     */
    @Override
    public void onLodResourceAdd(final LiveodItem liveodItem) {
        GenseeLog.d(TAG, "onLodResourceAdd " + liveodItem);
        postPool(new Runnable() {
            @Override
            public void run() {
                ILodCallBack callBack = mLodCallBack;
                if (null != callBack) {
                    // A resource-add event reaches the callback under the name onLodAdd.
                    callBack.onLodAdd(liveodItem);
                }
            }
        });
    }

    /**
     * <br>
     * 点播资源删除
     *
     * @param id
     */
    @Override
    public void onLodResourceRemove(final String id) {
        GenseeLog.d(TAG, "onLodResourceRemove " + id);
        postPool(new Runnable() {
            @Override
            public void run() {
                ILodCallBack callBack = mLodCallBack;
                if (null != callBack) {
                    // Only the id is forwarded, so the callback must match it against items it
                    // received earlier.
                    callBack.onLodRemove(id);
                }
            }
        });
    }

    @Override
    protected String onGetLogTag() {
        // Supplies the same tag the class uses for its own GenseeLog calls.
        return TAG;
    }

}
