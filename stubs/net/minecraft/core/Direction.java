// Stand-in for Minecraft's six block directions.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) {
        this.normal = new Vec3i(x, y, z);
    }

    public int m_122429_() {
        return normal.m_123341_();
    }

    public int m_122431_() {
        return normal.m_123343_();
    }

    public Vec3i m_122436_() {
        return normal;
    }

    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }

    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get counter-clockwise facing of " + this);
        };
    }

    public Direction m_122427_() {
        return m_122428_().m_122424_();
    }

    public Axis m_122434_() {
        return normal.m_123342_() != 0 ? Axis.Y : normal.m_123341_() != 0 ? Axis.X : Axis.Z;
    }

    public enum Axis {
        X, Y, Z;

        public boolean m_122478_() {
            return this == Y;
        }
    }
}
