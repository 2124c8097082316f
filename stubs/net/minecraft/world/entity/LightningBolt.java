// Stand-in for Minecraft's lightning bolt: on its first tick it hurts the living entities close
// to it, the bolt being the damage's entity, then goes.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        DamageSource source = new DamageSource("lightningBolt", this, null);
        m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(3.0D), LivingEntity::m_6084_)
                .forEach(target -> target.m_6469_(source, 5.0F));
        // Gone after one tick; Minecraft's bolt lasts several.
        m_146870_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
