/*
 * Mod entry point. The constructor registers the item registry and a creative-tab listener on the
 * mod event bus, then sets up config and networking. It registers the wrench events, CIWS
 * targeting and command registration on the Forge event bus. The client tracking handler is
 * registered only on the client.
 */
package com.brirevio;

import com.mojang.logging.LogUtils;
import com.brirevio.client.ClientCIWSTrackingHandler;
import com.brirevio.command.AdvancedCIWSCommands;
import com.brirevio.config.AdvancedCIWSConfig;
import com.brirevio.item.DroneControlWrenchItem;
import com.brirevio.network.AdvancedCIWSNetwork;
import com.brirevio.registry.ModItems;
import com.brirevio.server.CIWSTargetingHandler;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(AdvancedCIWSMod.MOD_ID)
public class AdvancedCIWSMod {
    public static final String MOD_ID = "sbw_advanced_ciws";
    public static final Logger LOGGER = LogUtils.getLogger();

    public AdvancedCIWSMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        modBus.addListener(this::addCreativeTabItems);

        AdvancedCIWSConfig.register();
        AdvancedCIWSNetwork.register();

        MinecraftForge.EVENT_BUS.register(DroneControlWrenchItem.Events.class);
        MinecraftForge.EVENT_BUS.register(CIWSTargetingHandler.class);
        MinecraftForge.EVENT_BUS.addListener(AdvancedCIWSCommands::register);
        // The nested supplier keeps ClientCIWSTrackingHandler from being referenced unless the
        // code runs on Dist.CLIENT.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MinecraftForge.EVENT_BUS.register(ClientCIWSTrackingHandler.class));
    }

    private void addCreativeTabItems(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key equals f_256869_ gets the wrench; every other tab is passed over
        // unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(ModItems.DRONE_CONTROL_WRENCH);
        }
    }
}
