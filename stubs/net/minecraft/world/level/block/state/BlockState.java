// Stand-in for Minecraft's block state: a block with one value per property.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() {
        return block;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    /**
     * Accepts any value and builds a new state, unlike Minecraft, which throws on a value the
     * property lacks and returns shared instances.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        m_61143_(property);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return block.properties.hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    /**
     * Always true, unlike Minecraft, which asks the block.
     */
    public boolean m_60710_(Level level, BlockPos pos) {
        return true;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public SoundType getSoundType(Level level, BlockPos pos, Entity entity) {
        return block.properties.soundType;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.entrySet().stream()
                .map(entry -> entry.getKey() + "=" + entry.getValue().toString().toLowerCase())
                .collect(Collectors.joining(",", "[", "]")));
    }
}
