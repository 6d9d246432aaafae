package com.example.portalfx.mixin;

import com.example.portalfx.network.PortalTransitionPayload;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks into {@link NetherPortalBlock#getPortalDestination} to send a
 * portal transition signal to the client.
 * 0 = START, 2 = CANCEL
 */
@Mixin(NetherPortalBlock.class)
public class MixinNetherPortalSignal {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * START goes to players only; it is sent before the destination is known, so a failed lookup
     * must be followed by CANCEL.
     */
    @Inject(method = "getPortalDestination", at = @At("HEAD"))
    private void portalfx$signalStart(
            ServerLevel level,
            Entity entity,
            BlockPos portalBlockPos,
            CallbackInfoReturnable<DimensionTransition> cir) {
        if (entity instanceof ServerPlayer player) {
            LOGGER.info("[PortalFX] SERVER nether teleport starting -> sending START to {}", player.getName().getString());
            // Payload code 0 is START, matching the class comment; the client must map the same
            // codes.
            PacketDistributor.sendToPlayer(player, new PortalTransitionPayload(0));
        }
    }

    /**
     * @Inject on the RETURN of getPortalDestination catches both success
     * AND failure (null return). If it returns null the server denied the
     * transition -> send CANCEL so the client kills its overlay.
     */
    @Inject(method = "getPortalDestination", at = @At("RETURN"))
    private void portalfx$signalFailure(
            ServerLevel level,
            Entity entity,
            BlockPos portalBlockPos,
            CallbackInfoReturnable<DimensionTransition> cir) {
        // A null return means no destination was produced; the CANCEL (code 2) lets the client end
        // the overlay the START began.
        if (cir.getReturnValue() == null && entity instanceof ServerPlayer player) {
            LOGGER.info("[PortalFX] SERVER nether destination was null -> sending CANCEL");
            PacketDistributor.sendToPlayer(player, new PortalTransitionPayload(2));
        }
    }
}
