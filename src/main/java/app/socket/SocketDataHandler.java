/*
 * Adapts PacketHandler to a SocketDataChannel, forwarding each packet or text line the parser
 * completes to the channel's abstract onPacket or onText.
 */
package app.socket;

import com.dothantech.data.DataPacket;
import com.dothantech.data.PacketHandler;

final class SocketDataHandler extends PacketHandler {
    private SocketDataChannel channel;

    SocketDataHandler(SocketDataChannel channel) {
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
}
