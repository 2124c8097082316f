/*
 * Item that, when used on a block, spawns a CartTrapEntity at a position derived from the use
 * context and consumes one item. Two checks come first, and either one returns FAIL before
 * anything changes. Creating the entity and playing the sound sit behind the level.f_46443_ flag.
 * The stack shrink and the return value run whichever way that flag is set.
 */
package com.evteto.traps.item;

import com.evteto.traps.entity.CartTrapEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CartTrapItem extends Item {

    public CartTrapItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos spawnPos = context.m_8083_().m_121945_(context.m_43719_());
        // The shape check at spawnPos must pass; otherwise nothing is spawned and the stack is
        // left untouched.
        if (!level.m_8055_(spawnPos).m_60812_(level, spawnPos).m_83281_()) {
            return InteractionResult.FAIL;
        }

        Player player = context.m_43723_();
        if (player != null && !level.m_7966_(player, spawnPos)) {
            return InteractionResult.FAIL;
        }

        if (!level.f_46443_) {
            Vec3 center = Vec3.m_82539_(spawnPos);
            // A context with no player falls back to NORTH, so create always receives a non-null
            // direction.
            Direction placedDirection = player == null ? Direction.NORTH : player.m_6350_();
            // X and Z come from the block centre, but Y is the block's own Y plus 0.1. The cart
            // therefore starts just above the bottom of the space rather than at its middle.
            CartTrapEntity cart = CartTrapEntity.create(
                    level,
                    new Vec3(center.f_82479_, spawnPos.m_123342_() + 0.1D, center.f_82481_),
                    player,
                    placedDirection
            );
            level.m_7967_(cart);
            level.m_6263_(
                    null,
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    SoundEvents.f_12065_,
                    SoundSource.BLOCKS,
                    0.9F,
                    0.8F
            );
        }

        ItemStack stack = context.m_43722_();
        // A null player counts as not exempt, so the stack shrinks by one; only a player whose
        // f_35937_ flag is set keeps the item.
        if (player == null || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }
}
