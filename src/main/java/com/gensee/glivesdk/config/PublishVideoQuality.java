package com.gensee.glivesdk.config;

/**
 * Publish video quality, as the height of the video the camera sends.
 */
public enum PublishVideoQuality {
    QUALITY_HIGH(720),
    QUALITY_MIDDLE(540),
    QUALITY_LOW(360);

    private final int height;

    PublishVideoQuality(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Reads back a value saved with toString(); an unknown text gives the first quality.
     */
    public static PublishVideoQuality toEnum(String text) {
        for (PublishVideoQuality quality : values()) {
            if (quality.toString().equals(text)) {
                return quality;
            }
        }
        return QUALITY_HIGH;
    }
}
