/*
 * Registers seven client-side listener instances on the game-wide event bus, each driving one
 * overlay, camera, particle, outline or movement effect.
 */
package com.example.portalfx.client;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;

public class PortalFXClient {

    /**
     * Called from the mod constructor only on a client.
     */
    public static void init(IEventBus modEventBus) {
        NeoForge.EVENT_BUS.register(new PortalTickListener());
        NeoForge.EVENT_BUS.register(new PortalOverlayRenderer());
        NeoForge.EVENT_BUS.register(new PortalCameraEffects());
        NeoForge.EVENT_BUS.register(new PortalAmbientGlow());
        NeoForge.EVENT_BUS.register(new PortalOutlineHider());
        NeoForge.EVENT_BUS.register(new PortalEndSwirl());
        NeoForge.EVENT_BUS.register(new PortalFreeze());
    }
}
