package com.gensee.as;

import android.content.Context;

/**
 * Events of the screen share sender for the module.
 */
public interface OnAsServiceListener {

    /**
     * The user asked to stop sharing: a confirmation is to be shown.
     */
    void showAsStopConfirmDialog(Context context);

    void onAsRotationChanged(int degree);
}
