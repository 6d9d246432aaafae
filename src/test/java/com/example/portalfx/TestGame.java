package com.example.portalfx;

import com.example.portalfx.client.PortalOverlayState;
import com.example.portalfx.network.PortalFXNetworking;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Loads the mod once for the whole test run, as NeoForge does, and sets scenes on the stand-in game. */
final class TestGame {
    static final Minecraft MC = Minecraft.getInstance();
    private static boolean loaded;

    /**
     * Runs at most once per test run; later calls return at once, so every test shares one mod
     * instance.
     */
    static synchronized void load() {
        if (loaded) return;
        // Set before the mod is built, so if its constructor throws, later calls do not try again.
        loaded = true;
        IEventBus modBus = BusBuilder.builder().build();
        new PortalFXMod(modBus);
        // NeoForge registers an @EventBusSubscriber(bus = MOD) class on the mod bus.
        modBus.register(PortalFXNetworking.class);
        // Posted only after the subscriber is registered, or its payload handlers would miss the
        // event.
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    /**
     * A new server with these dimensions; its player stands at x, y, z in the overworld, and so does the
     * client's player, with the chunks around loaded. The last scene is dropped through the mod's own path
     * for a client that has no world.
     */
    @SafeVarargs
    static ServerPlayer scene(double x, double y, double z, ResourceKey<Level>... dimensions) {
        load();
        MC.player = null;
        MC.level = null;
        MC.screen = null;
        post(new ClientTickEvent.Pre());
        post(new ClientTickEvent.Post());
        PortalOverlayState.reset();
        PortalOverlayState.cooldownActive = false;
        MC.getSoundManager().played.clear();

        MinecraftServer server = new MinecraftServer(dimensions);
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        ServerPlayer player = new ServerPlayer(overworld, "Alex", x, y, z);
        server.getPlayerList().getPlayers().add(player);
        // The level comes first, because the client player is built on MC.level.
        MC.level = loadChunksAround(new ClientLevel(overworld), x, z);
        MC.player = new LocalPlayer(MC.level, x, y, z);
        return player;
    }

    static ClientLevel loadChunksAround(ClientLevel level, double x, double z) {
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                // Floor, then shift, so negative positions land in the right chunk: x = -0.5 gives
                // chunk -1, where (int) -0.5 would give 0. The loop loads 9 x 9 chunks.
                level.loadChunk(((int) Math.floor(x) >> 4) + dx, ((int) Math.floor(z) >> 4) + dz);
            }
        }
        return level;
    }

    static <T extends Event> T post(T event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    static void clientTicks(int count) {
        for (int i = 0; i < count; i++) post(new ClientTickEvent.Post());
    }

    static void serverTicks(ServerPlayer player, int count) {
        // The player must be in a ServerLevel, or the cast throws.
        MinecraftServer server = ((ServerLevel) player.level()).getServer();
        for (int i = 0; i < count; i++) post(new ServerTickEvent.Post(server));
    }

    static List<SoundEvent> sounds() {
        // These are in the order they were played since the last scene cleared the list.
        return MC.getSoundManager().played.stream().map(SimpleSoundInstance::sound).toList();
    }
}
