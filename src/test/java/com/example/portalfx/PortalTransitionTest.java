/*
 * Drives the client overlay through its phases from server signals: portal payloads sent with
 * PacketDistributor, client ticks, arrival in a new client level, and EntityTravelToDimensionEvent
 * for end portals. At each step the tests check the phase, portal type, tick counter, server
 * confirmation, cooldown and the order of the sounds.
 */
package com.example.portalfx;

import static com.example.portalfx.TestGame.MC;
import static com.example.portalfx.TestGame.clientTicks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.portalfx.client.PortalOverlayState;
import com.example.portalfx.client.PortalOverlayState.Phase;
import com.example.portalfx.client.PortalOverlayState.PortalType;
import com.example.portalfx.network.PortalTransitionPayload;

import java.util.List;

import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PortalTransitionTest {
    /**
     * Payload ordinals as these tests use them: 0 starts a nether overlay, 1 turns a running
     * overlay into a confirmed end overlay, and 2 cancels.
     */
    private static final int START = 0, END = 1, CANCEL = 2;

    private static void send(ServerPlayer player, int ordinal) {
        PacketDistributor.sendToPlayer(player, new PortalTransitionPayload(ordinal));
    }

    /**
     * Fading in lasts six ticks: the phase is still FADING_IN after 5 and ANIMATING after 6, with
     * the glass sound second. The animation waits for as long as the client level stays the same
     * object, here for 80 ticks.
     */
    @Test
    void netherTransitionRunsUntilArrivalAndLoadedChunks() {
        ServerPlayer player = TestGame.scene(1.0, 64, 0.5, Level.OVERWORLD, Level.NETHER);
        send(player, START);
        clientTicks(5);
        assertEquals(Phase.FADING_IN, PortalOverlayState.phase);
        clientTicks(1);
        assertEquals(Phase.ANIMATING, PortalOverlayState.phase);
        assertEquals(List.of(SoundEvents.PORTAL_TRAVEL, SoundEvents.GLASS_BREAK), TestGame.sounds());
        clientTicks(80);
        assertEquals(Phase.ANIMATING, PortalOverlayState.phase, "waits while the client level stays the same");

        // The player arrives in a nether portal on a new client level whose chunks have not come yet.
        ServerLevel nether = ((ServerLevel) player.level()).getServer().getLevel(Level.NETHER);
        nether.setBlockAndUpdate(new BlockPos(1, 64, 0), Blocks.NETHER_PORTAL.defaultBlockState());
        MC.level = new ClientLevel(nether);
        MC.player.moveTo(MC.level, 1.0, 64, 0.5);
        MC.setScreen(new ReceivingLevelScreen());
        // Within 3 ticks of arrival the receiving-level screen is closed.
        clientTicks(3);
        assertNull(MC.screen);
        send(player, CANCEL);
        assertEquals(Phase.ANIMATING, PortalOverlayState.phase, "arrived: a late cancel is ignored, chunks are awaited");
        // Once the chunks are loaded, the next tick starts FADING_OUT, with the big fall sound
        // third in the list.
        TestGame.loadChunksAround(MC.level, 1.0, 0.5);
        clientTicks(1);
        assertEquals(Phase.FADING_OUT, PortalOverlayState.phase);
        assertEquals(SoundEvents.PLAYER_BIG_FALL, TestGame.sounds().get(2));
        // Fading out ends on the 14th or 15th tick. Cooldown holds while the player stands in the
        // arrival portal and clears one tick after stepping 3 blocks away.
        clientTicks(13);
        assertEquals(Phase.FADING_OUT, PortalOverlayState.phase);
        clientTicks(2);
        assertEquals(Phase.NONE, PortalOverlayState.phase);
        assertTrue(PortalOverlayState.cooldownActive, "still in the portal");
        MC.player.moveTo(MC.level, 1.0, 64, 3.5);
        clientTicks(1);
        assertFalse(PortalOverlayState.cooldownActive);
    }

    /**
     * A second START while fading in leaves tickCounter at 3, and one while animating leaves the
     * phase as it is. CANCEL goes straight to FADING_OUT, and a START two ticks into fading out
     * restarts at FADING_IN with tickCounter 0.
     */
    @Test
    void startIsIgnoredWhileFadingInOrAnimatingAndRestartsAfterCancel() {
        ServerPlayer player = TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD, Level.NETHER);
        send(player, START);
        clientTicks(3);
        send(player, START);
        assertEquals(3, PortalOverlayState.tickCounter);
        clientTicks(5);
        send(player, START);
        assertEquals(Phase.ANIMATING, PortalOverlayState.phase);
        send(player, CANCEL);
        assertEquals(Phase.FADING_OUT, PortalOverlayState.phase);
        clientTicks(2);
        send(player, START);
        assertEquals(Phase.FADING_IN, PortalOverlayState.phase);
        assertEquals(0, PortalOverlayState.tickCounter);
    }

    /**
     * With no arrival, the overlay is still animating 464 client ticks after START, and tick 465
     * begins FADING_OUT.
     */
    @Test
    void netherOverlayGivesUpAfter400TicksWithoutArrival() {
        ServerPlayer player = TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD, Level.NETHER);
        send(player, START);
        clientTicks(6 + 59 + 399);
        assertEquals(Phase.ANIMATING, PortalOverlayState.phase);
        clientTicks(1);
        assertEquals(Phase.FADING_OUT, PortalOverlayState.phase);
    }

    /**
     * Posting the travel event while the player stands in an end portal starts an END overlay
     * already marked as confirmed by the server, with the enderman teleport sound.
     */
    @Test
    void travelFromAnEndPortalStartsAConfirmedEndOverlay() {
        ServerPlayer player = TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD, Level.END);
        player.level().setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.END_PORTAL.defaultBlockState());

        TestGame.post(new EntityTravelToDimensionEvent(player, Level.END));

        assertEquals(Phase.FADING_IN, PortalOverlayState.phase);
        assertEquals(PortalType.END, PortalOverlayState.portalType);
        assertTrue(PortalOverlayState.confirmedByServer);
        assertEquals(List.of(SoundEvents.ENDERMAN_TELEPORT), TestGame.sounds());
    }

    /**
     * One server tick in the end portal, then 20 ticks five blocks away, still counts as recent
     * contact. After a reset, a 21st tick makes the travel event start nothing.
     */
    @Test
    void recentEndPortalContactCountsFor20ServerTicks() {
        ServerPlayer player = TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD, Level.END);
        player.level().setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.END_PORTAL.defaultBlockState());
        TestGame.serverTicks(player, 1);
        player.moveTo(player.level(), 0.5, 64, 5.5);

        TestGame.serverTicks(player, 20);
        TestGame.post(new EntityTravelToDimensionEvent(player, Level.END));
        assertEquals(PortalType.END, PortalOverlayState.portalType);

        PortalOverlayState.reset();
        TestGame.serverTicks(player, 1);
        TestGame.post(new EntityTravelToDimensionEvent(player, Level.END));
        assertEquals(Phase.NONE, PortalOverlayState.phase);
    }

    /**
     * A cancelled travel event, an entity that is not a player, and a player standing in a nether
     * portal each leave the phase at NONE with no sound.
     */
    @Test
    void noEndSignalForCancelledTravelOtherEntitiesOrNetherPortals() {
        ServerPlayer player = TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD, Level.NETHER, Level.END);
        BlockPos feet = player.blockPosition();
        player.level().setBlockAndUpdate(feet, Blocks.END_PORTAL.defaultBlockState());
        EntityTravelToDimensionEvent cancelled = new EntityTravelToDimensionEvent(player, Level.END);
        cancelled.setCanceled(true);
        TestGame.post(cancelled);
        TestGame.post(new EntityTravelToDimensionEvent(new Entity(player.level(), 0.5, 64, 0.5), Level.END));
        player.level().setBlockAndUpdate(feet, Blocks.NETHER_PORTAL.defaultBlockState());
        TestGame.post(new EntityTravelToDimensionEvent(player, Level.NETHER));

        assertEquals(Phase.NONE, PortalOverlayState.phase);
        assertTrue(TestGame.sounds().isEmpty());
    }

    /**
     * END while fading in keeps the phase and a tickCounter of 2, and only switches the type to
     * END and marks the overlay confirmed.
     */
    @Test
    void endPayloadRetypesAndConfirmsARunningOverlay() {
        ServerPlayer player = TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD, Level.NETHER);
        send(player, START);
        clientTicks(2);
        send(player, END);

        assertEquals(Phase.FADING_IN, PortalOverlayState.phase);
        assertEquals(2, PortalOverlayState.tickCounter);
        assertEquals(PortalType.END, PortalOverlayState.portalType);
        assertTrue(PortalOverlayState.confirmedByServer);
    }
}
