// Stand-in of Minecraft's OwnableEntity: an entity with an owner UUID, resolved to a player of its level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public interface OwnableEntity {
    /** getOwnerUUID() */
    UUID m_21805_();

    /** level() */
    Level m_9236_();

    /** getOwner(): the player of that UUID in this level, or null */
    default LivingEntity m_269323_() {
        UUID owner = m_21805_();
        return owner == null ? null : m_9236_().m_6907_().stream().filter(player -> owner.equals(player.m_20148_())).findFirst().orElse(null);
    }
}
