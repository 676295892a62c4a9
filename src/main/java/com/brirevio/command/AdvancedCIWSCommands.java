/*
 * Registers an /advancedciws command tree whose three subcommands act on the CIWS entity the
 * executing player is looking at within 16 blocks. Each handler first resolves that entity through
 * findCiws, which gives an empty Optional instead of throwing when nothing is found. debug prints
 * current config values plus the targeting handler's text for that CIWS. clearwhitelist overwrites
 * the stored whitelist with an empty one, and listwhitelist loads it and prints its owner entries.
 * Handlers return 1 on success and 0 when no CIWS is found.
 */
package com.brirevio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.brirevio.config.AdvancedCIWSConfig;
import com.brirevio.data.DroneWhitelistData;
import com.brirevio.integration.SBWDroneDetector;
import com.brirevio.server.CIWSTargetingHandler;

import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class AdvancedCIWSCommands {
    private AdvancedCIWSCommands() {
    }

    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Only clearwhitelist carries a requires predicate, so the other two subcommands are open
        // to any source that can run the root command.
        dispatcher.register(Commands.m_82127_("advancedciws")
                .then(Commands.m_82127_("debug").executes(context -> debug(context.getSource())))
                .then(Commands.m_82127_("clearwhitelist")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> clearWhitelist(context.getSource())))
                .then(Commands.m_82127_("listwhitelist").executes(context -> listWhitelist(context.getSource())))
        );
    }

    private static int debug(CommandSourceStack source) {
        Optional<Entity> ciws = findCiws(source);
        // When no CIWS is found, the target text falls back to a translated no-target message, so
        // debug still succeeds and reports the config values.
        String target = ciws.map(CIWSTargetingHandler::debugTarget).orElse(Component.m_237115_("message.sbw_advanced_ciws.debug.no_target").getString());
        source.m_288197_(() -> Component.m_237110_("message.sbw_advanced_ciws.debug",
                AdvancedCIWSConfig.DETECTION_RANGE.get(),
                AdvancedCIWSConfig.FIRE_COOLDOWN_TICKS.get(),
                AdvancedCIWSConfig.REQUIRE_AMMO.get(),
                target
        ), false);
        return 1;
    }

    private static int clearWhitelist(CommandSourceStack source) {
        Optional<Entity> ciws = findCiws(source);
        if (ciws.isEmpty()) {
            source.m_81352_(Component.m_237115_("message.sbw_advanced_ciws.error.no_ciws"));
            return 0;
        }
        // Saving a fresh instance replaces the whole stored tag, so drone names, owner names and
        // owner UUIDs are all dropped together.
        DroneWhitelistData.save(ciws.get(), new DroneWhitelistData());
        source.m_288197_(() -> Component.m_237115_("message.sbw_advanced_ciws.whitelist.cleared"), true);
        return 1;
    }

    private static int listWhitelist(CommandSourceStack source) {
        Optional<Entity> ciws = findCiws(source);
        if (ciws.isEmpty()) {
            source.m_81352_(Component.m_237115_("message.sbw_advanced_ciws.error.no_ciws"));
            return 0;
        }
        DroneWhitelistData data = DroneWhitelistData.load(ciws.get());
        if (data.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("message.sbw_advanced_ciws.whitelist.none"), false);
            return 1;
        }
        // Only owner names and owner UUIDs are listed, each kind as one comma-separated line;
        // drone names are not printed here.
        if (!data.ownerNames().isEmpty()) {
            String owners = String.join(", ", data.ownerNames());
            source.m_288197_(() -> Component.m_237110_("message.sbw_advanced_ciws.whitelist.players", owners), false);
        }
        if (!data.ownerUuids().isEmpty()) {
            String owners = data.ownerUuids().stream().map(Object::toString).collect(Collectors.joining(", "));
            source.m_288197_(() -> Component.m_237110_("message.sbw_advanced_ciws.whitelist.owners", owners), false);
        }
        return 1;
    }

    private static Optional<Entity> findCiws(CommandSourceStack source) {
        try {
            // Any exception while resolving the player or searching ends in Optional.empty, so
            // callers treat it the same as no CIWS in view.
            ServerPlayer player = source.m_81375_();
            // The 16-block reach is fixed here and does not follow the configured detection range.
            return SBWDroneDetector.findLookedAtCiws(player, 16.0D);
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }
}
