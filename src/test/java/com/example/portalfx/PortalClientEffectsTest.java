/*
 * Checks the client-side effects by writing the overlay state by hand and posting client events
 * through TestGame. The GUI pass draws the overlay into an image, the viewport events bend the
 * camera and field of view, and movement input and the client tick freeze the player. Client ticks
 * put particles near portals, and the outline event hides nether portal outlines. Each test first
 * builds a scene with TestGame.scene.
 */
package com.example.portalfx;

import static com.example.portalfx.TestGame.MC;
import static com.example.portalfx.TestGame.clientTicks;
import static com.example.portalfx.TestGame.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.portalfx.client.PortalOverlayState;
import com.example.portalfx.client.PortalOverlayState.Phase;
import com.example.portalfx.client.PortalOverlayState.PortalType;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.junit.jupiter.api.Test;

class PortalClientEffectsTest {

    /**
     * tickCounter is pinned at 3, so drawn frames and effects don't depend on how many ticks an
     * earlier call ran.
     */
    private static void overlay(Phase phase, PortalType type, float progress) {
        PortalOverlayState.phase = phase;
        PortalOverlayState.portalType = type;
        PortalOverlayState.phaseProgress = progress;
        PortalOverlayState.tickCounter = 3;
    }

    /**
     * The image starts fully transparent, so any pixel that is not zero was drawn by a
     * RenderGuiEvent.Post listener.
     */
    private static BufferedImage frame(Phase phase, PortalType type, float progress) {
        overlay(phase, type, progress);
        BufferedImage image = new BufferedImage(MC.getWindow().getGuiScaledWidth(), MC.getWindow().getGuiScaledHeight(),
                BufferedImage.TYPE_INT_ARGB);
        post(new RenderGuiEvent.Post(new GuiGraphics(image)));
        return image;
    }

    /**
     * getRGB fills one packed ARGB int per pixel, row by row, with the row stride equal to the
     * width.
     */
    private static IntStream pixels(BufferedImage image) {
        return IntStream.of(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
    }

    @Test
    void overlayDrawsBlackFadesAndEachDimensionsAnimation() {
        TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD);
        // With no phase nothing is drawn, so every pixel stays 0.
        assertTrue(pixels(frame(Phase.NONE, PortalType.NONE, 0f)).allMatch(p -> p == 0));

        // Alpha is the top byte, read with >>> 24. While fading in, alpha rises with progress but
        // stays strictly between 0 and 255 at 0.25 and 0.75. The late pixel's colour bits are all
        // 0.
        int fadeInEarly = frame(Phase.FADING_IN, PortalType.NETHER, 0.25f).getRGB(5, 5);
        int fadeInLate = frame(Phase.FADING_IN, PortalType.NETHER, 0.75f).getRGB(5, 5);
        assertEquals(0, fadeInLate & 0xFFFFFF, "black");
        assertTrue(0 < fadeInEarly >>> 24 && fadeInEarly >>> 24 < fadeInLate >>> 24 && fadeInLate >>> 24 < 255);

        // While animating, every pixel is opaque. The nether frame must hold at least one strongly
        // red pixel, with red above 150 and green below 100.
        BufferedImage nether = frame(Phase.ANIMATING, PortalType.NETHER, 0.3f);
        assertTrue(pixels(nether).allMatch(p -> p >>> 24 == 255), "solid");
        assertTrue(pixels(nether).anyMatch(p -> (p >> 16 & 0xFF) > 150 && (p >> 8 & 0xFF) < 100), "red shards");
        BufferedImage end = frame(Phase.ANIMATING, PortalType.END, 0.6f);
        assertTrue(pixels(end).allMatch(p -> p >>> 24 == 255), "solid");
        // The end frame must have more than 10,000 pixels of exactly this colour.
        assertTrue(pixels(end).filter(p -> p == 0xFF04000E).count() > 10_000, "the oval's void");

        // Fading out mirrors fading in: alpha falls as progress grows and stays strictly inside
        // 0..255.
        int fadeOutEarly = frame(Phase.FADING_OUT, PortalType.NETHER, 0.25f).getRGB(5, 5);
        int fadeOutLate = frame(Phase.FADING_OUT, PortalType.NETHER, 0.75f).getRGB(5, 5);
        assertTrue(255 > fadeOutEarly >>> 24 && fadeOutEarly >>> 24 > fadeOutLate >>> 24 && fadeOutLate >>> 24 > 0);
    }

