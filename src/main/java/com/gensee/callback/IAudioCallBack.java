package com.gensee.callback;

import android.content.Context;

/**
 * Receives the audio module's events and levels, and gives it the app Context.
 */
public interface IAudioCallBack {

    void onAudioLevel(int level, long userId);

    void onAudioJoinConfirm(boolean isOk);

    void onAudioMicAvailable(boolean available);

    void onAudioMicOpened();

    void onAudioMicClosed();

    void onAudioSpeakerOpened();

    void onAudioSpeakerClosed();

    Context onGetContext();
}
