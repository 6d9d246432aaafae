/*
 * Checks the loaded mod end to end: a payload sent to the player reaches the client overlay, and
 * the payload's stream codec writes and reads back the portal type number.
 */
package com.example.portalfx;

import static com.example.portalfx.client.PortalOverlayState.Phase.FADING_IN;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.portalfx.client.PortalOverlayState;
import com.example.portalfx.network.PortalTransitionPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PortalFXModTest {

    /**
     * Ordinal 0 starts a nether overlay with the travel sound, and one client tick then brings
     * tickCounter to 1.
     */
    @Test
    void loadedModTakesAStartPayloadThroughItsCodecAndTicksTheOverlay() {
        ServerPlayer player = TestGame.scene(0.5, 64, 0.5, Level.OVERWORLD, Level.NETHER);

        PacketDistributor.sendToPlayer(player, new PortalTransitionPayload(0));

        assertEquals(FADING_IN, PortalOverlayState.phase);
        assertEquals(PortalOverlayState.PortalType.NETHER, PortalOverlayState.portalType);
        assertEquals(List.of(SoundEvents.PORTAL_TRAVEL), TestGame.sounds());
        TestGame.clientTicks(1);
        assertEquals(1, PortalOverlayState.tickCounter);
    }

    /**
     * VarInt uses seven bits per byte, so 300 takes two bytes, 0xAC then 0x02, and decodes back to
     * 300.
     */
    @Test
    void payloadCodecGivesBackAnOrdinalThatTakesTwoVarIntBytes() {
        ByteBuf wire = Unpooled.buffer();
        PortalTransitionPayload.STREAM_CODEC.encode(wire, new PortalTransitionPayload(300));

        assertEquals(2, wire.readableBytes());
        assertEquals(300, PortalTransitionPayload.STREAM_CODEC.decode(wire).portalTypeOrdinal());
    }
}
