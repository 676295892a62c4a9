/*
 * Client-side entry points that forward to the whitelist screen and the CIWS tracking handler.
 * Each catches RuntimeException so a bad packet does not escape, and logs it only when debug
 * logging is on.
 */
package com.brirevio.client;

import com.brirevio.AdvancedCIWSMod;
import com.brirevio.config.AdvancedCIWSConfig;
import com.brirevio.data.DroneWhitelistData;
import com.brirevio.network.VisualStatePacket;

import net.minecraft.client.Minecraft;

public final class ClientPacketHandlers {
    private ClientPacketHandlers() {
    }

    /**
     * The screen receives data.copy() rather than data itself; a null data throws inside the try
     * and is treated like any other failure.
     */
    public static void openWhitelist(int entityId, DroneWhitelistData data) {
        try {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft != null) {
                minecraft.m_91152_(new DroneWhitelistScreen(entityId, data.copy()));
            }
        } catch (RuntimeException exception) {
            if (AdvancedCIWSConfig.debugLoggingEnabled()) {
                AdvancedCIWSMod.LOGGER.warn("Advanced CIWS failed to open whitelist screen safely", exception);
            }
        }
    }

    /**
     * Errors other than RuntimeException, including those rethrown as fatal, are not caught here.
     */
    public static void trackTarget(int ciwsId, int droneId) {
        try {
            ClientCIWSTrackingHandler.trackTarget(ciwsId, droneId);
        } catch (RuntimeException exception) {
            if (AdvancedCIWSConfig.debugLoggingEnabled()) {
                AdvancedCIWSMod.LOGGER.warn("Advanced CIWS ignored an unsafe visual tracking packet", exception);
            }
        }
    }

    public static void visualState(VisualStatePacket packet) {
        try {
            ClientCIWSTrackingHandler.visualState(packet);
        } catch (RuntimeException exception) {
            if (AdvancedCIWSConfig.debugLoggingEnabled()) {
                AdvancedCIWSMod.LOGGER.warn("Advanced CIWS ignored an unsafe visual state packet", exception);
            }
        }
    }
}
