package com.gensee.glivesdk.config;

/**
 * The role a live room is opened in: a viewer (live or on demand) or one of the publisher layouts.
 * The order is the demo's mode list order.
 */
public enum LiveMode {
    WATCH,
    PUBLISH_VIDEO_DOC,
    PUBLISH_PURE_VIDEO_LANDSCAPE,
    PUBLISH_PURE_VIDEO_PORTRAIT,
    VOD;

    /**
     * Reads back a value saved with toString(); an unknown text gives the first mode.
     */
    public static LiveMode toEnum(String text) {
        for (LiveMode mode : values()) {
            if (mode.toString().equals(text)) {
                return mode;
            }
        }
        return WATCH;
    }
}
