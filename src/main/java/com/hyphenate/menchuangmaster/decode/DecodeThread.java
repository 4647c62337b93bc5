/*
 * Decodes one ImageSource on a new worker thread per execute call and posts the outcome to the
 * main thread. Results are matched by a run number: each call to execute or cancel raises it, and
 * a result whose number is no longer current is dropped.
 */
package com.hyphenate.menchuangmaster.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code or barcode in one image off the main thread and reports back on the main thread.
 * After cancel() nothing is reported for the runs started so far; execute() may start it again.
 */
public class DecodeThread {
    private final ImageSource imageSource;
    private final DecodeCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The number of the latest run, read and written only under the object's lock.
     */
    private int run;

    public DecodeThread(ImageSource imageSource, DecodeCallback callback) {
        this.imageSource = imageSource;
        this.callback = callback;
    }

    public synchronized void execute() {
        // For example, execute gives run 1, and a second execute gives run 2. When run 1 finishes,
        // isCurrent(1) is false, so only run 2 reports.
        final int thisRun = ++run;
        new Thread("DecodeThread") {
            @Override
            public void run() {
                final String text = decode(imageSource);
                // The bitmap is made on the worker thread, and only when a code was found.
                final Bitmap bitmap = text != null ? imageSource.toBitmap() : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dropped if cancel or a later execute has raised run since this run
                        // started.
                        if (!isCurrent(thisRun)) {
                            return;
                        }
                        if (text != null) {
                            callback.onTextDecoded(text, imageSource, bitmap);
                        } else {
                            callback.onSourceDecoded(imageSource);
                        }
                    }
                });
            }
        }.start();
    }

    public synchronized void cancel() {
        run++;
    }

    private synchronized boolean isCurrent(int thisRun) {
        return run == thisRun;
    }

    private static String decode(ImageSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time per image, and the code text is read as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            // Clears the reader's state from the failed pass before the second binarizer is tried.
            reader.reset();
        }
        try {
            // A second pass with the global histogram binarizer, for images the hybrid one could
            // not read.
            Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            // null when both passes fail, which leads to onSourceDecoded.
            return null;
        }
    }
}
