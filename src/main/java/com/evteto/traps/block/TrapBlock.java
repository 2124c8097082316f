package com.evteto.traps.block;

import com.evteto.traps.TrapType;
import com.evteto.traps.block.entity.TrapBlockEntity;
import com.evteto.traps.registry.TrapBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A trap block of one trap type. Its state only holds the facing; everything else lives in the
 * shared TrapBlockEntity.
 */
public class TrapBlock extends BaseEntityBlock {
    /**
     * All six directions; floor traps keep the default UP, and only the alarm trap faces the
     * clicked face.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    /**
     * Fixed for the life of the block; six TrapBlocks exist, one per type, yet all share the one
     * block entity type.
     */
    private final TrapType trapType;

    public TrapBlock(TrapType trapType, BlockBehaviour.Properties properties) {
        super(properties);
        this.trapType = trapType;
        // Floor traps keep this UP facing, so their placed state reads facing=up; only the alarm
        // trap replaces it on placement.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.UP));
    }

    public TrapType trapType() {
        return trapType;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every trap type gets this same block entity class, matching the one registered block
        // entity type "trap".
        return new TrapBlockEntity(pos, state);
    }

    /**
     * Only the server ticks traps; the client copy just renders.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null : m_152132_(type, TrapBlockEntities.TRAP.get(), TrapBlockEntity::serverTick);
    }

    /**
     * The placer's identity and team are recorded on the block entity; a trap placed with no
     * living placer stays ownerless.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The pattern match skips the call when the block entity at pos is missing or of another
        // class, so placement still completes.
        if (placer != null && level.m_7702_(pos) instanceof TrapBlockEntity trap) {
            trap.initializePlacedBy(placer);
        }
    }
}
