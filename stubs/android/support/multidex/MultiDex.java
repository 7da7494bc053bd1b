package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the Android support library's MultiDex, which no registry here serves. On every API
 * level this host runs, the platform loads all dex files itself, so there is nothing to install.
 */
public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
