// Stand-in for Minecraft's game events.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(String id) {
    public static final GameEvent f_157797_ = new GameEvent("f_157797_");

    @Override
    public String toString() {
        return "minecraft:" + id;
    }

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context m_223719_(Entity entity, BlockState state) {
            return new Context(entity, state);
        }
    }
}
