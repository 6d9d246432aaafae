package com.example.portalfx;

import static com.example.portalfx.client.PortalOverlayState.Phase.FADING_IN;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.portalfx.client.PortalOverlayState;
import com.example.portalfx.network.PortalTransitionPayload;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PortalFXModTest {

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
}
