// Stand-in for Minecraft's block list: the few blocks the world and the mod use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_()));
    /**
     * Lava is a plain block here, not a liquid block as in Minecraft.
     */
    public static final Block f_49991_ = register("lava", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_50094_ = register("furnace", new FurnaceBlock(Properties.m_284310_()));
    public static final Block f_50144_ = register("carved_pumpkin", new CarvedPumpkinBlock(Properties.m_284310_()));

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        return ForgeRegistries.BLOCKS.register("minecraft:" + id, block);
    }
}
