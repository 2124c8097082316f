// Stand-in for Minecraft's carved pumpkin block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * This stub lacks Minecraft's placement check that builds snow and iron golems.
 */
public class CarvedPumpkinBlock extends Block {
    public static final DirectionProperty f_51367_ = BlockStateProperties.f_61374_;

    public CarvedPumpkinBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_51367_);
    }
}
