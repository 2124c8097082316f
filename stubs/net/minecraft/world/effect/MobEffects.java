// Stand-in for Minecraft's mob effect list.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19614_ = new MobEffect("poison");

    private MobEffects() {
    }
}
