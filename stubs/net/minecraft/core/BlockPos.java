// Stand-in for Minecraft's block position.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos m_274446_(Vec3 point) {
        return new BlockPos((int) Math.floor(point.f_82479_), (int) Math.floor(point.f_82480_), (int) Math.floor(point.f_82481_));
    }

    public BlockPos m_121945_(Direction direction) {
        Vec3i step = direction.m_122436_();
        return new BlockPos(m_123341_() + step.m_123341_(), m_123342_() + step.m_123342_(), m_123343_() + step.m_123343_());
    }

    public BlockPos m_7494_() {
        return m_121945_(Direction.UP);
    }

    public BlockPos m_7495_() {
        return m_121945_(Direction.DOWN);
    }
}
