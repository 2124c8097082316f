// Stand-in for Minecraft's potion.
package net.minecraft.world.item.alchemy;

public record Potion(String id, int color) {
}
