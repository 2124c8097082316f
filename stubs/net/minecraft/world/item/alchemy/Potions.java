// Stand-in for Minecraft's potion list.
package net.minecraft.world.item.alchemy;

public final class Potions {
    public static final Potion f_43584_ = new Potion("poison", 0x4E9331);

    private Potions() {
    }
}
