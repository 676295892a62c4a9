// Stand-in of Minecraft's DamageSource: the kind of damage dealt.
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {
}
