// Stand-in for Minecraft's living entity: health, effects, and hurt through LivingHurtEvent.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    /**
     * Maximum health is a fixed 20 in this stub, while Minecraft's reads it from the max-health
     * attribute.
     */
    public float m_21233_() {
        return 20.0F;
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.add(effect);
        m_9236_().report("entity " + m_19879_() + " gets " + effect);
        return true;
    }

    public List<MobEffectInstance> effects() {
        return effects;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hurting here only posts the Forge hurt event and lowers health, while Minecraft's also
        // applies invulnerability time, armour and resistance.
        if (m_9236_().f_46443_ || !m_6084_()) {
            return false;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            m_9236_().report("entity " + m_19879_() + " hurt by " + source + ": cancelled");
            return false;
        }
        m_21153_(health - event.getAmount());
        m_9236_().report("entity " + m_19879_() + " hurt by " + source + ": " + event.getAmount() + ", health " + health + "/" + m_21233_());
        if (health <= 0.0F) {
            m_146870_();
        }
        return true;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128359_("Effects", effects.toString());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        health = tag.m_128457_("Health");
    }
}
