/*
 * Turns the byte stream from SocketReader's read thread into parsed packets and text. Each byte
 * goes to a SocketDataHandler, which calls back this class's onPacket or onText, and dispatch
 * hands whatever has been parsed to a receipt callback.
 */
package app.socket;

import com.dothantech.common.ProgressDialogHelper;
import com.dothantech.data.DataPacket;
import com.dothantech.data.PacketHandler;

import java.io.InputStream;

/**
 * 基于Socket通信的打印机数据通道
 */
public abstract class SocketDataChannel extends SocketReader {
    private PacketHandler handler;

    public SocketDataChannel(InputStream stream) {
        super(stream);

        handler();
    }

    /**
     * The superclass constructor starts the read thread, and that thread can call onByte before
     * this constructor body runs. Creating the handler here, under a lock and on a field with no
     * initializer, keeps whichever handler is made first, so the handler is shared from then on.
     */
    private PacketHandler handler() {
        synchronized (SocketDataChannel.class) {
            if (handler == null) {
                handler = new SocketDataHandler(this);
            }
            return handler;
        }
    }

    /**
     * 处理已接收到并解析完成的数据包和文本
     *
     * @param receipt 可以处理接收到的回执数据包以及文本内容的对象
     */
    public final void dispatch(ProgressDialogHelper.ProgressDialogCallback receipt) {
        handler().dispatch(receipt);
    }

    protected abstract void onPacket(DataPacket packet);

    protected abstract void onText(String text);

    @Override
    protected final void onByte(byte aByte) {
        // Runs on the read thread for every byte; the handler parses incrementally, one byte at a
        // time.
        handler().receive(aByte);
    }
}
