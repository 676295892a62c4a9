// Stand-in of Minecraft's SoundEvents: the vanilla sound the mod plays, named by its runtime field.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent f_11798_ = new SoundEvent("f_11798_");

    private SoundEvents() {
    }
}