    /**
     * A nether overlay fading in moves yaw, pitch and roll but leaves the field of view alone. An
     * end overlay fading in narrows the field of view but leaves yaw alone. Once ANIMATING, both
     * types pass angles 10, 20, 0 and field of view 70 through unchanged.
     */
    @Test
    void cameraShakesForNetherAndNarrowsForEndOnlyWhileFadingIn() {
        TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD);
        overlay(Phase.FADING_IN, PortalType.NETHER, 0.5f);
        var shaken = post(new ViewportEvent.ComputeCameraAngles(10f, 20f, 0f));
        assertNotEquals(10f, shaken.getYaw());
        assertNotEquals(20f, shaken.getPitch());
        assertNotEquals(0f, shaken.getRoll());
        assertEquals(70.0, post(new ViewportEvent.ComputeFov(70.0)).getFOV());

        overlay(Phase.FADING_IN, PortalType.END, 0.5f);
        assertTrue(post(new ViewportEvent.ComputeFov(70.0)).getFOV() < 70.0);
        assertEquals(10f, post(new ViewportEvent.ComputeCameraAngles(10f, 20f, 0f)).getYaw());

        for (PortalType type : List.of(PortalType.NETHER, PortalType.END)) {
            overlay(Phase.ANIMATING, type, 0.5f);
            var angles = post(new ViewportEvent.ComputeCameraAngles(10f, 20f, 0f));
            assertEquals(List.of(10f, 20f, 0f), List.of(angles.getYaw(), angles.getPitch(), angles.getRoll()));
            assertEquals(70.0, post(new ViewportEvent.ComputeFov(70.0)).getFOV());
        }
    }

    /**
     * Sets four keys and both impulses, so the test can see each one cleared.
     */
    private static Input heldKeys() {
        Input input = new Input();
        input.up = input.left = input.jumping = input.shiftKeyDown = true;
        input.forwardImpulse = 1f;
        input.leftImpulse = 1f;
        return input;
    }

    /**
     * In FADING_IN and ANIMATING, the movement event clears every key and impulse. The client
     * tick's Pre step then turns gravity off and zeroes velocity, fall distance and sprinting, all
     * of which the test set first. In FADING_OUT the input passes through and gravity comes back.
     */
    @Test
    void freezeHoldsThePlayerWhileFadingInOrAnimating() {
        TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD);
        for (Phase phase : List.of(Phase.FADING_IN, Phase.ANIMATING)) {
            overlay(phase, PortalType.NETHER, 0.5f);
            MC.player.setDeltaMovement(new Vec3(0.2, -0.4, 0));
            MC.player.setSprinting(true);
            MC.player.fallDistance = 3f;
            Input input = post(new MovementInputUpdateEvent(heldKeys())).getInput();
            post(new ClientTickEvent.Pre());

            assertFalse(input.up || input.left || input.jumping || input.shiftKeyDown, phase.name());
            assertEquals(0f, input.forwardImpulse + input.leftImpulse);
            assertTrue(MC.player.isNoGravity());
            assertEquals(Vec3.ZERO, MC.player.getDeltaMovement());
            assertEquals(0f, MC.player.fallDistance);
            assertFalse(MC.player.isSprinting());
        }
        overlay(Phase.FADING_OUT, PortalType.NETHER, 0.5f);
        assertTrue(post(new MovementInputUpdateEvent(heldKeys())).getInput().up);
        post(new ClientTickEvent.Pre());
        assertFalse(MC.player.isNoGravity());
    }

    /**
     * A three-block portal column at z = 4, 3.5 blocks from the player, should get dust once every
     * nine client ticks, and none once the blocks are gone.
     */
    @Test
    void ambientGlowPutsDustAroundNearbyNetherPortalsEveryNinthTick() {
        TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD);
        List<BlockPos> portal = List.of(new BlockPos(0, 64, 4), new BlockPos(0, 65, 4), new BlockPos(0, 66, 4));
        portal.forEach(pos -> MC.level.setBlockAndUpdate(pos, Blocks.NETHER_PORTAL.defaultBlockState()));
        // Runs up to 9 ticks until the first particles appear, since the test can't know where in
        // the nine-tick cycle it starts.
        for (int i = 0; i < 9 && MC.level.particles.isEmpty(); i++) clientTicks(1);

        assertFalse(MC.level.particles.isEmpty());
        // Each particle must be dust within 0.45 of some portal block's centre on every axis, so
        // it lies inside that block.
        assertTrue(MC.level.particles.stream().allMatch(p -> p.options() instanceof DustParticleOptions
                && portal.stream().anyMatch(pos -> Math.abs(p.x() - pos.getX() - 0.5) <= 0.45
                        && Math.abs(p.y() - pos.getY() - 0.5) <= 0.45 && Math.abs(p.z() - pos.getZ() - 0.5) <= 0.45)));
        MC.level.particles.clear();
        // After clearing, 8 ticks give nothing and the 9th gives particles again.
        clientTicks(8);
        assertTrue(MC.level.particles.isEmpty());
        clientTicks(1);
        assertFalse(MC.level.particles.isEmpty());

        portal.forEach(pos -> MC.level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()));
        MC.level.particles.clear();
        clientTicks(9);
        assertTrue(MC.level.particles.isEmpty());
    }

    /**
     * Builds two 3 by 3 end portals at y 60. floor(c) - 1 + i % 3 spans x 4..6 for centre 5.5 and
     * x -8..-6 for centre -6.5, so each centre is the middle of its square. After 42 ticks every
     * particle is a PORTAL particle at y 60.75 within 1.575 of one centre, and each centre has at
     * least one, so each portal gets its own swirl.
     */
    @Test
    void endSwirlCirclesTheCentreOfEachSeparateEndPortal() {
        TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD);
        double[][] centres = {{5.5, 5.5}, {-6.5, -6.5}};
        for (double[] c : centres) {
            for (int i = 0; i < 9; i++) {
                MC.level.setBlockAndUpdate(new BlockPos((int) Math.floor(c[0]) - 1 + i % 3, 60, (int) Math.floor(c[1]) - 1 + i / 3),
                        Blocks.END_PORTAL.defaultBlockState());
            }
        }
        clientTicks(42);

        assertTrue(MC.level.particles.stream().allMatch(p -> p.options() == ParticleTypes.PORTAL && p.y() == 60.75));
        for (double[] c : centres) {
            assertTrue(MC.level.particles.stream().anyMatch(p -> Math.hypot(p.x() - c[0], p.z() - c[1]) <= 1.575));
        }
        assertTrue(MC.level.particles.stream().allMatch(p -> Math.hypot(p.x() - centres[0][0], p.z() - centres[0][1]) <= 1.575
                || Math.hypot(p.x() - centres[1][0], p.z() - centres[1][1]) <= 1.575));
    }

    /**
     * Only the nether portal's outline event comes back cancelled; the end portal and the air
     * block east of it keep their outlines.
     */
    @Test
    void outlineIsHiddenOnNetherPortalBlocksOnly() {
        TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD);
        BlockPos nether = new BlockPos(0, 70, 0), end = nether.east(), air = end.east();
        MC.level.setBlockAndUpdate(nether, Blocks.NETHER_PORTAL.defaultBlockState());
        MC.level.setBlockAndUpdate(end, Blocks.END_PORTAL.defaultBlockState());

        assertTrue(post(new RenderHighlightEvent.Block(new BlockHitResult(nether))).isCanceled());
        assertFalse(post(new RenderHighlightEvent.Block(new BlockHitResult(end))).isCanceled());
        assertFalse(post(new RenderHighlightEvent.Block(new BlockHitResult(air))).isCanceled());
    }
}
