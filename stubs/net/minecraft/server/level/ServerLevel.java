// Stand-in for Minecraft's server level.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }

    /**
     * A copy, not Minecraft's live list.
     */
    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }
}
