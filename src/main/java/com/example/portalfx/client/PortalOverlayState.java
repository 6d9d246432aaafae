package com.example.portalfx.client;

/**
 * Static state shared by the overlay renderer and whatever advances ticks; all fields are plain
 * statics.
 */
public class PortalOverlayState {

    public enum Phase {
        NONE,
        FADING_IN,
        ANIMATING,
        FADING_OUT
    }

    public enum PortalType {
        NONE,
        NETHER,
        END
    }

    // Current phase of the portal overlay animation sequence.
    public static Phase phase = Phase.NONE;

    // Which dimension is being entered — controls which animation plays.
    public static PortalType portalType = PortalType.NONE;

    // Normalised progress within the current phase.
    public static float phaseProgress = 0f;

    // Ticks elapsed in the current phase.
    public static int tickCounter = 0;

    // Nanosecond timestamp of the last client tick, used for interpolation.
    public static long lastTickNanos = 0;

    // Set by reset(); while active, startTransition does not trigger.
    public static boolean cooldownActive = false;

    /**
     * Phase lengths in client ticks; at 20 ticks per second the animation lasts 3 s.
     */
    public static final int FADE_IN_TICKS  = 6;
    public static final int ANIMATE_TICKS  = 60;
    public static final int FADE_OUT_TICKS = 14;

    // Maximum ticks to wait for chunk loading.
    public static final int MAX_CHUNK_WAIT_TICKS = 200;
    public static int chunkWaitTicks = 0;

    // Maximum ticks to wait for the teleport confirmation (~10 seconds).
    public static final int MAX_CONFIRM_WAIT_TICKS = 200;

    // Whether the server has confirmed the teleport.
    public static boolean confirmedByServer = false;

    // ── Nether dimension-arrival gating ──
    public static boolean awaitingArrival = false;
    /**
     * Held as Object, so identity comparison is the only thing the shown code allows.
     */
    public static Object startLevel = null;

    // Safety timeout for arrival detection (~20 seconds).
    public static int arrivalWaitTicks = 0;
    public static final int MAX_ARRIVAL_WAIT_TICKS = 400;

    /**
     * Clears every field but then sets the cooldown, so startTransition stays blocked until
     * something clears it.
     */
    public static void reset() {
        awaitingArrival = false;
        startLevel = null;
        arrivalWaitTicks = 0;
        phase = Phase.NONE;
        portalType = PortalType.NONE;
        phaseProgress = 0f;
        tickCounter = 0;
        chunkWaitTicks = 0;
        confirmedByServer = false;
        cooldownActive = true;
    }

    // Switches straight to fading out, for a teleport that was not confirmed.
    public static void cancelUnconfirmed() {
        // Only the counters are reset; portalType is kept, so the fade-out still matches the
        // original transition.
        phase = Phase.FADING_OUT;
        tickCounter = 0;
        phaseProgress = 0f;
        chunkWaitTicks = 0;
    }

    public static void startTransition(PortalType type) {
        // Ignored while any phase runs or during cooldown; the force and Nether starters skip this
        // check.
        if (phase != Phase.NONE || cooldownActive) return;
        portalType = type;
        phase = Phase.FADING_IN;
        phaseProgress = 0f;
        tickCounter = 0;
        confirmedByServer = false;
        // Restarts interpolation so smooth() does not jump from a stale timestamp.
        lastTickNanos = System.nanoTime();
    }

    // Starts the animation immediately, treating the teleport as already confirmed.
    public static void forceStartTransition(PortalType type) {
        portalType = type;
        phase = Phase.FADING_IN;
        phaseProgress = 0f;
        tickCounter = 0;
        chunkWaitTicks = 0;
        confirmedByServer = true;
        lastTickNanos = System.nanoTime();
    }

    public static void startNetherTransition(Object currentLevel) {
        portalType = PortalType.NETHER;
        phase = Phase.FADING_IN;
        phaseProgress = 0f;
        tickCounter = 0;
        chunkWaitTicks = 0;
        arrivalWaitTicks = 0;
        confirmedByServer = false;
        awaitingArrival = true;
        startLevel = currentLevel;
        lastTickNanos = System.nanoTime();
    }

    // Interpolates between client ticks (50 ms each) for smooth animation
    // instead of per-tick steps.
    public static float smooth(int totalTicks) {
        // Partial is the fraction of a 50 ms tick that has passed, clamped to 0..1; with 3 ticks
        // done and 25 ms passed, smooth(6) returns 3.5/6 ≈ 0.58.
        float partial = Math.max(0f, Math.min(1f, (System.nanoTime() - lastTickNanos) / 50_000_000f));
        // totalTicks must be nonzero, or the float division gives Infinity or NaN.
        return Math.max(0f, Math.min(1f, (tickCounter + partial) / totalTicks));
    }
}
