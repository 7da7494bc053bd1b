/*
 * Runs one heartbeat step per doTasks call: it takes at most one queued task, runs it, and uses
 * the task's result code to switch the VOD and cast native heartbeats on or off. It then pings
 * whichever heartbeat is switched on and has been set. addTask queues tasks under the shared lock
 * and wakes any thread waiting on it. The flags persist between calls, so a heartbeat keeps firing
 * every step until a later task returns its stop code.
 */
package com.gensee.heartbeat;

import com.gensee.taskret.GSHighPriorityTask;
import com.gensee.taskret.IGSTask;
import com.gensee.utils.GenseeLog;

import java.util.LinkedList;
import java.util.Queue;

public abstract class AbsHeartBeat implements IHeartBeat {
    private static final String TAG = "AbsHeartBeat";
    /**
     * Only touched while holding lock.
     */
    private Queue<IGSTask> tasks = new LinkedList<>();
    private Object lock = new Object();
    private boolean isVodNeed = false;
    private boolean isCastNeed = false;

    public boolean isInited = false;
    private INativeHeartBeat castHearbeat;
    private INativeHeartBeat mVodHeartbeat;


    /**
     * 提高线程优先级
     */
    protected void setThreadPriority() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
    }

    /**
     * 进行监测任务
     */
    protected void doTasks() {
        IGSTask task = null;
        // res stays 0 when the queue is empty or the task throws, so the switch hits default and
        // both flags keep their previous values.
        int res = 0;
        // Only the poll happens under the lock, and the task runs outside it, so addTask is not
        // blocked while a task runs.
        synchronized (lock) {
            if (!tasks.isEmpty()) {
                task = tasks.poll();
            }
        }
        if (task != null) {
            try {
                res = task.doTask();
            } catch (Throwable e) {
                e.printStackTrace();
                GenseeLog.e(TAG, e.getMessage());
            }
        }
        // 1/2: start/stop the VOD heartbeat, 3/4: start/stop the cast heartbeat
        switch (res) {
            case 1:
                isVodNeed = true;
                break;
            case 2:
                isVodNeed = false;
                break;
            case 3:
                isCastNeed = true;
                break;
            case 4:
                isCastNeed = false;
                break;
            default:
                break;
        }

        // For example, after a task returns 1, every later call pings the VOD heartbeat until some
        // task returns 2.
        if (isVodNeed && null != mVodHeartbeat) {
            try {
                mVodHeartbeat.nativeHeartBeat();
            } catch (Throwable e) {
                GenseeLog.w(TAG, e.getMessage());
            }
        }

        if (isCastNeed && null != castHearbeat) {
            try {
                castHearbeat.nativeHeartBeat();
            } catch (Throwable e) {
                GenseeLog.w(TAG, e.getMessage());
            }
        }
    }

    /**
     * 添加监测任务
     */
    @Override
    public boolean addTask(IGSTask task) {
        synchronized (lock) {
            boolean result = false;
            // High-priority tasks go to the head of the queue and run before older tasks. The cast
            // holds because the field starts as a LinkedList and is never reassigned.
            if (task instanceof GSHighPriorityTask) {
                ((LinkedList<IGSTask>) tasks).add(0, task);
                result = true;
            } else {
                result = tasks.add(task);
            }
            lock.notifyAll();
            return result;
        }
    }

    @Override
    public void setCastHBeat(INativeHeartBeat listener) {
        castHearbeat = listener;
    }

    @Override
    public void setVodHBeat(INativeHeartBeat listener) {
        mVodHeartbeat = listener;
    }
}
