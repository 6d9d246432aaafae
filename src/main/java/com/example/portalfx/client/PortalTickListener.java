package com.example.portalfx.client;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Ticks the state machine **only** once the client is live in a world.
 *
 * While there is no player or level, the phase is forced back to NONE.
 * As soon as mc.player and mc.level are non-null, ticking starts.
 */
public class PortalTickListener {

    /**
     * Counts ticks of confirmed portal contact; reset to 0 whenever the client has no world or the
     * player is out of a portal.
     */
    private static int touchConfirmTicks = 0;

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // With no player or level there is nothing to render or probe, so the overlay state is
        // cleared (the cooldown kept) and the counter zeroed before any access to mc.player or
        // mc.level below.
        if (mc.player == null || mc.level == null) {
            boolean cooldown = PortalOverlayState.cooldownActive;
            PortalOverlayState.reset();
            PortalOverlayState.cooldownActive = cooldown;
            touchConfirmTicks = 0;
            return;
        }

        // ── Screen interference guard ───────────────────────────────────────

        // If the overlay is active and the game dropped into ReceivingLevelScreen,
        // clear it immediately so the overlay stays visible.
        if (PortalOverlayState.phase != PortalOverlayState.Phase.NONE
                && mc.screen instanceof ReceivingLevelScreen) {
            // Closing the loading screen is what keeps the overlay visible; this runs every tick
            // while a phase is active, so a reopened screen is closed again.
            mc.setScreen(null);
        }

        // ── Portal-touch detection ──────────────────────────────────────────

        // We deflate the player bounding box slightly to avoid matching blocks
        // that only touch the edge.
        Block touchedPortal = findTouchedPortal(mc);

        boolean inPortal = touchedPortal != null;

        // Clear cooldown when player actually leaves the portal.
        if (PortalOverlayState.cooldownActive && !inPortal) {
            // The cooldown only clears on leaving contact, so standing in the portal after a
            // transition cannot restart it.
            PortalOverlayState.cooldownActive = false;
        }

            // Reset the touch counter whenever the player is not touching a portal
            if (!inPortal) {
                touchConfirmTicks = 0;
            }

        // ── Tick the state machine ──────────────────────────────────────────

        if (PortalOverlayState.phase == PortalOverlayState.Phase.NONE) return;

        // tickCounter counts ticks within the current phase; each phase change below sets it back
        // to 0.
        PortalOverlayState.tickCounter++;
        PortalOverlayState.lastTickNanos = System.nanoTime();

