package com.gensee.common;

import com.gensee.entity.LoginResEntity;

/**
 * Process-wide SDK settings: the login entity of the current live, and the switches read before a
 * join (document data as PNG, speaker closed by default, back camera by default).
 */
public class GenseeConfig {
    private static final String SDK_VERSION = "1.0";
    private static final GenseeConfig ins = new GenseeConfig();

    /**
     * Document pages arrive as PNG data rather than through the GL path.
     */
    public static boolean isDocDataPng = false;
    /**
     * The speaker is not opened by itself once it becomes available.
     */
    public static boolean isCloseSpeakerDefault = false;
    private static boolean videoDefaultBackCamera = false;

    private LoginResEntity loginResEntity;

    public static GenseeConfig getIns() {
        return ins;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static boolean isVideoDefaultBackCamera() {
        return videoDefaultBackCamera;
    }

    public static void setVideoDefaultBackCamera(boolean backCamera) {
        videoDefaultBackCamera = backCamera;
    }

    public synchronized LoginResEntity getLoginResEntity() {
        return loginResEntity;
    }

    public synchronized void setLoginResEntity(LoginResEntity loginResEntity) {
        this.loginResEntity = loginResEntity;
    }

    /**
     * Forgets the live's entity when the room is left.
     */
    public synchronized void clean() {
        loginResEntity = null;
    }
}
