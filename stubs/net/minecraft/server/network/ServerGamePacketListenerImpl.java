// Stand-in for Minecraft's player connection: a packet sent is reported.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) {
        player.m_9236_().report("packet to " + player.m_7755_().getString() + ": " + packet);
    }
}
