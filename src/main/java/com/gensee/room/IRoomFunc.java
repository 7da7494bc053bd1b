package com.gensee.room;

import com.gensee.routine.IRoutine;

/**
 * What a room module gets from its room: the routine and the room's worker pool.
 */
public interface IRoomFunc {
    IRoutine getRoutine();

    void postPool(Runnable runnable);
}
