// Stand-in for Minecraft's damage source factory.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource m_269425_() {
        return new DamageSource("magic", null, null);
    }

    public DamageSource m_287172_() {
        return new DamageSource("genericKill", null, null);
    }
}
