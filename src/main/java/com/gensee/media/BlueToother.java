package com.gensee.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes call audio through a Bluetooth headset (SCO) while a user of it (its "who", e.g. 2 for
 * the microphone) holds it; release by that same user stops the routing.
 */
public class BlueToother {
    private static final BlueToother ins = new BlueToother();

    private AudioManager audioManager;
    /**
     * The user that started the routing, 0 while nobody holds it.
     */
    private int who;

    public static BlueToother getIns() {
        return ins;
    }

    public synchronized void init(Context context, int who) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.who = who;
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }

    public synchronized void release(int who) {
        if (audioManager == null || this.who != who) {
            return;
        }
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        audioManager = null;
        this.who = 0;
    }
}
