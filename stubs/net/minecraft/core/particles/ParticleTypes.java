// Stand-in for Minecraft's particle list; each id is its field name.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("f_123759_");
    public static final SimpleParticleType f_123806_ = new SimpleParticleType("f_123806_");

    private ParticleTypes() {
    }
}
