// Stand-in of Superb Warfare's drones: health, an owning player, destruction.
package superbwarfare;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

public class Drone extends Entity implements OwnableEntity {
    private static final int INVULNERABLE_TICKS = 10;
    private float health;
    private UUID ownerUUID;

    public Drone(EntityType<Drone> type, Level level) {
        super(type, level);
        health = type == SbwEntities.SWARM_DRONE ? 5.0F : 20.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    @Override
    public UUID m_21805_() {
        return ownerUUID;
    }

    /** hurt: loses health unless hit again within its invulnerable ticks */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || f_19802_ > 0) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        f_19802_ = INVULNERABLE_TICKS;
        return true;
    }

    /** Breaks the drone: no health left, and it leaves the world. */
    public void destroy() {
        health = 0.0F;
        m_146870_();
    }
}
