package com.gensee.heartbeat;

/**
 * The worker thread behind AbsHeartBeat: once started it raises its own priority and then calls
 * doTasks every few milliseconds, so queued tasks run in order and enabled heartbeats beat at that
 * rate.
 */
public class GSWork extends AbsHeartBeat {
    /**
     * Pause between two doTasks calls, in milliseconds.
     */
    private static final long INTERVAL = 10;

    /**
     * Starts the worker thread. Every accepted createRTRoutine calls this, so only the first call
     * starts it.
     */
    public synchronized void startHeartBeat() {
        if (isInited) {
            return;
        }
        isInited = true;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                setThreadPriority();
                while (true) {
                    doTasks();
                    try {
                        Thread.sleep(INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "GSWork");
        worker.setDaemon(true);
        worker.start();
    }
}
