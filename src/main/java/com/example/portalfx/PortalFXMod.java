/*
 * Mod entry point the loader builds with the mod event bus. It registers two listener instances on
 * the game-wide event bus on every side, and only on a client passes the mod bus to the client
 * setup that registers the visual effect listeners.
 */
package com.example.portalfx;

import com.example.portalfx.client.PortalFXClient;
import com.example.portalfx.server.PortalContactTracker;
import com.example.portalfx.server.PortalDimensionListener;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

@Mod(PortalFXMod.MOD_ID)
public class PortalFXMod {
    public static final String MOD_ID = "portalfx";

    public PortalFXMod(IEventBus modEventBus) {
        // Register events
        NeoForge.EVENT_BUS.register(new PortalDimensionListener());
        NeoForge.EVENT_BUS.register(new PortalContactTracker());

        // Register client-side listeners
        if (FMLEnvironment.dist.isClient()) {
            PortalFXClient.init(modEventBus);
        }
    }
}
