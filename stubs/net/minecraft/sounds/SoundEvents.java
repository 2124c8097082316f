// Stand-in for Minecraft's sound list; each id is its field name.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent f_11705_ = new SoundEvent("f_11705_");
    public static final SoundEvent f_11780_ = new SoundEvent("f_11780_");
    public static final SoundEvent f_11913_ = new SoundEvent("f_11913_");
    public static final SoundEvent f_11932_ = new SoundEvent("f_11932_");
    public static final SoundEvent f_12064_ = new SoundEvent("f_12064_");
    public static final SoundEvent f_12065_ = new SoundEvent("f_12065_");
    public static final SoundEvent f_12070_ = new SoundEvent("f_12070_");
    public static final SoundEvent f_12436_ = new SoundEvent("f_12436_");

    private SoundEvents() {
    }
}
