// Stand-in for Minecraft's shared block state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final DirectionProperty f_61372_ = new DirectionProperty("facing", Direction.values());
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    private BlockStateProperties() {
    }
}
