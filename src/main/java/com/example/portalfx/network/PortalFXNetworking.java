/*
 * Registers, on the mod event bus, the one server-to-client payload this mod uses. Each received
 * transition payload is queued onto the client's main thread with enqueueWork before the client
 * handler runs, rather than being handled on the network thread.
 */
package com.example.portalfx.network;

import com.example.portalfx.PortalFXMod;
import com.example.portalfx.client.PortalFXClientNetworkHandler;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = PortalFXMod.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public class PortalFXNetworking
{
    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event)
    {
        // NeoForge compares this version string between client and server, so it should change
        // whenever the payload set or codec changes.
        final PayloadRegistrar registrar = event.registrar("1");

        // Server → Client
        registrar.playToClient(
            PortalTransitionPayload.TYPE,
            PortalTransitionPayload.STREAM_CODEC,
            (payload, context) -> context.enqueueWork(
                () -> PortalFXClientNetworkHandler.onTransitionPayload(payload)
            )
        );
    }
}
