package com.gensee.glivesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;

/**
 * Entry point of the live SDK: init once from the Application, then join opens the live room.
 */
public class GSLiveSDK {
    private static GSLiveCallback liveCallback;

    public static void init(Context context, GSLiveCallback callback) {
        GLiveSharePreferences.getIns().init(context.getApplicationContext());
        liveCallback = callback;
    }

    /**
     * Opens the live room screen, which joins the room with these parameters.
     */
    public static void join(Activity activity, InitParam initParam, GSLiveConfig config) {
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtra(LiveActivity.EXTRA_INIT_PARAM, initParam);
        intent.putExtra(LiveActivity.EXTRA_CONFIG, config);
        activity.startActivity(intent);
    }

    static GSLiveCallback getCallback() {
        return liveCallback;
    }
}
