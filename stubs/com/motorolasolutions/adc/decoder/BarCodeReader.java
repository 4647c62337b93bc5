// Stand-in for the Motorola/Zebra imager scan engine (com.motorolasolutions.adc.decoder.BarCodeReader,
// the hardware), under the names the app calls: a(Context) / b() open the engine, a(b_2) sets the
// decode callback, a(param, value) sets a parameter, a() releases it, startDecode / stopDecode arm
// and disarm the imager, k is the engine's idle flag. A label is put in front of the imager with
// present(...): while decoding, the engine reads it and calls back b_2.a(...); a decode stopped
// before it read a label calls back b_2.a(...) with length 0.
package com.motorolasolutions.adc.decoder;

import android.content.Context;
import android.util.SparseIntArray;

import java.nio.charset.StandardCharsets;

public class BarCodeReader {
    /** Parameter number of "transmit code ID character"; value 2 prefixes the Symbol code ID. */
    public static final int PARAM_TRANSMIT_CODE_ID = 45;
    /** Symbology number and Symbol code ID of the labels present() shows (Code 128). */
    public static final int SYMBOLOGY_CODE_128 = 3;
    private static final String CODE_ID_CODE_128 = "D";

    private static BarCodeReader opened;

    /** Idle flag of the engine: true when no decode is running. */
    public Boolean k = Boolean.TRUE;

    private final SparseIntArray parameters = new SparseIntArray();
    private b_2 decodeCallback;
    private boolean decoding;

    public interface b_2 {
        /** A label was decoded: symbology, data length (0 or less: nothing read), data. */
        void a(int symbology, int length, byte[] data, BarCodeReader reader);

        /** An engine event. */
        void b(int event, int info, byte[] data, BarCodeReader reader);
    }

    private BarCodeReader() {
    }

    /** Opens the engine; null when it is already in use. */
    public static synchronized BarCodeReader a(Context context) {
        return b();
    }

    public static synchronized BarCodeReader b() {
        if (opened != null) {
            return null;
        }
        opened = new BarCodeReader();
        return opened;
    }

    /** Holds a label carrying text in front of the imager; true when the engine read it. */
    public static boolean present(String text) {
        BarCodeReader reader;
        synchronized (BarCodeReader.class) {
            reader = opened;
        }
        return reader != null && reader.read(text);
    }

    public synchronized void a(b_2 callback) {
        decodeCallback = callback;
    }

    /** Sets a parameter; returns 0 (success). */
    public synchronized int a(int parameter, int value) {
        parameters.put(parameter, value);
        return 0;
    }

    /** Releases the engine. */
    public void a() {
        synchronized (BarCodeReader.class) {
            if (opened == this) opened = null;
        }
        synchronized (this) {
            decoding = false;
            decodeCallback = null;
        }
    }

    public synchronized void startDecode() {
        decoding = true;
    }

    public void stopDecode() {
        b_2 callback;
        synchronized (this) {
            callback = decoding ? decodeCallback : null;
            decoding = false;
        }
        if (callback != null) {
            callback.a(0, 0, new byte[0], this);
        }
    }

    private boolean read(String text) {
        b_2 callback;
        byte[] data;
        synchronized (this) {
            if (!decoding || decodeCallback == null) {
                return false;
            }
            decoding = false;
            callback = decodeCallback;
            String sent = parameters.get(PARAM_TRANSMIT_CODE_ID) == 2 ? CODE_ID_CODE_128 + text : text;
            data = sent.getBytes(StandardCharsets.UTF_8);
        }
        callback.a(SYMBOLOGY_CODE_128, data.length, data, this);
        return true;
    }
}
