// Stand-in for the label printer SDK's receipt packet (com.dothantech.data.DataPacket): one command
// byte and its data, as framed by PacketHandler.
package com.dothantech.data;

import java.util.Arrays;

public class DataPacket {
    public final int command;
    public final byte[] data;

    public DataPacket(int command, byte[] data) {
        this.command = command;
        this.data = data;
    }

    @Override
    public String toString() {
        return "DataPacket{command=" + command + ", data=" + Arrays.toString(data) + "}";
    }
}
