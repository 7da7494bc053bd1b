package com.gensee.glivesdk;

import android.content.Context;

/**
 * The app's hook into the live SDK, given to GSLiveSDK.init.
 */
public interface GSLiveCallback {
    /**
     * The live room has been left and closed.
     */
    void onExit(Context context);
}
