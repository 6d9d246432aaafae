/*
 * Hides vanilla screen-effect rendering while the PortalFX overlay is shown. It reads the shared
 * PortalOverlayState phase at the start of ScreenEffectRenderer.renderScreenEffect and skips the
 * whole method whenever that phase is not NONE.
 */
package com.example.portalfx.mixin;

import com.example.portalfx.client.PortalOverlayState;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ScreenEffectRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancel vanilla portal-overlay rendering while PortalFX overlay is active.
 * Uses HEAD cancellation (no allow/redirect needed).
 */
@Mixin(ScreenEffectRenderer.class)
public class MixinCancelVanillaPortalOverlay {

    @Inject(method = "renderScreenEffect", at = @At("HEAD"), cancellable = true)
    private static void portalfx$cancelIfActive(Minecraft minecraft, PoseStack poseStack, CallbackInfo ci) {
        // The phase is only compared with NONE, so the vanilla rendering stays skipped through
        // fade-in, animation and fade-out alike.
        if (PortalOverlayState.phase != PortalOverlayState.Phase.NONE) {
            ci.cancel();
        }
    }
}
