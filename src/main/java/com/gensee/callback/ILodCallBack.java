/*
 * Each on-demand item's change is reported with its LiveodItem, except a failure and a removal,
 * which pass only the item's String id.
 */
package com.gensee.callback;

import com.gensee.routine.LiveodItem;

/**
 * Receives on-demand (lod) playback events.
 */
public interface ILodCallBack {

    void onLodFailed(String id);

    void onLodStart(LiveodItem item);

    void onLodSkip(LiveodItem item);

    void onLodPause(LiveodItem item);

    void onLodStop(LiveodItem item);

    void onLodPlaying(LiveodItem item);

    void onLodAdd(LiveodItem item);

    void onLodRemove(String id);
}
