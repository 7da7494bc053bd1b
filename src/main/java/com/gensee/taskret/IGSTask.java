package com.gensee.taskret;

/**
 * A unit of work queued on the heartbeat's worker thread. The returned code switches heartbeats:
 * 0 none, 1/2 VOD on/off, 3/4 cast on/off.
 */
public interface IGSTask {
    int doTask();
}
