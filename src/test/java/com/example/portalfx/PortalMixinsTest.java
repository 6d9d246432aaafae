/*
 * Calls the game's own block and renderer methods and checks what the mod's mixins change in them.
 * Covered are the nether portal's wait time and destination lookup for players, whether vanilla
 * screen effects run, and the end portal's animation particles. Each test builds a scene first,
 * and the lookup test builds three.
 */
package com.example.portalfx;

import static com.example.portalfx.TestGame.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.portalfx.client.PortalOverlayState;
import com.example.portalfx.client.PortalOverlayState.Phase;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The mixins as the game meets them: through the woven game classes. */
class PortalMixinsTest {

    /**
     * For a player, the nether portal's transition time is 0, so travel is tried on the first tick
     * inside the portal.
     */
    @Test
    void netherPortalIsInstantForAPlayer() {
        ServerPlayer player = TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD, Level.NETHER);

        assertEquals(0, Blocks.NETHER_PORTAL.getPortalTransitionTime((ServerLevel) player.level(), player));
    }

    /**
     * With a nether level, the lookup returns a destination and starts a nether overlay. Without
     * one, it returns null and the overlay goes to FADING_OUT. For a plain entity the overlay
     * stays NONE and no sound plays.
     */
    @Test
    void destinationLookupSignalsStartThenCancelWhenNullToPlayersOnly() {
        ServerPlayer player = TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD, Level.NETHER);
        assertNotNull(Blocks.NETHER_PORTAL.getPortalDestination((ServerLevel) player.level(), player, player.blockPosition()));
        assertEquals(Phase.FADING_IN, PortalOverlayState.phase);
        assertEquals(PortalOverlayState.PortalType.NETHER, PortalOverlayState.portalType);

        player = TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD);
        assertNull(Blocks.NETHER_PORTAL.getPortalDestination((ServerLevel) player.level(), player, player.blockPosition()));
        assertEquals(Phase.FADING_OUT, PortalOverlayState.phase);

        player = TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD, Level.NETHER);
        Entity pig = new Entity(player.level(), 0.5, 64, 0.5);
        Blocks.NETHER_PORTAL.getPortalDestination((ServerLevel) player.level(), pig, pig.blockPosition());
        assertEquals(Phase.NONE, PortalOverlayState.phase);
        assertTrue(TestGame.sounds().isEmpty());
    }

    /**
     * Tries each phase in turn: ScreenEffectRenderer.passes rises by 1 only in NONE and by 0 in
     * every other phase.
     */
    @Test
    void vanillaScreenEffectsRunOnlyWhileTheOverlayIsIdle() {
        TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD);
        for (Phase phase : Phase.values()) {
            PortalOverlayState.phase = phase;
            int before = ScreenEffectRenderer.passes;
            ScreenEffectRenderer.renderScreenEffect(MC, new PoseStack());
            assertEquals(phase == Phase.NONE ? 1 : 0, ScreenEffectRenderer.passes - before, phase.name());
        }
    }

    /**
     * One end portal block's animation tick must leave the particle list completely empty.
     */
    @Test
    void endPortalAnimationAddsNoSmoke() {
        TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD);
        BlockPos pos = new BlockPos(0, 64, 3);
        MC.level.setBlockAndUpdate(pos, Blocks.END_PORTAL.defaultBlockState());

        Blocks.END_PORTAL.animateTick(MC.level.getBlockState(pos), MC.level, pos);

        assertTrue(MC.level.particles.isEmpty());
    }
}
