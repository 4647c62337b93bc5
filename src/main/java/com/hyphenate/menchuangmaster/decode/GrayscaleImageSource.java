package com.hyphenate.menchuangmaster.decode;

import com.hyphenate.menchuangmaster.camera.Size;

/**
 * A picture (ARGB pixels, for example one chosen from the album) in grey.
 */
public class GrayscaleImageSource extends ImageSource {

    public GrayscaleImageSource(int[] pixels, Size size) {
        super(toLuminances(pixels, size.width * size.height), size.width, size.height);
    }

    private static byte[] toLuminances(int[] pixels, int count) {
        byte[] luminances = new byte[count];
        for (int i = 0; i < count; i++) {
            int pixel = pixels[i];
            int r = (pixel >> 16) & 0xFF;
            int g = (pixel >> 8) & 0xFF;
            int b = pixel & 0xFF;
            int alpha = (pixel >>> 24);
            // transparent parts count as white paper
            int grey = (r * 299 + g * 587 + b * 114) / 1000;
            luminances[i] = (byte) ((grey * alpha + 255 * (255 - alpha)) / 255);
        }
        return luminances;
    }
}
