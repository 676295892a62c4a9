/*
 * Adds a wrench item with two tooltip lines and an interaction handler. When a sneaking player
 * uses the wrench on a live HPJ-11 CIWS, the handler cancels the normal interaction. On the
 * server, it then sends that CIWS's entity id and freshly loaded whitelist data through
 * sendOpenWhitelist. Runtime exceptions in the handler are swallowed and logged only when debug
 * logging is on.
 */
package com.brirevio.item;

import com.brirevio.AdvancedCIWSMod;
import com.brirevio.config.AdvancedCIWSConfig;
import com.brirevio.data.DroneWhitelistData;
import com.brirevio.integration.SBWDroneDetector;
import com.brirevio.network.AdvancedCIWSNetwork;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.jetbrains.annotations.Nullable;

public class DroneControlWrenchItem extends Item {
    public DroneControlWrenchItem(final Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(final ItemStack stack, @Nullable final Level level, final List<Component> tooltip, final TooltipFlag flag) {
        // The translation keys are resolved when shown; the two lines use separate colours.
        tooltip.add(Component.m_237115_("tooltip.sbw_advanced_ciws.drone_control_wrench.0")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sbw_advanced_ciws.drone_control_wrench.1")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }

    /**
     * Holds the static event handler; the private constructor keeps the class from being
     * instantiated.
     */
    public static final class Events {
        private Events() {}

        @SubscribeEvent
        public static void onEntityInteract(final PlayerInteractEvent.EntityInteractSpecific event) {
            try {
                final Player player = event.getEntity();
                final ItemStack stack = event.getItemStack();
                final Entity target = event.getTarget();
                // All three conditions must hold, namely wrench in hand, sneaking, and an HPJ-11
                // target; otherwise the event continues untouched.
                if (!(stack.m_41720_() instanceof DroneControlWrenchItem) || !player.m_6144_() || !SBWDroneDetector.isHpj11Ciws(target)) {
                    return;
                }

                // Cancelling on both sides stops the entity's own interaction, and the result is
                // built from the level's side flag so each side reports the click as consumed.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
                // Only the server sends data; on the client the handler stops here after
                // cancelling.
                if (!(player instanceof ServerPlayer serverPlayer)) {
                    return;
                }

                AdvancedCIWSNetwork.sendOpenWhitelist(serverPlayer, target.m_19879_(), DroneWhitelistData.load(target));
                // The true flag shows the message in the action bar instead of chat.
                serverPlayer.m_5661_(Component.m_237115_("message.sbw_advanced_ciws.whitelist.opened"), true);
            } catch (final RuntimeException exception) {
                // A failure never leaves the event handler; the warning appears only when debug
                // logging is enabled.
                if (AdvancedCIWSConfig.debugLoggingEnabled()) {
                    AdvancedCIWSMod.LOGGER.warn("Advanced CIWS ignored unsafe wrench interaction", exception);
                }
            }
        }
    }
}
