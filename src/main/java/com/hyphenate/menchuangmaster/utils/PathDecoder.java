package com.hyphenate.menchuangmaster.utils;

import android.net.Uri;

/**
 * Turns the path of a picked or captured picture into a plain file path: a "file://" Uri loses
 * its scheme, and percent escapes (%20 ...) are decoded.
 */
public class PathDecoder {

    public static String decode(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        return Uri.decode(path);
    }
}
