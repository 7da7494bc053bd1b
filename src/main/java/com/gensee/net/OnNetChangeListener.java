package com.gensee.net;

import android.content.Context;

/**
 * Hears that the device's network connection changed.
 */
public interface OnNetChangeListener {
    void onNetChange(Context context);
}
