// Stand-in of Superb Warfare's entity registrations: the H/PJ-11 turret, the drone and the swarm drone under their ids.
package superbwarfare;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

public final class SbwEntities {
    public static final EntityType<Hpj11Turret> HPJ_11 = new EntityType<>(Hpj11Turret::new, 1.5F, 2.0F, 1.4F);
    public static final EntityType<Drone> DRONE = new EntityType<>(Drone::new, 0.6F, 0.3F, 0.15F);
    public static final EntityType<Drone> SWARM_DRONE = new EntityType<>(Drone::new, 0.4F, 0.3F, 0.15F);

    private SbwEntities() {
    }

    public static void register() {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("superbwarfare", "hpj_11"), HPJ_11);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("superbwarfare", "drone"), DRONE);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("superbwarfare", "swarm_drone"), SWARM_DRONE);
    }
}