        switch (PortalOverlayState.phase) {
            case FADING_IN          -> {
                // Fade-in spans 6 ticks: progress rises 1/6, 2/6 ... and is clamped at 1, e.g.
                // tick 3 gives 0.5.
                PortalOverlayState.phaseProgress =
                        Math.min(1f, (float) PortalOverlayState.tickCounter
                                / PortalOverlayState.FADE_IN_TICKS);
                if (PortalOverlayState.tickCounter >= PortalOverlayState.FADE_IN_TICKS) {
                    PortalOverlayState.phase = PortalOverlayState.Phase.ANIMATING;
                    PortalOverlayState.tickCounter = 0;
                    PortalOverlayState.phaseProgress = 0f;
                    // The burst sound plays once, on the single tick that switches FADING_IN to
                    // ANIMATING.
                    PortalSounds.onBurst(PortalOverlayState.portalType);
                }
            }
            case ANIMATING       -> {
                // Animation spans 60 ticks; after that progress stays pinned at 1 while the
                // arrival and chunk waits run.
                PortalOverlayState.phaseProgress =
                        Math.min(1f, (float) PortalOverlayState.tickCounter
                                / PortalOverlayState.ANIMATE_TICKS);
                if (PortalOverlayState.tickCounter >= PortalOverlayState.ANIMATE_TICKS) {
                    // Wait for nether arrival — detect by level identity change
                    if (PortalOverlayState.awaitingArrival) {
                        // A different ClientLevel instance than the one saved at start is taken as
                        // proof that the dimension change happened, and counts as server
                        // confirmation.
                        if (mc.level != PortalOverlayState.startLevel) {
                            // Client level changed → we've arrived in the nether/end
                            LogUtils.getLogger()
                                    .info("[PortalFX] CLIENT nether arrival detected after {} extra ticks",
                                            PortalOverlayState.arrivalWaitTicks);
                            PortalOverlayState.awaitingArrival = false;
                            PortalOverlayState.confirmedByServer = true;
                        } else {
                            PortalOverlayState.arrivalWaitTicks++;
                            PortalOverlayState.phaseProgress = 1f;
                            // Give up after 400 ticks (~20s)
                            if (PortalOverlayState.arrivalWaitTicks >= PortalOverlayState.MAX_ARRIVAL_WAIT_TICKS) {
                                LogUtils.getLogger()
                                        .info("[PortalFX] CLIENT gave up waiting for nether arrival after {} ticks",
                                                PortalOverlayState.arrivalWaitTicks);
                                // After 400 waiting ticks (about 20 s at 20 ticks/s) with the same
                                // level, the transition is cancelled.
                                PortalOverlayState.cancelUnconfirmed();
                            }
                            return;
                        }
                    }

                    // If the server never confirmed the transition, cancel after waiting up to 200 ticks
                    if (!PortalOverlayState.confirmedByServer) {
                        // chunkWaitTicks is shared with the chunk wait below, so both waits
                        // together are capped at 200 ticks.
                        if (PortalOverlayState.chunkWaitTicks < PortalOverlayState.MAX_CONFIRM_WAIT_TICKS) {
                            PortalOverlayState.chunkWaitTicks++;
                            PortalOverlayState.phaseProgress = 1f;
                            return;
                        }
                        LogUtils.getLogger()
                                .info("[PortalFX] CLIENT cancelling unconfirmed transition after {} ticks (type={})",
                                        PortalOverlayState.chunkWaitTicks, PortalOverlayState.portalType);
                        PortalOverlayState.cancelUnconfirmed();
                        return;
                    }

                    // Wait until nearby chunks are loaded before revealing
                    if (!areNearbyChunksLoaded(mc) && PortalOverlayState.chunkWaitTicks < PortalOverlayState.MAX_CHUNK_WAIT_TICKS) {
                        PortalOverlayState.chunkWaitTicks++;
                        PortalOverlayState.phaseProgress = 1f;
                        return;
                    }
                    LogUtils.getLogger()
                            .info("[PortalFX] CLIENT transition completing normally (confirmed, chunks ready)");
                    PortalOverlayState.phase = PortalOverlayState.Phase.FADING_OUT;
                    PortalOverlayState.tickCounter = 0;
                    PortalOverlayState.phaseProgress = 0f;
                    PortalSounds.onArrive(PortalOverlayState.portalType);
                }
            }
            case FADING_OUT      -> {
                // Fade-out spans 14 ticks, then reset() clears all overlay state back to NONE.
                PortalOverlayState.phaseProgress =
                        Math.min(1f, (float) PortalOverlayState.tickCounter
                                / PortalOverlayState.FADE_OUT_TICKS);
                if (PortalOverlayState.tickCounter >= PortalOverlayState.FADE_OUT_TICKS) {
                    PortalOverlayState.reset();
                }
            }
        }
    }

    /**
     * Returns the portal Block the client player is currently touching,
     * or null if not touching any portal. Returns the specific Block
     * ({@link Blocks#NETHER_PORTAL} or {@link Blocks#END_PORTAL}),
     * NOT just some opaque portal BlockState.
     */
    private static Block findTouchedPortal(Minecraft mc) {
        // Shrinking X and Z by 0.08 per side ignores portal blocks that only graze the box edge; Y
        // is kept so feet and head blocks still count.
        AABB box = mc.player.getBoundingBox().deflate(0.08, 0.0, 0.08);

        // Use floor consistently with a tiny inset to avoid edge rounding.
        double eps = 1e-5;
        // The epsilon keeps a face lying exactly on a block boundary from pulling in the
        // neighbouring block, e.g. maxX 5.0 gives block 4, not 5.
        int minX = (int) Math.floor(box.minX + eps);
        int maxX = (int) Math.floor(box.maxX - eps);
        int minY = (int) Math.floor(box.minY + eps);
        int maxY = (int) Math.floor(box.maxY - eps);
        int minZ = (int) Math.floor(box.minZ + eps);
        int maxZ = (int) Math.floor(box.maxZ - eps);

        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    mpos.set(x, y, z);
                    // Unloaded positions are skipped so that the probe does not read block state
                    // for chunks the client does not have.
                    if (mc.level.isLoaded(mpos)) {
                        Block b = mc.level.getBlockState(mpos).getBlock();
                        if (b == Blocks.NETHER_PORTAL || b == Blocks.END_PORTAL) {
                            // The first match wins; nether portal and end portal are told apart by
                            // the caller from the returned Block.
                            return b;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true once the player's position and eight sample points
     * 48 blocks (3 chunks) away around it are all loaded.
     */
    private static boolean areNearbyChunksLoaded(Minecraft mc) {
        BlockPos center = mc.player.blockPosition();
        int r = 48;
        // Centre plus the four axis and four diagonal points at 48 blocks, i.e. three 16-block
        // chunks out in each direction.
        int[][] offsets = {{0,0}, {r,0}, {-r,0}, {0,r}, {0,-r}, {r,r}, {r,-r}, {-r,r}, {-r,-r}};
        for (int[] off : offsets) {
            if (!mc.level.isLoaded(center.offset(off[0], 0, off[1]))) {
                return false;
            }
        }
        return true;
    }
}
