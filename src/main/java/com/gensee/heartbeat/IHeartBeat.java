package com.gensee.heartbeat;

import com.gensee.taskret.IGSTask;

/**
 * A task queue with a heartbeat: queued tasks run one at a time on a worker thread, and the
 * native cast or VOD heartbeat is beaten on that thread while a task has switched it on.
 */
public interface IHeartBeat {

    /**
     * Beaten on the worker thread while its heartbeat is switched on.
     */
    interface INativeHeartBeat {
        void nativeHeartBeat();
    }

    boolean addTask(IGSTask task);

    void setCastHBeat(INativeHeartBeat listener);

    void setVodHBeat(INativeHeartBeat listener);
}
