// Stand-in for Minecraft's small fireball: it flies along its motion, and the first living
// entity it reaches is hurt by it; a block or 200 ticks end it.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SmallFireball extends Entity {
    private int age;

    public SmallFireball(EntityType<SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, double x, double y, double z, double dx, double dy, double dz) {
        this(EntityType.SMALL_FIREBALL, level);
        m_6027_(x, y, z);
        m_20334_(dx, dy, dz);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 next = m_20182_().m_82520_(m_20184_().f_82479_, m_20184_().f_82480_, m_20184_().f_82481_);
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        List<LivingEntity> hit = m_9236_().m_6443_(LivingEntity.class, m_20191_(), LivingEntity::m_6084_);
        if (!hit.isEmpty()) {
            // A hit here only deals 5 damage, while Minecraft's small fireball also sets the
            // target on fire and may place fire on a block it hits.
            hit.get(0).m_6469_(new DamageSource("fireball", this, null), 5.0F);
            m_146870_();
        } else if (++age >= 200 || !m_9236_().m_8055_(BlockPos.m_274446_(next)).m_60812_(m_9236_(), BlockPos.m_274446_(next)).m_83281_()) {
            m_146870_();
        }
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
