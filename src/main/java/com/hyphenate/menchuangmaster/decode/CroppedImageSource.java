package com.hyphenate.menchuangmaster.decode;

import android.graphics.Rect;

import com.hyphenate.menchuangmaster.camera.Size;

/**
 * The part of a camera preview frame (NV21, landscape) inside the scan frame, turned 90 degrees
 * clockwise so that it stands as the user sees it on the portrait screen.
 */
public class CroppedImageSource extends ImageSource {

    public CroppedImageSource(byte[] frame, Size frameSize, Rect cropRect) {
        this(frame, frameSize.width, clamp(cropRect, frameSize));
    }

    private CroppedImageSource(byte[] frame, int frameWidth, Rect crop) {
        super(rotate(frame, frameWidth, crop), crop.height(), crop.width());
    }

    private static Rect clamp(Rect rect, Size frameSize) {
        Rect crop = rect == null ? new Rect(0, 0, frameSize.width, frameSize.height) : new Rect(rect);
        if (!crop.intersect(0, 0, frameSize.width, frameSize.height)) {
            crop.set(0, 0, frameSize.width, frameSize.height);
        }
        return crop;
    }

    /** The Y plane of the crop, turned clockwise: frame pixel (x, y) goes to (bottom - 1 - y, x - left). */
    private static byte[] rotate(byte[] frame, int frameWidth, Rect crop) {
        int cropWidth = crop.width();
        int cropHeight = crop.height();
        byte[] out = new byte[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            int rowStart = (crop.top + y) * frameWidth + crop.left;
            int outX = cropHeight - 1 - y;
            for (int x = 0; x < cropWidth; x++) {
                out[x * cropHeight + outX] = frame[rowStart + x];
            }
        }
        return out;
    }
}
