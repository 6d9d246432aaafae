package com.example.portalfx.client;

import java.util.Random;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Subtle camera effects while the portal overlay fades in.
 *
 *   NETHER: a small shake that builds in as the fade-in progresses.
 *   END:    a gentle pull inward handled via the FOV easing.
 */
public class PortalCameraEffects {

    private static final Random RNG = new Random();

    /**
     * Smoothstep: 0 maps to 0, 1 maps to 1, 0.5 maps to 0.5, with zero slope at both ends.
     */
    private static float ease(float t) {
        return t * t * (3f - 2f * t);
    }

    @SubscribeEvent
    public void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (PortalOverlayState.phase != PortalOverlayState.Phase.FADING_IN) return;

        // Shake only for Nether.
        if (PortalOverlayState.portalType != PortalOverlayState.PortalType.NETHER) return;

        // Both effects share the same fade progress, so the shake and the FOV pull follow the
        // overlay's timing.
        float t = PortalOverlayState.smooth(PortalOverlayState.FADE_IN_TICKS);
        float e = ease(t);
        float amp = 2.5f * e;

        // deterministic-ish shake tied to wall-clock time
        RNG.setSeed(System.nanoTime() / 30_000_000L);
        // Each axis is uniform in [-amp, amp]; at full fade this is up to 2.5 degrees.
        float yawShake = (RNG.nextFloat() - 0.5f) * 2f * amp;
        float pitchShake = (RNG.nextFloat() - 0.5f) * 2f * amp;
        float rollShake = (RNG.nextFloat() - 0.5f) * 2f * amp;

        event.setYaw(event.getYaw() + yawShake);
        event.setPitch(event.getPitch() + pitchShake);
        event.setRoll(event.getRoll() + rollShake);
    }

    @SubscribeEvent
    public void onFov(ViewportEvent.ComputeFov event) {
        if (PortalOverlayState.phase != PortalOverlayState.Phase.FADING_IN) return;
        // Only END gets a subtle FOV pull; Nether keeps FOV steady.
        if (PortalOverlayState.portalType != PortalOverlayState.PortalType.END) return;

        float t = PortalOverlayState.smooth(PortalOverlayState.FADE_IN_TICKS);
        float e = ease(t);
        // At full fade the FOV shrinks by 18%, so 70 becomes 57.4.
        double narrow = 0.18 * e;
        event.setFOV(event.getFOV() * (1.0 - narrow));
    }
}
