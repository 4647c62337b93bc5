/*
 * Connects a UsbReader to its UsbDataChannel. Parsed packets and text go to the channel, and the
 * end of the read thread becomes a Disconnected state. Raw USB transfers are unwrapped according
 * to the channel's interface class before they are parsed.
 */
package app.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.dothantech.common.StringHelper;
import com.dothantech.data.DataPacket;
import com.dothantech.printer.IDzPrinter;

final class PrinterUsbReader extends UsbReader {
    private UsbDataChannel channel;

    PrinterUsbReader(UsbDataChannel channel, UsbDeviceConnection connection, UsbEndpoint endpoint) {
        super(connection, endpoint);
        this.channel = channel;
    }

    @Override
    protected final void onPacket(DataPacket packet) {
        channel.onPacket(packet);
    }

    @Override
    protected final void onText(String text) {
        channel.onText(text);
    }

    @Override
    protected final void onBytes(byte[] buffer, int count) {
        // HID reports start with a report ID. 0x1E carries data, with its length in the second
        // byte, and 0x10 to 0x1D carry device log lines. Any other ID is dropped, including bytes
        // of 0x80 and up, which are negative as Java bytes.
        if (channel.interfaceClass == UsbConstants.USB_CLASS_HID) {
            if (count < 2) return;
            if (buffer[0] == 0x1E) {
                int length = buffer[1] & 255;
                // The stated length is clamped to what was actually read; for example, a 64-byte
                // report claiming 80 data bytes yields 62.
                if (length > count - 2) length = count - 2;
                handler.receive(buffer, 2, length);
            } else if (buffer[0] >= 0x10 && buffer[0] < 0x1E) {
                UsbDataChannel.LOG.debug("DEVLOG-" + (buffer[0] - 0x10) + " " + StringHelper.bytesToString(buffer, 2, count));
            }
        } else {
            // Non-HID interfaces carry raw bytes with no report framing.
            handler.receive(buffer, 0, count);
        }
    }

    @Override
    protected final void onDisconnected() {
        channel.notifyState(IDzPrinter.PrinterState.Disconnected);
    }
}
