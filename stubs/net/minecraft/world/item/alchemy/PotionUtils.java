// Stand-in for Minecraft's potion helpers.
package net.minecraft.world.item.alchemy;

public final class PotionUtils {
    private PotionUtils() {
    }

    /**
     * Minecraft mixes this from the effects.
     */
    public static int m_43559_(Potion potion) {
        return potion.color();
    }
}
