/*
 * Background loop that reads the socket input one byte at a time and hands each byte to the
 * reader's onByte. End of stream (-1) or an IOException stops the loop, and onClosed is then
 * called once.
 */
package app.socket;

import java.io.IOException;

final class SocketReadThread extends Thread {
    private SocketReader reader;

    SocketReadThread(SocketReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        while(true) {
            try {
                int aByte = reader.stream.read();
                if (aByte >= 0) {
                    reader.onByte((byte)aByte);
                } else {
                    SocketReader.LOG.debug("read() return -1.");
                    break;
                }
            } catch(IOException e) {
                SocketReader.LOG.debug("read() exception!");
                break;
            }
        }
        reader.onClosed();
    }
}
