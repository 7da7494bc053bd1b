package com.gensee.beauty.filter.utils;

/**
 * Stands in for the GPU beauty renderer's rotation (no GL here): how far a frame is turned
 * clockwise to stand upright.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /**
     * @param degrees 0, 90, 180 or 270
     */
    public static Rotation fromInt(int degrees) {
        switch (degrees) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
