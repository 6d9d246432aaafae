/*
 * Plays non-positional UI sounds through the client sound manager, choosing vanilla sounds by
 * portal type for the start, burst and arrival points of a transition.
 */
package com.example.portalfx.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class PortalSounds {

    /**
     * forUI takes pitch before volume.
     */
    private static void play(SoundEvent sound, float pitch, float volume) {
        Minecraft.getInstance()
            .getSoundManager()
            .play(SimpleSoundInstance.forUI(sound, pitch, volume));
    }

    /**
     * The NONE type plays nothing.
     */
    public static void onStart(PortalOverlayState.PortalType type) {
        switch (type) {
            case NETHER -> play(SoundEvents.PORTAL_TRAVEL, 1.15F, 0.35F);
            case END    -> play(SoundEvents.ENDERMAN_TELEPORT, 0.6f, 0.8f);
            default     -> {}
        }
    }

    public static void onBurst(PortalOverlayState.PortalType type) {
        switch (type) {
            case NETHER -> play(SoundEvents.GLASS_BREAK, 0.7f, 0.7f);
            case END    -> play(SoundEvents.ENDERMAN_TELEPORT, 0.5f, 0.5f);
            default     -> {}
        }
    }

    public static void onArrive(PortalOverlayState.PortalType type) {
        // Plays the same sound whatever the type.
        play(SoundEvents.PLAYER_BIG_FALL, 0.6f, 0.5f);
    }
}
