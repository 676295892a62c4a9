// Stand-in of Minecraft's ParticleOptions: a particle type to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String name();
}
