// Stand-in of Minecraft's EntityType: size, eye height and a factory; registry keys come from ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(BiFunction<EntityType<T>, Level, T> factory, float width, float height, float eyeHeight) {
    public static final EntityType<Player> PLAYER = new EntityType<>(null, 0.6F, 1.8F, 1.62F);

    public T create(Level level) {
        return factory.apply(this, level);
    }
}
