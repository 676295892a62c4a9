/*
 * Declares the mod's item register with one entry, drone_control_wrench, built as a
 * DroneControlWrenchItem. Its supplier runs only once the DeferredRegister is attached to the mod
 * event bus and registration fires.
 */
package com.brirevio.registry;

import com.brirevio.AdvancedCIWSMod;
import com.brirevio.item.DroneControlWrenchItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS,
            AdvancedCIWSMod.MOD_ID);

    public static final RegistryObject<Item> DRONE_CONTROL_WRENCH = ITEMS.register("drone_control_wrench",
            () -> new DroneControlWrenchItem(new Item.Properties().m_41487_(1).m_41503_(128)));

    private ModItems() {
    }
}
