/*
 * Block item that places its TrapBlock itself, choosing target position and facing from the trap
 * type's directionalPlacement flag. Directional traps keep the clicked face as FACING and use the
 * clicked position or its neighbour. Other traps always face UP and are lowered by
 * floorPlacementPos. Each check fails with FAIL before any change; once the state is set with flag
 * 3, the block's placement hook, sound, game event and stack shrink follow in that order.
 */
package com.evteto.traps.item;

import com.evteto.traps.TrapType;
import com.evteto.traps.block.TrapBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

public class TrapBlockItem extends BlockItem {

    /**
     * Chooses both the placement helper and the facing, so one TrapBlock class can back items with
     * different placement rules.
     */
    private final TrapType trapType;

    public TrapBlockItem(TrapBlock block, TrapType trapType, Item.Properties properties) {
        super(block, properties);
        this.trapType = trapType;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // Both helpers return non-null, so this null check only matters if a helper changes.
        BlockPos targetPos = trapType.directionalPlacement()
                ? directionalPlacementPos(context)
                : floorPlacementPos(context);
        if (targetPos == null) {
            return InteractionResult.FAIL;
        }

        Direction facing = trapType.directionalPlacement() ? context.m_43719_() : Direction.UP;
        BlockState trapState = getBlock().m_49966_().m_61124_(TrapBlock.FACING, facing);
        // Both the target check and the state's own check must pass; failing either leaves the
        // world and the stack unchanged.
        if (!level.m_46859_(targetPos) || !trapState.m_60710_(level, targetPos)) {
            return InteractionResult.FAIL;
        }

        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        if (player != null && !level.m_7966_(player, targetPos)) {
            return InteractionResult.FAIL;
        }
        // Sound, game event and stack shrink only happen if this set call reports success.
        if (!level.m_7731_(targetPos, trapState, 3)) {
            return InteractionResult.FAIL;
        }

        if (!level.f_46443_) {
            // The block's placement hook runs only when the level flag is false, unlike the sound
            // and game event below.
            getBlock().m_6402_(level, targetPos, trapState, player, stack);
        }

        // Volume is averaged toward 1 and pitch scaled by 0.8: a sound type with volume 1.0 and
        // pitch 1.0 plays at 1.0 and 0.8.
        SoundType soundType = trapState.getSoundType(level, targetPos, player);
        level.m_5594_(player, targetPos, soundType.m_56777_(), SoundSource.BLOCKS,
                (soundType.m_56773_() + 1.0F) / 2.0F, soundType.m_56774_() * 0.8F);
        level.m_220407_(GameEvent.f_157797_, targetPos, GameEvent.Context.m_223719_(player, trapState));

        if (player == null || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * The constructor only accepts a TrapBlock, which is what this cast relies on.
     */
    public TrapBlock getBlock() {
        return (TrapBlock) super.m_40614_();
    }

    /**
     * Keeps the clicked position when it passes m_46859_, otherwise steps once toward the clicked
     * face. There is no further search, so the caller's checks decide whether that spot is usable.
     */
    private static BlockPos directionalPlacementPos(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_46859_(pos)) {
            pos = pos.m_121945_(context.m_43719_());
        }
        return pos;
    }

    private static BlockPos floorPlacementPos(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_46859_(pos)) {
            pos = pos.m_121945_(context.m_43719_());
        }

        // Drop down through air until resting on a solid block or the world bottom
        while (pos.m_123342_() > level.m_141937_() && level.m_46859_(pos.m_7495_())) {
            pos = pos.m_7495_();
        }
        return pos;
    }

    /**
     * Routes the inherited accessor through the TrapBlock-typed getter, so both return the same
     * block.
     */
    @Override
    public Block m_40614_() {
        return getBlock();
    }
}
