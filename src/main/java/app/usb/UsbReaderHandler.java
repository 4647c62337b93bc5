/*
 * Adapts PacketHandler to a UsbReader, forwarding each parsed packet and text line to the reader's
 * abstract onPacket and onText.
 */
package app.usb;

import com.dothantech.data.DataPacket;
import com.dothantech.data.PacketHandler;

final class UsbReaderHandler extends PacketHandler {
    private UsbReader reader;

    UsbReaderHandler(UsbReader reader) {
        this.reader = reader;
    }

    @Override
    protected final void onPacket(DataPacket packet) {
        reader.onPacket(packet);
    }

    @Override
    protected final void onText(String text) {
        reader.onText(text);
    }
}
