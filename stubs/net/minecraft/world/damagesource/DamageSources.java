// Stand-in of Minecraft's DamageSources: the factory of damage kinds.
package net.minecraft.world.damagesource;

public class DamageSources {
    /** generic() */
    public DamageSource m_269264_() {
        return new DamageSource("generic");
    }
}
