// Stand-in for Minecraft's collision shape: a full cube or nothing.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape();
    public static final VoxelShape BLOCK = new VoxelShape();

    public boolean m_83281_() {
        return this == EMPTY;
    }
}
