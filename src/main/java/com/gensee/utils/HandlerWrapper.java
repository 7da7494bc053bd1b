package com.gensee.utils;

import android.os.Handler;

/**
 * Holds the Android Handler a module may be given for posting to a thread; it may be null.
 */
public class HandlerWrapper {
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
