package com.hyphenate.menchuangmaster.decode;

import android.graphics.Bitmap;

/**
 * Results of a DecodeThread, on the main thread.
 */
public interface DecodeCallback {
    /** A code was read from the image: its text, the image, and the image as a bitmap. */
    void onTextDecoded(String text, ImageSource imageSource, Bitmap originBitmap);

    /** The image was looked through and held no readable code. */
    void onSourceDecoded(ImageSource imageSource);
}
