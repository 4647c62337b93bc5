// Stand-in for the label printer SDK's receipt parser (com.dothantech.data.PacketHandler). Bytes a
// printer sends back are framed as packets (0x1F, command, length, data...) or as text lines (ended
// by CR, LF or 0). Each complete one goes to onPacket / onText at once and is kept until dispatch
// hands it to a receipt handler.
package com.dothantech.data;

import com.dothantech.common.ProgressDialogHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

public abstract class PacketHandler {
    private static final int PACKET_START = 0x1F;

    private final ArrayDeque<Object> received = new ArrayDeque<>();
    private final ByteArrayOutputStream text = new ByteArrayOutputStream();
    private byte[] packet;
    private int packetCommand = -1;
    private int packetFill = -1;

    protected abstract void onPacket(DataPacket packet);

    protected abstract void onText(String text);

    public void receive(byte[] buffer, int offset, int count) {
        for (int i = offset; i < offset + count; i++) {
            receive(buffer[i]);
        }
    }

    public void receive(byte aByte) {
        int b = aByte & 0xFF;
        if (packetFill >= 0) {
            // inside a packet: command, then length, then the data
            if (packetCommand < 0) {
                packetCommand = b;
            } else if (packet == null) {
                packet = new byte[b];
                if (b == 0) finishPacket();
            } else {
                packet[packetFill++] = aByte;
                if (packetFill == packet.length) finishPacket();
            }
        } else if (b == PACKET_START) {
            finishText();
            packetFill = 0;
        } else if (b == '\r' || b == '\n' || b == 0) {
            finishText();
        } else {
            text.write(b);
        }
    }

    /** Hands every packet and text received so far to the receipt handler, oldest first. */
    public void dispatch(ProgressDialogHelper.ProgressDialogCallback receipt) {
        while (true) {
            Object item;
            synchronized (received) {
                item = received.poll();
            }
            if (item == null) return;
            if (receipt == null) continue;
            if (item instanceof DataPacket) {
                receipt.onPacket((DataPacket) item);
            } else {
                receipt.onText((String) item);
            }
        }
    }

    private void finishPacket() {
        DataPacket done = new DataPacket(packetCommand, packet);
        packet = null;
        packetCommand = -1;
        packetFill = -1;
        synchronized (received) {
            received.add(done);
        }
        onPacket(done);
    }

    private void finishText() {
        if (text.size() == 0) return;
        String line = new String(text.toByteArray(), StandardCharsets.UTF_8);
        text.reset();
        synchronized (received) {
            received.add(line);
        }
        onText(line);
    }
}
