package com.gensee.taskret;

/**
 * The result of a queued routine call, reported from the worker thread: whether it succeeded, a
 * numeric result for getters (0 otherwise) and the name of the call.
 */
public interface OnTaskRet {
    void onTaskRet(boolean ret, int id, String desc);
}
