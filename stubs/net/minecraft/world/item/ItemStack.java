// Stand-in for Minecraft's item stack.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class ItemStack {
    private final Item item;
    private int count;
    private final CompoundTag tag = new CompoundTag();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() {
        return item;
    }

    public int m_41613_() {
        return count;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public CompoundTag m_41698_(String name) {
        CompoundTag child = tag.m_128469_(name);
        tag.m_128365_(name, child);
        return child;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
