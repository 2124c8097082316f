// Stand-in for Minecraft's client-side packet handler.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
