/*
 * Makes nether portals teleport without the usual standing delay. It answers
 * NetherPortalBlock.getPortalTransitionTime with 0 before the original body runs, logging each
 * call.
 */
package com.example.portalfx.mixin;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.NetherPortalBlock;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NetherPortalBlock.class)
public class MixinInstantPortal {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The level argument is ignored and the entity is only logged, so every entity gets a
     * transition time of 0.
     */
    @Inject(method = "getPortalTransitionTime", at = @At("HEAD"), cancellable = true)
    private void portalfx$instantDelay(ServerLevel level, Entity entity, CallbackInfoReturnable<Integer> cir) {
        LOGGER.info("[PortalFX-Mixin] getPortalTransitionTime intercepted for entity={} — forcing 0", entity);
        cir.setReturnValue(0);
    }
}
