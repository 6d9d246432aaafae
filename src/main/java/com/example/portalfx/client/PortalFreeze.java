package com.example.portalfx.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;

/**
 * Freezes the player while the overlay fades in or animates, giving a "sucked in" feel.
 * Movement input is cleared, gravity is disabled and motion is zeroed every tick.
 */
public class PortalFreeze {

    /**
     * Tracks whether this class turned gravity off, so gravity is restored only once and only
     * after we disabled it.
     */
    private boolean frozenByUs = false;

    private static boolean shouldFreeze() {
        return PortalOverlayState.phase == PortalOverlayState.Phase.FADING_IN
                || PortalOverlayState.phase == PortalOverlayState.Phase.ANIMATING;
    }

    @SubscribeEvent
    public void onInput(MovementInputUpdateEvent event) {
        // Clears both the key flags and the impulses, so neither keys nor analog input move the
        // player.
        if (!shouldFreeze()) return;

        Input in = event.getInput();
        in.up = false;
        in.down = false;
        in.left = false;
        in.right = false;
        in.jumping = false;
        in.shiftKeyDown = false;
        in.forwardImpulse = 0;
        in.leftImpulse = 0;
    }

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            // Resets when the player is gone so a later freeze disables gravity again for the new
            // player.
            frozenByUs = false;
            return;
        }

        if (shouldFreeze()) {
            if (!frozenByUs) {
                frozenByUs = true;
                // Disabling gravity while we control motion gives us smooth levitation.
                mc.player.setNoGravity(true);
            }
            // Zeroing velocity each tick holds the player in place. Without no-gravity, they would
            // sink a little each tick.
            mc.player.setDeltaMovement(Vec3.ZERO);

            // Stop sprinting and reset fall distance for the whole freeze.
            mc.player.setSprinting(false);
            // Prevents fall damage built up before the freeze from applying once the player is
            // released.
            mc.player.fallDistance = 0;
        } else if (frozenByUs) {
            frozenByUs = false;
            mc.player.setNoGravity(false);
        }
    }
}
