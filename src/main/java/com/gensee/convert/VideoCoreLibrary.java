package com.gensee.convert;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Colour conversions of the video core.
 */
public class VideoCoreLibrary {

    /**
     * Converts RGBA (4 bytes a pixel, rows top down) to YV12 with BT.601 studio-swing
     * coefficients: the Y plane, then V, then U, each chroma plane width/2 by height/2 and each
     * chroma sample the mean of its 2x2 block. Both buffers are direct and read and written from
     * index 0; their positions are left as they are.
     *
     * @param rgba     source, at least width * height * 4 bytes
     * @param dstYv12  destination ByteBuffer, at least width * height * 3 / 2 bytes
     * @param temp     scratch space; the conversion needs none
     * @param width    even width
     * @param height   even height
     */
    public static void RGBAtoYV12(ByteBuffer rgba, Buffer dstYv12, Buffer temp, int width, int height) {
        ByteBuffer dst = (ByteBuffer) dstYv12;
        int ySize = width * height;
        int cWidth = width / 2;
        int vStart = ySize;
        int uStart = ySize + cWidth * (height / 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 4;
                int r = rgba.get(i) & 0xFF;
                int g = rgba.get(i + 1) & 0xFF;
                int b = rgba.get(i + 2) & 0xFF;
                dst.put(y * width + x, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
            }
        }
        for (int cy = 0; cy < height / 2; cy++) {
            for (int cx = 0; cx < cWidth; cx++) {
                int r = 0, g = 0, b = 0;
                for (int dy = 0; dy < 2; dy++) {
                    for (int dx = 0; dx < 2; dx++) {
                        int i = ((cy * 2 + dy) * width + cx * 2 + dx) * 4;
                        r += rgba.get(i) & 0xFF;
                        g += rgba.get(i + 1) & 0xFF;
                        b += rgba.get(i + 2) & 0xFF;
                    }
                }
                r /= 4;
                g /= 4;
                b /= 4;
                int c = cy * cWidth + cx;
                dst.put(vStart + c, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                dst.put(uStart + c, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
            }
        }
    }
}
