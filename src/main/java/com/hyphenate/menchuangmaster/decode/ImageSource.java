/*
 * Turns a grey picture into what ZXing's LuminanceSource reads. Subclasses prepare the luminance
 * bytes, one per pixel, row by row, and pass in the size. getRow and getMatrix serve those bytes
 * to the decoder, and toBitmap turns them back into a viewable picture.
 */
package com.hyphenate.menchuangmaster.decode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A grey image to look for a code in: one luminance byte per pixel, row by row.
 */
public abstract class ImageSource extends LuminanceSource {
    protected final byte[] luminances;

    protected ImageSource(byte[] luminances, int width, int height) {
        super(width, height);
        this.luminances = luminances;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Rows lie end to end, so row y starts at y * width. For example, width 4 and y 2 start at
        // index 8.
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // This is the live array, not a copy, so writes by a caller change this source.
        return luminances;
    }

    /** The image as a grey bitmap. */
    public Bitmap toBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = luminances[i] & 0xFF;
            // Alpha is forced opaque and the grey is repeated into red, green and blue.
            pixels[i] = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
