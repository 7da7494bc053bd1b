package com.gensee.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Watches the connectivity broadcast and tells each registered listener when the network changes.
 */
public class NetChange {
    private static NetChange ins;

    private final Set<OnNetChangeListener> listeners = new CopyOnWriteArraySet<>();
    private Context appContext;

    public static synchronized NetChange getIns() {
        if (ins == null) {
            ins = new NetChange();
        }
        return ins;
    }

    /**
     * Registers the receiver with the application context; later calls with the same application
     * keep that registration.
     */
    public synchronized void setUp(Context context) {
        Context app = context.getApplicationContext();
        if (app == appContext) {
            return;
        }
        appContext = app;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The sticky broadcast replayed on registering is the current state, not a change.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                for (OnNetChangeListener l : listeners) {
                    l.onNetChange(ctx);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addOnNetChangeListener(OnNetChangeListener listener) {
        listeners.add(listener);
    }

    public void removeNetChangeListener(OnNetChangeListener listener) {
        listeners.remove(listener);
    }
}
