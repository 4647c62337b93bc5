// Stand-in for the label printer SDK's byte helpers (com.dothantech.common.ByteArrayHelper).
package com.dothantech.common;

public class ByteArrayHelper {
    private ByteArrayHelper() {
    }

    /** Copies src[srcBegin, srcEnd) into dst from dstOffset. */
    public static void copy(byte[] dst, int dstOffset, byte[] src, int srcBegin, int srcEnd) {
        System.arraycopy(src, srcBegin, dst, dstOffset, srcEnd - srcBegin);
    }
}
