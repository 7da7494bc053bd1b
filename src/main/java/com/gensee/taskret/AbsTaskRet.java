package com.gensee.taskret;

/**
 * The result of a queued routine call that yields an object (for example the opened document),
 * or null on failure, with the name of the call.
 */
public abstract class AbsTaskRet {
    public abstract void onTaskRet(Object result, String desc);
}
