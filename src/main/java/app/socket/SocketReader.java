/*
 * Owns an input stream and starts its own read thread in the constructor. Subclasses therefore get
 * onByte calls, and finally onClosed, on that thread, possibly before their own constructors
 * finish.
 */
package app.socket;

import com.dothantech.common.LogHelper;

import java.io.InputStream;

/**
 * 基于Socket通信的打印机读取数据通道
 */
public abstract class SocketReader {
    public static final LogHelper LOG = LogHelper.create("DzPrinter.SocketReader");

    protected final InputStream stream;

    public SocketReader(InputStream stream) {
        this.stream = stream;

        Thread t = new SocketReadThread(this);
        // Priority 8 is above the normal thread priority of 5.
        t.setPriority(8);
        t.start();
    }

    protected abstract void onByte(byte aByte);

    protected abstract void onClosed();
}
