/*
 * Base for USB endpoint readers. The constructor creates the packet parser and then starts a
 * UsbReadThread, so subclasses get onBytes, onPacket, onText and finally onDisconnected on that
 * thread. Subclasses feed raw bytes into the protected handler, and dispatch passes the parsed
 * results to a receipt callback.
 */
package app.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.dothantech.common.ProgressDialogHelper;
import com.dothantech.data.DataPacket;
import com.dothantech.data.PacketHandler;

/**
 * USB数据读取通道基类
 */
public abstract class UsbReader {
    private UsbDeviceConnection connection;
    protected final PacketHandler handler;
    protected final UsbEndpoint endpoint;

    public UsbReader(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        // Assigned before the thread starts, so the first onBytes call can already use it.
        this.handler = new UsbReaderHandler(this);
        this.connection = connection;
        this.endpoint = endpoint;

        Thread t = new UsbReadThread(this);
        t.setPriority(8);
        t.start();
    }

    /**
     * 处理已接收到并解析完成的数据包和文本
     *
     * @param receipt 可以处理接收到的回执数据包以及文本内容的对象
     */
    public final void dispatch(ProgressDialogHelper.ProgressDialogCallback receipt) {
        handler.dispatch(receipt);
    }

    protected abstract void onPacket(DataPacket packet);

    protected abstract void onText(String text);

    protected abstract void onBytes(byte[] buffer, int count);

    protected abstract void onDisconnected();

    protected final int readBulk(byte[] buffer, int timeoutMillisecond) {
        // Always asks for the full buffer length within the timeout; Android returns the byte
        // count, or a negative value on failure.
        return connection.bulkTransfer(endpoint, buffer, buffer.length, timeoutMillisecond);
    }
}
