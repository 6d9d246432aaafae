/*
 * Every ninth client tick, samples blocks around the player for nether portal blocks and puts two
 * pink dust particles inside each one found, stopping after 40 blocks per pass; spawnGlow handles
 * the particles for a single block.
 */
package com.example.portalfx.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

/**
 * Renders a slow shimmer of dust particles around nether portal blocks near the player,
 * to give the swirl more visual presence. Only draws near the player to keep perf cheap.
 */
public class PortalAmbientGlow {

    private static final Random RNG = new Random();
    /**
     * Static, so every instance shares this count of ticks left before the next scan.
     */
    private static int particleCooldown = 0;

    private static final DustParticleOptions GLOW_DUST =
            new DustParticleOptions(new Vector3f(0.95f, 0.15f, 0.35f), 1.6f);
    private static final DustParticleOptions GLOW_DUST_BRIGHT =
            new DustParticleOptions(new Vector3f(1.0f, 0.55f, 0.65f), 2.1f);

    private static final int SCAN_RADIUS = 20;
    private static final int SCAN_INTERVAL = 8;
    private static final int MAX_PORTAL_BLOCKS = 40;

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // The test reads the value before the decrement: after a scan sets 8, the next eight ticks
        // count down to 0 and return, and the ninth sees 0 and scans.
        if (particleCooldown-- > 0) return;
        particleCooldown = SCAN_INTERVAL;

        BlockPos playerPos = mc.player.blockPosition();
        int found = 0;

        // Steps of 2 on each axis test at most 21 x 21 x 9 = 3969 positions, all at even offsets
        // from the player, and every loop stops once 40 portal blocks are found.
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS && found < MAX_PORTAL_BLOCKS; dx += 2) {
            for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS && found < MAX_PORTAL_BLOCKS; dz += 2) {
                for (int dy = -8; dy <= 8 && found < MAX_PORTAL_BLOCKS; dy += 2) {
                    BlockPos pos = playerPos.offset(dx, dy, dz);
                    if (!mc.level.isLoaded(pos)) continue;
                    if (mc.level.getBlockState(pos).getBlock() == Blocks.NETHER_PORTAL) {
                        found++;
                        spawnGlow(mc, pos);
                    }
                }
            }
        }
    }

    private static void spawnGlow(Minecraft mc, BlockPos pos) {
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;

        for (int i = 0; i < 2; i++) {
            // Each offset falls in [-0.45, 0.45), so the particle stays inside the block.
            double ox = (RNG.nextDouble() - 0.5) * 0.9;
            double oy = (RNG.nextDouble() - 0.5) * 0.9;
            double oz = (RNG.nextDouble() - 0.5) * 0.9;
            // One particle in six uses the larger, paler dust.
            boolean bright = (RNG.nextInt(6) == 0);
            mc.level.addParticle(bright ? GLOW_DUST_BRIGHT : GLOW_DUST,
                    cx + ox, cy + oy, cz + oz, 0, 0, 0);
        }
    }
}
