/*
 * Suppresses the random display effects of end portal blocks by cancelling
 * EndPortalBlock.animateTick before any of its body runs.
 */
package com.example.portalfx.mixin;

import net.minecraft.world.level.block.EndPortalBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EndPortalBlock.class)
public class MixinCancelEndPortalSmoke {

    @Inject(method = "animateTick", at = @At("HEAD"), cancellable = true)
    private void portalfx$noSmoke(CallbackInfo ci) {
        // The cancel is unconditional, so it ignores the overlay state entirely.
        ci.cancel();
    }
}
