// Stand-in for the label printer SDK's string helpers (com.dothantech.common.StringHelper). The
// helpers are null-safe: a null string is treated as empty.
package com.dothantech.common;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class StringHelper {
    private StringHelper() {
    }

    /** The text of bytes [begin, end) of a device message. */
    public static String bytesToString(byte[] bytes, int begin, int end) {
        if (bytes == null || end <= begin) {
            return "";
        }
        return new String(bytes, begin, Math.min(end, bytes.length) - begin, StandardCharsets.UTF_8);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static String toUpperCase(String s) {
        return s == null ? "" : s.toUpperCase(Locale.ROOT);
    }

    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
