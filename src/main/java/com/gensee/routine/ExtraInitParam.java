/*
 * A settings bag in which each field has its own getter and setter, and nothing here checks the
 * values or ties them together. The booleans default to false and the ints to 0 until they are
 * set, so a caller who sets nothing passes every switch off and every limit at zero.
 */
package com.gensee.routine;

/**
 * Extra settings the app gives the routine before it is created: phone support, server-side
 * recording, the video limits and the file-share limits.
 */
public class ExtraInitParam {
    private boolean enablePhoneSupport;
    private boolean autoRecordOnServer;
    /**
     * The width, height and frame-rate limits are separate ints; no setter here checks that they
     * are positive or that they fit each other.
     */
    private int videoMaxWidth;
    private int videoMaxHeight;
    private int videoMaxFps;
    /**
     * Stored apart from videoMaxFps; this class does not decide which of the two wins when both
     * are set.
     */
    private boolean videoAutoFps;
    /**
     * The file count and the size per file are ints, so each limit can go no higher than
     * Integer.MAX_VALUE.
     */
    private int fileshareMaxFileQuantity;
    private int fileshareMaxSizePerFile;

    public boolean isEnablePhoneSupport() {
        return enablePhoneSupport;
    }

    public void setEnablePhoneSupport(boolean enablePhoneSupport) {
        this.enablePhoneSupport = enablePhoneSupport;
    }

    public boolean isAutoRecordOnServer() {
        return autoRecordOnServer;
    }

    public void setAutoRecordOnServer(boolean autoRecordOnServer) {
        this.autoRecordOnServer = autoRecordOnServer;
    }

    public int getVideoMaxWidth() {
        return videoMaxWidth;
    }

    public int getVideoMaxHeight() {
        return videoMaxHeight;
    }

    public int getVideoMaxFps() {
        return videoMaxFps;
    }

    public boolean isVideoAutoFps() {
        return videoAutoFps;
    }

    public int getFileshareMaxFileQuantity() {
        return fileshareMaxFileQuantity;
    }

    public int getFileshareMaxSizePerFile() {
        return fileshareMaxSizePerFile;
    }

    public void setVideoMaxWidth(int videoMaxWidth) {
        this.videoMaxWidth = videoMaxWidth;
    }

    public void setVideoMaxHeight(int videoMaxHeight) {
        this.videoMaxHeight = videoMaxHeight;
    }

    public void setVideoMaxFps(int videoMaxFps) {
        this.videoMaxFps = videoMaxFps;
    }

    public void setVideoAutoFps(boolean videoAutoFps) {
        this.videoAutoFps = videoAutoFps;
    }

    public void setFileshareMaxFileQuantity(int fileshareMaxFileQuantity) {
        this.fileshareMaxFileQuantity = fileshareMaxFileQuantity;
    }

    public void setFileshareMaxSizePerFile(int fileshareMaxSizePerFile) {
        this.fileshareMaxSizePerFile = fileshareMaxSizePerFile;
    }
}
