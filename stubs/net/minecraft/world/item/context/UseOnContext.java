// Stand-in for Minecraft's use-on-block context.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockPos clickedPos;
    private final Direction clickedFace;

    public UseOnContext(Level level, Player player, ItemStack stack, BlockPos clickedPos, Direction clickedFace) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.clickedPos = clickedPos;
        this.clickedFace = clickedFace;
    }

    public Level m_43725_() {
        return level;
    }

    public Player m_43723_() {
        return player;
    }

    public ItemStack m_43722_() {
        return stack;
    }

    public BlockPos m_8083_() {
        return clickedPos;
    }

    public Direction m_43719_() {
        return clickedFace;
    }
}
