// Stand-in of Superb Warfare's H/PJ-11 turret: turret angles, a muzzle on a barrel from a pivot, main-gun ammo and a target UUID.
package superbwarfare;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Hpj11Turret extends Entity {
    private static final double PIVOT_HEIGHT = 1.4D;
    private static final double BARREL_LENGTH = 1.0D;
    private float turretYRot;
    private float turretXRot;
    private int ammo;
    private int shotsFired;
    private String targetUUID = "";

    public Hpj11Turret(EntityType<Hpj11Turret> type, Level level) {
        super(type, level);
    }

    /** The muzzle: the barrel's end, out from the pivot along the shooting direction. */
    public Vec3 getShootPos(String weapon, float partialTicks) {
        return m_20182_().m_82549_(new Vec3(0.0D, PIVOT_HEIGHT, 0.0D)).m_82549_(getShootVec(weapon, partialTicks).m_82490_(BARREL_LENGTH));
    }

    /** The barrel's unit direction from the turret angles; yaw 0 points along +z, pitch -90 straight up. */
    public Vec3 getShootVec(String weapon, float partialTicks) {
        return calculateViewVector(turretXRot, turretYRot);
    }

    public int getAmmoCount(String weapon) {
        return ammo;
    }

    public void setAmmo(int ammo) {
        this.ammo = ammo;
    }

    /** Turns the turret to the direction given. */
    public void turretAutoAimFromVector(Vec3 direction) {
        turretYRot = yawOf(direction);
        turretXRot = pitchOf(direction);
    }

    /** Fires one round of the main gun for the shooter; nothing without ammo. */
    public void vehicleShoot(LivingEntity shooter, String weapon) {
        if (ammo > 0) {
            ammo--;
            shotsFired++;
        }
    }

    public int getShotsFired() {
        return shotsFired;
    }

    public void setTargetUUID(String targetUUID) {
        this.targetUUID = targetUUID;
    }

    public String getTargetUUID() {
        return targetUUID;
    }

    public float getTurretYRot() {
        return turretYRot;
    }

    public float getTurretXRot() {
        return turretXRot;
    }

    public void setTurretYRot(float yaw) {
        turretYRot = yaw;
    }

    public void setTurretXRot(float pitch) {
        turretXRot = pitch;
    }
}
