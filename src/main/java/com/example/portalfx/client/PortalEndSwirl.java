/*
 * Swirls purple portal particles over clusters of end portal blocks near the player. Every 21
 * ticks, rescan searches a 33 x 33 x 13 box, groups horizontally touching blocks into clusters and
 * stores each cluster's center, height and radius in the shared portals list. On every tick
 * between rescans, the tick handler reads that list and, for each cluster, spawns two particles on
 * opposite arms of a rotating spiral half the time.
 */
package com.example.portalfx.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Spawns purple portal particles in a two-armed swirl over end portal blocks near the player.
 */
public class PortalEndSwirl {

    private static final Random RNG = new Random();
    private static final int SCAN_RADIUS = 16;
    private static final int SCAN_INTERVAL = 20;
    private static final int MAX_BLOCKS = 200;

    private static int cooldown = 0;
    private static long tickCount = 0;
    /**
     * Each entry is {center x, particle y, center z, radius}, written only by rescan and read each
     * tick.
     */
    private static final List<double[]> portals = new ArrayList<>();

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            // Emptying the list here keeps clusters from a world that is no longer present from
            // being drawn later.
            portals.clear();
            return;
        }
        tickCount++;

        // Starting at 0 makes the first tick with a player rescan at once; after that, the 20
        // ticks that count down from 20 are skipped, so a rescan runs once every 21 ticks.
        if (cooldown-- <= 0) {
            cooldown = SCAN_INTERVAL;
            rescan(mc);
        }

        for (double[] p : portals) {
            double cx = p[0], y = p[1], cz = p[2], radius = p[3];
            // The angle grows 0.12 radians per tick, so a full turn takes about 52 ticks.
            double base = tickCount * 0.12;

            // Subtle: two particles per portal on roughly every other tick, not every tick
            if (RNG.nextInt(2) != 0) continue;

            for (int arm = 0; arm < 2; arm++) {
                double frac = RNG.nextDouble();
                // The radius ranges from 0.3 to 0.3 + 0.85 x radius; a 3 x 3 portal (radius 1.5)
                // gives 0.3 to about 1.58.
                double r = 0.3 + frac * (radius * 0.85);
                // Adding pi puts the second arm opposite the first, and frac x 2.5 rotates outer
                // points further, which bends each arm into a spiral.
                double ang = base + arm * Math.PI + frac * 2.5;
                double px = cx + Math.cos(ang) * r;
                double pz = cz + Math.sin(ang) * r;
                // (-sin, cos) is the tangent in the direction of increasing angle, so particles
                // drift along the rotation.
                double vx = -Math.sin(ang) * 0.35;
                double vz = Math.cos(ang) * 0.35;
                mc.level.addParticle(ParticleTypes.PORTAL, px, y, pz, vx, 0.1, vz);
            }
        }
    }

    private static void rescan(Minecraft mc) {
        portals.clear();
        BlockPos c = mc.player.blockPosition();

        Set<BlockPos> found = new HashSet<>();
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS && found.size() < MAX_BLOCKS; dx++) {
            for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS && found.size() < MAX_BLOCKS; dz++) {
                // Thirteen layers from -6 to 6; only the two outer loops check the 200-block
                // limit.
                for (int dy = -6; dy <= 6; dy++) {
                    BlockPos pos = c.offset(dx, dy, dz);
                    if (!mc.level.isLoaded(pos)) continue;
                    if (mc.level.getBlockState(pos).getBlock() == Blocks.END_PORTAL) {
                        found.add(pos);
                    }
                }
            }
        }

        // Cluster contiguous blocks at each y so two separate portals get their own centers
        Set<BlockPos> seen = new HashSet<>();
        for (BlockPos start : found) {
            // seen.add returns false for a block already placed in an earlier cluster, so each
            // block is assigned to exactly one cluster.
            if (!seen.add(start)) continue;
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            queue.add(start);
            double sx = 0, sz = 0;
            int n = 0;
            int minX = start.getX(), maxX = start.getX();
            int minZ = start.getZ(), maxZ = start.getZ();
            while (!queue.isEmpty()) {
                BlockPos cur = queue.poll();
                sx += cur.getX() + 0.5;
                sz += cur.getZ() + 0.5;
                n++;
                minX = Math.min(minX, cur.getX()); maxX = Math.max(maxX, cur.getX());
                minZ = Math.min(minZ, cur.getZ()); maxZ = Math.max(maxZ, cur.getZ());

                // Only horizontal neighbours are followed, so each cluster lies on one y level,
                // and portals at different heights get separate centers.
                BlockPos[] nbs = { cur.north(), cur.south(), cur.east(), cur.west() };
                for (BlockPos nb : nbs) {
                    // Marking a block as seen before it is queued stops it from being queued
                    // twice.
                    if (found.contains(nb) && seen.add(nb)) queue.add(nb);
                }
            }
            // Half the longer side of the bounding box, capped at 4 below; a 3 x 3 frame interior
            // gives 1.5.
            double radius = Math.max(maxX - minX + 1, maxZ - minZ + 1) / 2.0;
            // start's y is the y of the whole cluster, since only horizontal neighbours join it.
            portals.add(new double[]{ sx / n, start.getY() + 0.75, sz / n, Math.min(radius, 4.0) });
        }
    }
}
