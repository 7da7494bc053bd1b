package com.gensee.glivesdk.config;

/**
 * Width to height ratio of the published video.
 */
public enum PublishVideoRatio {
    RATIO_16_9(16, 9),
    RATIO_4_3(4, 3);

    private final int widthPart;
    private final int heightPart;

    PublishVideoRatio(int widthPart, int heightPart) {
        this.widthPart = widthPart;
        this.heightPart = heightPart;
    }

    /**
     * The landscape width that goes with the given height at this ratio.
     */
    public int getWidth(int height) {
        return height * widthPart / heightPart;
    }

    /**
     * Reads back a value saved with toString(); an unknown text gives the first ratio.
     */
    public static PublishVideoRatio toEnum(String text) {
        for (PublishVideoRatio ratio : values()) {
            if (ratio.toString().equals(text)) {
                return ratio;
            }
        }
        return RATIO_16_9;
    }
}
