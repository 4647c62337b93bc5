/*
 * Reader loop for a USB IN endpoint. It polls with 20 ms bulk reads into a buffer of the
 * endpoint's packet size, or 64 if that is zero. Non-empty reads go to onBytes, while timeouts and
 * negative results are ignored.
 */
package app.usb;

final class UsbReadThread extends Thread {
    private UsbReader reader;

    UsbReadThread(UsbReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        try {
            int packageSize = reader.endpoint.getMaxPacketSize();
            byte[] data = new byte[packageSize > 0 ? packageSize : 64];
            while(true) {
                int count = reader.readBulk(data, 20);
                if (count > 0) reader.onBytes(data, count);
            }
        } catch(Throwable e) {
            UsbDataChannel.LOG.debug("readData() exception!");
        }
        // The loop has no normal exit, so onDisconnected runs only after an exception ends
        // reading.
        reader.onDisconnected();
    }
}
