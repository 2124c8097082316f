// Stand-in for Minecraft's block sound set.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

/**
 * Keeps only a place sound, unlike Minecraft, which also holds break, step, hit and fall sounds.
 */
public record SoundType(float volume, float pitch, SoundEvent placeSound) {
    public static final SoundType f_56740_ = new SoundType(1.0F, 1.0F, new SoundEvent("f_56740_.place"));

    public SoundEvent m_56777_() {
        return placeSound;
    }

    public float m_56773_() {
        return volume;
    }

    public float m_56774_() {
        return pitch;
    }
}
