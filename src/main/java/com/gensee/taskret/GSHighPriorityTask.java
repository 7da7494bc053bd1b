package com.gensee.taskret;

/**
 * A task that the heartbeat queue runs before every task already waiting.
 */
public abstract class GSHighPriorityTask implements IGSTask {
}
