// Stand-in for Minecraft's primed TNT: its fuse counts down, then it goes.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<PrimedTnt> type, Level level) {
        super(type, level);
    }

    public int m_32100_() {
        return fuse;
    }

    public void m_32085_(int fuse) {
        this.fuse = fuse;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // When the fuse ends, this stub only reports and removes the entity, while Minecraft's TNT
        // makes a real explosion.
        if (--fuse <= 0) {
            m_9236_().report("entity " + m_19879_() + " explodes");
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        fuse = tag.m_128451_("Fuse");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Fuse", fuse);
    }
}
