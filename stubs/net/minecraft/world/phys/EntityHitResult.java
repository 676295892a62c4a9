// Stand-in of Minecraft's EntityHitResult: a traced segment that hit an entity.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity) {
        super(Type.ENTITY);
        this.entity = entity;
    }

    /** getEntity() */
    public Entity m_82443_() {
        return entity;
    }
}
