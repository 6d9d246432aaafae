/*
 * Server-side hook that runs when a player is about to change dimension and tells that player's
 * client when they left through an end portal. It first scans the blocks the player's box overlaps
 * right now. If that finds nothing, it falls back to the per-tick record kept by
 * PortalContactTracker. Nether travel is dropped here, so only end portal travel produces a
 * payload.
 */
package com.example.portalfx.server;

import com.example.portalfx.network.PortalTransitionPayload;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

public class PortalDimensionListener
{
    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public void onTravelToDimension(EntityTravelToDimensionEvent event)
    {
        LOGGER.info("[PortalFX] EntityTravelToDimensionEvent fired: entity={} dest={} canceled={}",
            event.getEntity(),
            event.getDimension().location(),
            event.isCanceled()
        );

        // A cancelled event leaves the player where they are, so no effect should be sent.
        if (event.isCanceled())
            return;

        // Only a server player has a client connection to send to, so other entities are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        // Try the live check first, fall back to recent contact tracker
        Block liveTouch    = findTouchedPortalBlock(player);
        Block recentTouch  = PortalContactTracker.recentlyTouchedPortal(player);
        // The live result wins, but the recent result is looked up anyway so the log below shows
        // both.
        Block touched      = liveTouch != null ? liveTouch : recentTouch;

        LOGGER.info("[PortalFX] contact check: live={} recent={} -> using={}",
            liveTouch, recentTouch, touched);

        if (touched == null)
        {
            LOGGER.info("[PortalFX] no portal contact found — NOT sending transition payload");
            return;
        }

        if (touched == Blocks.NETHER_PORTAL)
        {
            LOGGER.info("[PortalFX] nether travel — already signalled by mixin, skipping");
            return;
        }

        // Both lookups can only yield a nether or end portal block, so anything reaching here is
        // an end portal and the ordinal is fixed.
        int ordinal = 1; // end portal

        LOGGER.info("[PortalFX] sending transition payload, ordinal={}", ordinal);

        PacketDistributor.sendToPlayer(
            player,
            new PortalTransitionPayload(ordinal)
        );
    }

    /**
     * Returns the first nether or end portal block in any cell the bounding box overlaps, or null.
     * Cells are visited in x, then y, then z order, so the lowest cell wins if both portal kinds
     * overlap.
     */
    private static Block findTouchedPortalBlock(ServerPlayer player)
    {
        var box = player.getBoundingBox();
        double eps = 1.0e-5D;

        // The epsilon keeps a face lying exactly on a block boundary from claiming the next cell.
        // For example, maxX 5.0 gives floor(4.99999) = 4, not 5.
        int minX = (int) Math.floor(box.minX + eps);
        int maxX = (int) Math.floor(box.maxX - eps);
        int minY = (int) Math.floor(box.minY + eps);
        int maxY = (int) Math.floor(box.maxY - eps);
        int minZ = (int) Math.floor(box.minZ + eps);
        int maxZ = (int) Math.floor(box.maxZ - eps);

        // One mutable position is reused for every cell instead of allocating a new one each time.
        var mpos = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++)
        for (int y = minY; y <= maxY; y++)
        for (int z = minZ; z <= maxZ; z++)
        {
            mpos.set(x, y, z);
            Block block = player.level().getBlockState(mpos).getBlock();
            if (block == Blocks.NETHER_PORTAL || block == Blocks.END_PORTAL)
                return block;
        }

        return null;
    }
}
