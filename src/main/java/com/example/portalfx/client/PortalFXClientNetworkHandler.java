/*
 * Dispatches on the payload's portal type number. A 0 starts a nether transition unless one is
 * already running, a 2 cancels a start the server has not confirmed, and any other value takes the
 * END path, which either starts a transition or marks the running one as server-confirmed.
 */
package com.example.portalfx.client;

import com.example.portalfx.network.PortalTransitionPayload;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;

public class PortalFXClientNetworkHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static void onTransitionPayload(PortalTransitionPayload payload) {
        if (payload.portalTypeOrdinal() == 0) {
            Minecraft mc = Minecraft.getInstance();
            LOGGER.info("[PortalFX] CLIENT got NETHER START, currentPhase={}", PortalOverlayState.phase);
            // The start is accepted only from NONE or FADING_OUT, so a repeated start while the
            // overlay is fading in or animating leaves it running.
            if (PortalOverlayState.phase == PortalOverlayState.Phase.NONE
                    || PortalOverlayState.phase == PortalOverlayState.Phase.FADING_OUT) {
                PortalOverlayState.startNetherTransition(mc.level);
                PortalSounds.onStart(PortalOverlayState.PortalType.NETHER);
            }
            return;
        }

        if (payload.portalTypeOrdinal() == 2) {
            // Server cancelled the nether start.
            // Only cancel while the overlay is still awaiting arrival.
            LOGGER.info("[PortalFX] CLIENT got NETHER CANCEL, awaitingArrival={}",
                    PortalOverlayState.awaitingArrival);
            // Cancel only a start still awaiting arrival whose overlay is active; in NONE or
            // FADING_OUT there is nothing left to cancel.
            if (PortalOverlayState.awaitingArrival
                    && PortalOverlayState.phase != PortalOverlayState.Phase.NONE
                    && PortalOverlayState.phase != PortalOverlayState.Phase.FADING_OUT) {
                PortalOverlayState.cancelUnconfirmed();
            }
            return;
        }

        // Types 0 and 2 have already returned, so every value reaching this point gives END.
        PortalOverlayState.PortalType type =
                payload.portalTypeOrdinal() == 0 ? PortalOverlayState.PortalType.NETHER : PortalOverlayState.PortalType.END;
        LOGGER.info("[PortalFX] CLIENT received transition payload: type={} currentPhase={}",
                type, PortalOverlayState.phase);

        // Idle: force the overlay on and play the start sound. Otherwise, leave the current phase
        // as it is, replace the type and mark it as confirmed.
        if (PortalOverlayState.phase == PortalOverlayState.Phase.NONE) {
            PortalOverlayState.forceStartTransition(type);
            PortalSounds.onStart(type);
        } else {
            PortalOverlayState.portalType = type;
            PortalOverlayState.confirmedByServer = true;
        }
    }
}
