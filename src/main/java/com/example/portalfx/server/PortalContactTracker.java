package com.example.portalfx.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Records when a player was last in contact with a portal block.
 *
 * We store the *block type* and the *tick number* at which the player
 * was last seen inside a portal. Callers can fall back on this if a
 * live collision check comes back empty.
 *
 * A player is considered "in the portal" if they were detected within
 * the last TOLERANCE_TICKS ticks (20 ticks = 1 second).
 */
public class PortalContactTracker
{
    /** How many ticks a "last seen in portal" record stays valid. */
    private static final int TOLERANCE_TICKS = 20;

    private record Touch(Block block, int tick) {}

    /**
     * Static state shared by every instance; entries are never removed, so a player who has left
     * keeps the last record.
     */
    private static final Map<UUID, Touch> lastTouch = new HashMap<>();
    /**
     * Counts only the ticks seen by this listener, starting at 0, not the world's game time.
     */
    private static int currentTick = 0;

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event)
    {
        // Advance before recording so the touches from this tick carry the new tick number.
        currentTick++;

        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers())
        {
            Block touched = findTouchedPortalBlock(player);
            // Misses never overwrite an entry, so the last positive contact survives until it ages
            // out.
            if (touched != null)
                lastTouch.put(player.getUUID(), new Touch(touched, currentTick));
        }
    }

    /**
     * Returns the portal block this player was most recently confirmed
     * to be inside, or null if it has been too long since contact.
     */
    public static Block recentlyTouchedPortal(ServerPlayer player)
    {
        Touch touch = lastTouch.get(player.getUUID());
        if (touch == null) return null;
        // A touch recorded at tick 100 is still reported at tick 120 (difference 20) and dropped
        // from tick 121.
        if (currentTick - touch.tick() > TOLERANCE_TICKS) return null;
        return touch.block();
    }

    private static Block findTouchedPortalBlock(ServerPlayer player)
    {
        var box = player.getBoundingBox();
        // Shrinking the box slightly keeps a face that lies exactly on a block boundary, e.g. maxX
        // = 5.0, from also counting block 5.
        double eps = 1.0e-5D;

        int minX = (int) Math.floor(box.minX + eps);
        int maxX = (int) Math.floor(box.maxX - eps);
        int minY = (int) Math.floor(box.minY + eps);
        int maxY = (int) Math.floor(box.maxY - eps);
        int minZ = (int) Math.floor(box.minZ + eps);
        int maxZ = (int) Math.floor(box.maxZ - eps);

        var mpos = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++)
        for (int y = minY; y <= maxY; y++)
        for (int z = minZ; z <= maxZ; z++)
        {
            mpos.set(x, y, z);
            Block block = player.level().getBlockState(mpos).getBlock();
            // The first portal found wins; a box touching both kinds reports whichever comes first
            // in x, y, z order.
            if (block == Blocks.NETHER_PORTAL || block == Blocks.END_PORTAL)
                return block;
        }

        return null;
    }
}
