package com.hyphenate.menchuangmaster.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures travel to the server (ImgData) and to the web pages (Picture) as Base64 text.
 */
public class BitmapUtils {

    /**
     * The bitmap as JPEG in Base64 without line breaks; "" for no bitmap (a file that could not be
     * decoded).
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
