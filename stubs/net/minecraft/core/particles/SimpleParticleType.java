// Stand-in for Minecraft's particle type.
package net.minecraft.core.particles;

public record SimpleParticleType(String id) {
    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
