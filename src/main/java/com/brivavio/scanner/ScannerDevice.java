/*
 * Contract every scanner meets: open, close, trigger, stop decoding, receive results.
 */
package com.brivavio.scanner;

public interface ScannerDevice {

    public abstract boolean open();

    public abstract void close();

    public abstract void trigger();

    public abstract void setResultCallback(ScanResultCallback callback);

    public abstract void stopDecode();

}
