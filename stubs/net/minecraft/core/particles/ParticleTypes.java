// Stand-in of Minecraft's ParticleTypes: the vanilla particle types the mod spawns, named by their runtime fields.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("f_123797_");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("f_123810_");
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("f_175830_");

    private ParticleTypes() {
    }
}
