// Stand-in of Minecraft's Entity: id, UUID, position and size box, rotation, motion, flags, names and persistent data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    /** invulnerableTime: ticks during which hurt is ignored */
    public int f_19802_;
    public final List<Entity> passengers = new ArrayList<>();
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final EntityType<?> type;
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean onGround;
    private boolean inWater;
    private Component customName;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getId() */
    public int m_19879_() {
        return id;
    }

    /** getUUID() */
    public UUID m_20148_() {
        return uuid;
    }

    /** getStringUUID() */
    public String m_20149_() {
        return uuid.toString();
    }

    protected void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** getType() */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** isAlive() */
    public boolean m_6084_() {
        return !removed;
    }

    /** isRemoved() */
    public boolean m_213877_() {
        return removed;
    }

    /** discard() */
    public void m_146870_() {
        removed = true;
    }

    /** getBoundingBox(): the type's width and height standing on the position */
    public AABB m_20191_() {
        double half = type.width() / 2.0D;
        return new AABB(position.f_82479_ - half, position.f_82480_, position.f_82481_ - half,
                position.f_82479_ + half, position.f_82480_ + type.height(), position.f_82481_ + half);
    }

    /** position() */
    public Vec3 m_20182_() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** blockPosition() */
    public BlockPos m_20183_() {
        return BlockPos.containing(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    /** getX() */
    public double m_20185_() {
        return position.f_82479_;
    }

    /** getY() */
    public double m_20186_() {
        return position.f_82480_;
    }

    /** getZ() */
    public double m_20189_() {
        return position.f_82481_;
    }

    /** getEyePosition() */
    public Vec3 m_146892_() {
        return position.m_82549_(new Vec3(0.0D, type.eyeHeight(), 0.0D));
    }

    /** getLookAngle(): unit vector of the rotation; yaw 0 looks along +z, pitch -90 straight up */
    public Vec3 m_20154_() {
        return calculateViewVector(xRot, yRot);
    }

    /** The unit vector of a pitch and yaw in degrees. */
    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The yaw in degrees that looks along the direction: the inverse of calculateViewVector. */
    public static float yawOf(Vec3 direction) {
        return (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0D / Math.PI) - 90.0F;
    }

    /** The pitch in degrees that looks along the direction; -90 is straight up. */
    public static float pitchOf(Vec3 direction) {
        return (float) -(Math.atan2(direction.f_82480_, direction.m_165924_()) * 180.0D / Math.PI);
    }

    /** getDeltaMovement() */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    /** getYRot() */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot() */
    public float m_146909_() {
        return xRot;
    }

    /** setYRot(float) */
    public void m_146922_(float yaw) {
        yRot = yaw;
    }

    /** setXRot(float) */
    public void m_146926_(float pitch) {
        xRot = pitch;
    }

    /** distanceToSqr(Entity) */
    public double m_20280_(Entity other) {
        return position.m_82505_(other.position).m_82556_();
    }

    /** chunkPosition() */
    public ChunkPos m_146902_() {
        return new ChunkPos(Math.floorDiv((int) Math.floor(position.f_82479_), 16), Math.floorDiv((int) Math.floor(position.f_82481_), 16));
    }

    /** getControllingPassenger(): the first living passenger, or null when nobody steers it */
    public LivingEntity m_146895_() {
        return !passengers.isEmpty() && passengers.get(0) instanceof LivingEntity living ? living : null;
    }

    /** level() */
    public Level m_9236_() {
        return level;
    }

    /** onGround() */
    public boolean m_20096_() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /** isInWater() */
    public boolean m_20069_() {
        return inWater;
    }

    public void setInWater(boolean inWater) {
        this.inWater = inWater;
    }

    /** hasCustomName() */
    public boolean m_8077_() {
        return customName != null;
    }

    /** getCustomName() */
    public Component m_7770_() {
        return customName;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    /** getName(): the custom name, else the type's translated name */
    public Component m_7755_() {
        if (customName != null) {
            return customName;
        }
        var key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return Component.m_237115_(key == null ? "entity.unknown" : "entity." + key.namespace() + "." + key.path());
    }

    /** hurt(DamageSource, amount): a plain entity takes no damage */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** damageSources() */
    public DamageSources m_269291_() {
        return new DamageSources();
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** One game tick: moves by the motion and counts down invulnerability. */
    public void tick() {
        position = position.m_82549_(deltaMovement);
        if (f_19802_ > 0) {
            f_19802_--;
        }
    }
}
