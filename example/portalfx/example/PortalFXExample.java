// The start of PortalFX outside the game: one short example that plays the game's part, a server with an
// overworld, a nether and an end, and the client of the same player, on the mod's own classes, the
// stand-ins in stubs/ and the mixins that the agent weaves. It is not part of the mod's jar.
package portalfx.example;

import com.example.portalfx.PortalFXMod;
import com.example.portalfx.client.PortalOverlayState;
import com.example.portalfx.network.PortalFXNetworking;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Plays one scripted scene tick by tick: each tick runs the server step, then the client step,
 * then one client frame, then logs what the mod changed. The static fields below hold the state
 * that main, travel and the helpers share. main must set serverPlayer, MC.level and MC.player
 * before the loop starts.
 */
public class PortalFXExample {
    /**
     * The client singleton. main and travel replace its level and player fields directly, and
     * every client event below reads them from here.
     */
    private static final Minecraft MC = Minecraft.getInstance();
    /** Nether portal blocks x 0..1, y 64..66 in the z = 0 plane; end portal blocks x 30..32, z -1..1 at y 64. */
    private static final BlockPos NETHER_PORTAL = new BlockPos(0, 64, 0);
    private static final BlockPos END_PORTAL = new BlockPos(30, 64, -1);
    /**
     * Blocks walked per tick at full forward impulse. At this rate 4.5 blocks take about 23 ticks,
     * with the last step cut short by the target.
     */
    private static final double WALK_PER_TICK = 0.2;
    /**
     * Field of view handed to ComputeFov each frame; any other value that comes back is logged as
     * the mod's change.
     */
    private static final float FOV = 70f;

    /**
     * Static so that travel can move it; it is set once in main, before the loop.
     */
    private static ServerPlayer serverPlayer;
    /**
     * Stays -1 until travel stores the tick of arrival. From then on the loop loads chunk rings
     * around the new position.
     */
    private static int arrivalTick = -1;
    /**
     * Everything seen during one tick collects here, is printed as one line at the end of that
     * tick, and is then cleared.
     */
    private static final List<String> notes = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        // Anything other than exactly one argument becomes the empty scene, which fails the check
        // below and exits with status 2.
        String scene = args.length == 1 ? args[0] : "";
        if (!List.of("nether", "end", "blocked").contains(scene)) {
            System.err.println("usage: PortalFXExample nether|end|blocked");
            System.exit(2);
        }

        // The mod loads as NeoForge loads it.
        IEventBus modBus = BusBuilder.builder().build();
        // The mod is built with the mod bus. PortalFXNetworking is registered before
        // RegisterPayloadHandlersEvent is posted, so its payload handlers exist before the server
        // sends anything.
        new PortalFXMod(modBus);
        modBus.register(PortalFXNetworking.class);
        modBus.post(new RegisterPayloadHandlersEvent());

        // The blocked scene has no nether level, so the nether portal's destination lookup returns
        // null and the player stays where it is.
        MinecraftServer server = scene.equals("blocked")
                ? new MinecraftServer(Level.OVERWORLD, Level.END)
                : new MinecraftServer(Level.OVERWORLD, Level.NETHER, Level.END);
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // Six blocks, two wide and three high: i % 2 gives x 0..1 and i / 2 gives y 64..66, so i =
        // 5 lands on (1, 66, 0).
        for (int i = 0; i < 6; i++) {
            overworld.setBlockAndUpdate(NETHER_PORTAL.offset(i % 2, i / 2, 0), Blocks.NETHER_PORTAL.defaultBlockState());
        }
        // Nine floor blocks in a 3 by 3 square: i % 3 steps x and i / 3 steps z from the corner,
        // so i = 7 lands on (31, 64, 1).
        for (int i = 0; i < 9; i++) {
            overworld.setBlockAndUpdate(END_PORTAL.offset(i % 3, 0, i / 3), Blocks.END_PORTAL.defaultBlockState());
        }
        // The player starts 4.5 blocks north of the portal's middle, faces south (+z) and walks to it.
        Vec3 target = scene.equals("end") ? new Vec3(31.5, 64, 0.5) : new Vec3(1.0, 64, 0.5);
        // The end scene looks 40 degrees down at the portal in the floor. The other scenes look
        // level at the upright portal.
        float pitch = scene.equals("end") ? 40f : 0f;
        // Both targets sit at z = 0.5, so the start is z = -4.0: (31.5, 64, -4.0) in the end scene
        // and (1.0, 64, -4.0) otherwise.
        serverPlayer = new ServerPlayer(overworld, "Steve", target.x(), target.y(), target.z() - 4.5);
        server.getPlayerList().getPlayers().add(serverPlayer);
        // The client level is built from the current server level, and the client player starts
        // where the server player stands.
        MC.level = new ClientLevel(overworld);
        MC.player = new LocalPlayer(MC.level, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        // Loads all 81 chunks within four chunks before the first tick, so the overworld starts
        // fully loaded; only a level reached by travel loads ring by ring.
        loadChunks(4);

        // One folder per scene under target/portalfx-frames; mkdirs leaves a folder that already
        // exists as it is.
        File frames = new File("target/portalfx-frames/" + scene);
        frames.mkdirs();
        System.out.println("PortalFX example '" + scene + "'; GUI frames go to " + frames.getAbsolutePath());

        // portalTicks counts ticks spent in a nether portal, and triedThisEntry allows one
        // destination lookup per stay. Both reset when the player steps out.
        int portalTicks = 0;
        boolean triedThisEntry = false;
        // Starts null, so on the first tick the phase always counts as changed: it is logged and a
        // frame is written.
        PortalOverlayState.Phase lastPhase = null;
        // started turns true at the first phase other than NONE. Together with endTick, it ends
        // the run a few ticks after the overlay finishes.
        boolean started = false, lastMoved = false, lastNoGravity = false;
        String lastOutline = null;
        int passes = 0, sounds = 0, endTick = -1;
        // The condition is checked before each pass. With endTick = t + 4, ticks t + 1 to t + 3
        // still run and tick t + 4 does not. If no overlay ends, the run stops after tick 400.
        for (int tick = 1; tick <= 400 && tick != endTick; tick++) {
            // ── The server's tick ──
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            ServerLevel at = (ServerLevel) serverPlayer.level();
            // The block at the player's feet in whatever level the player is in now, so after
            // travel these checks look at the destination level.
            Block in = at.getBlockState(serverPlayer.blockPosition()).getBlock();
            // Stepping out resets both counters. Inside, the post-increment compares the count
            // from before this tick, so with a transition time of 0 the first tick inside passes
            // (0 >= 0). triedThisEntry then blocks more lookups until the player leaves.
            if (in != Blocks.NETHER_PORTAL) {
                portalTicks = 0;
                triedThisEntry = false;
            } else if (!triedThisEntry && portalTicks++ >= Blocks.NETHER_PORTAL.getPortalTransitionTime(at, serverPlayer)) {
                triedThisEntry = true;
                // The lookup can return null, as it does in the blocked scene. Either way it is
                // not tried again during this stay.
                DimensionTransition to = Blocks.NETHER_PORTAL.getPortalDestination(at, serverPlayer, serverPlayer.blockPosition());
                if (to != null) travel(to.newLevel(), to.pos(), tick);
                else notes.add("no nether destination, no travel");
            }
            // An end portal sends the player to a fixed point in the end on each tick it stands in
            // one, with no destination lookup. A listener can still cancel the travel itself.
            if (in == Blocks.END_PORTAL) {
                travel(server.getLevel(Level.END), new Vec3(0.5, 64, 0.5), tick);
            }
            // travel sets arrivalTick during this same tick, so the radius is 0 on arrival (only
            // the player's chunk), 1 a tick later (3 by 3 chunks), and 4 from the fourth tick on.
            if (arrivalTick > 0) {
                // The server sends the chunks around the player one ring a tick.
                loadChunks(Math.min(4, tick - arrivalTick));
            }

            // ── The client's tick ──
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            // A held forward key on every tick. MovementInputUpdateEvent listeners may clear it,
            // and the step below then comes out 0.
            Input input = new Input();
            input.up = true;
            input.forwardImpulse = 1f;
            NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(input));
            // The step is capped by the distance left to the target, so the player stops exactly
            // there. At z = 0.4 with a target of 0.5 the step is 0.1, and from then on 0, which
            // logs the player as held still.
            double step = Math.min(input.forwardImpulse * WALK_PER_TICK, target.z() - MC.player.getZ());
            boolean moved = step > 0;
            if (moved) {
                MC.player.moveTo(MC.level, MC.player.getX(), MC.player.getY(), MC.player.getZ() + step);
                // The server player copies the client's new position, so the next server tick
                // checks the block the player walked into.
                serverPlayer.moveTo(serverPlayer.level(), MC.player.getX(), MC.player.getY(), MC.player.getZ());
            }
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            // Each end portal block in the client level gets its animation tick once per client
            // tick. The particles it adds are counted further down.
            for (int i = 0; i < 9; i++) {
                BlockPos pos = END_PORTAL.offset(i % 3, 0, i / 3);
                BlockState state = MC.level.getBlockState(pos);
                if (state.is(Blocks.END_PORTAL)) {
                    Blocks.END_PORTAL.animateTick(state, MC.level, pos);
                }
            }

            // ── The client's frame ──
            var angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(0f, pitch, 0f));
            // The angles went in as yaw 0, the scene's pitch and roll 0. Any change a listener
            // makes shows up here as an offset, with pitch reported relative to the scene's pitch.
            if (angles.getYaw() != 0f || angles.getPitch() != pitch || angles.getRoll() != 0f) {
                notes.add(String.format("camera yaw %+.2f pitch %+.2f roll %+.2f",
                        angles.getYaw(), angles.getPitch() - pitch, angles.getRoll()));
            }
            // Any field of view other than the one passed in is logged as old -> new.
            var fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(FOV));
            if (fov.getFOV() != FOV) notes.add(String.format("fov %.1f -> %.1f", FOV, fov.getFOV()));
            // The outline note is logged only when it changes, so looking at the same block for
            // many ticks adds one line.
            BlockPos faced = facedBlock(pitch);
            String outline = "no block faced";
            if (faced != null) {
                boolean hidden = NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(new BlockHitResult(faced))).isCanceled();
                outline = "outline of " + MC.level.getBlockState(faced).getBlock() + (hidden ? " cancelled" : " drawn");
            }
            if (!outline.equals(lastOutline)) notes.add(lastOutline = outline);
            // ScreenEffectRenderer.passes is a running counter. The difference is the number of
            // vanilla screen-effect passes in this frame, and it is summed into passes for the
            // final report.
            int passesBefore = ScreenEffectRenderer.passes;
            ScreenEffectRenderer.renderScreenEffect(MC, new PoseStack());
            passes += ScreenEffectRenderer.passes - passesBefore;
            // A fresh, fully transparent image the size of the GUI. RenderGuiEvent.Post listeners
            // draw the overlay onto it, and it is saved below on chosen ticks.
            BufferedImage image = new BufferedImage(MC.getWindow().getGuiScaledWidth(),
                    MC.getWindow().getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics(image)));

            // ── What the mod did ──
            PortalOverlayState.Phase phase = PortalOverlayState.phase;
            // |= keeps started true once any phase other than NONE has appeared.
            started |= phase != PortalOverlayState.Phase.NONE;
            if (phase != lastPhase) {
                notes.add("overlay " + phase + " (" + PortalOverlayState.portalType + ")");
                // The first return to NONE after the overlay started schedules the end of the run
                // four ticks later.
                if (started && phase == PortalOverlayState.Phase.NONE) endTick = tick + 4;
            }
            // sounds keeps its value between ticks, so each played sound is reported once, on the
            // tick it was played.
            for (; sounds < MC.getSoundManager().played.size(); sounds++) {
                var sound = MC.getSoundManager().played.get(sounds);
                notes.add(String.format("sound %s (pitch %.2f, volume %.2f)", sound.sound(), sound.pitch(), sound.volume()));
            }
            Map<String, Integer> particles = new TreeMap<>();
            // Particles are counted by type name, in sorted order; any options that are not a
            // SimpleParticleType count as dust. Clearing the list afterwards means each tick's
            // count covers only new particles.
            MC.level.particles.forEach(p -> particles.merge(
                    p.options() instanceof SimpleParticleType type ? type.name() : "dust", 1, Integer::sum));
            MC.level.particles.clear();
            if (!particles.isEmpty()) notes.add("particles " + particles);
            // Walking and gravity are logged only on a change, not on every tick.
            if (moved != lastMoved) notes.add((lastMoved = moved) ? "player walking" : "player held still");
            if (MC.player.isNoGravity() != lastNoGravity) {
                notes.add((lastNoGravity = MC.player.isNoGravity()) ? "gravity off" : "gravity on");
            }
            // && binds tighter than ||. A frame is written on each phase change, and while
            // ANIMATING also whenever tickCounter is a multiple of 15, such as 15, 30 or 45.
            if (phase != lastPhase || phase == PortalOverlayState.Phase.ANIMATING && PortalOverlayState.tickCounter % 15 == 0) {
                File frame = new File(frames, String.format("tick-%03d-%s.png", tick, phase));
                ImageIO.write(image, "png", frame);
                notes.add("frame " + frame.getName());
            }
            lastPhase = phase;
            // Ticks with nothing to report print nothing.
            if (!notes.isEmpty()) System.out.printf("tick %3d: %s%n", tick, String.join("; ", notes));
            notes.clear();
        }
        System.out.println("screen-effect passes that ran: " + passes);
    }

    /**
     * Posts the travel event first; if a listener cancels it, nothing moves. Otherwise the server
     * player moves, the client gets a new level with no chunks loaded, the receiving-level screen
     * opens, and arrivalTick makes the loop load chunks from this tick on.
     */
    private static void travel(ServerLevel destination, Vec3 pos, int tick) {
        var event = NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(serverPlayer, destination.dimension()));
        if (event.isCanceled()) {
            notes.add("travel to " + destination.dimension().location() + " cancelled");
            return;
        }
        serverPlayer.moveTo(destination, pos.x(), pos.y(), pos.z());
        MC.level = new ClientLevel(destination);
        MC.player.moveTo(MC.level, pos.x(), pos.y(), pos.z());
        MC.setScreen(new ReceivingLevelScreen());
        arrivalTick = tick;
        notes.add("travelled to " + destination.dimension().location());
    }

    /** Loads the client's chunks within radius chunks of the player. */
    private static void loadChunks(int radius) {
        // >> 4 gives the chunk coordinate and rounds negatives down, so x = -1 is in chunk -1. A
        // radius r loads (2r + 1)² chunks, which is one chunk for r = 0.
        BlockPos at = MC.player.blockPosition();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                MC.level.loadChunk((at.getX() >> 4) + dx, (at.getZ() >> 4) + dz);
            }
        }
    }

    /** The first block within reach along the player's look, facing south at this pitch. */
    private static BlockPos facedBlock(float pitch) {
        // Walks the look ray from eye height 1.62 in steps of 0.05 up to 5 blocks, 101 samples in
        // all. Facing south, x stays fixed, y drops by sin(pitch)·d and z grows by cos(pitch)·d.
        double rad = Math.toRadians(pitch);
        for (double d = 0; d <= 5; d += 0.05) {
            BlockPos pos = new BlockPos((int) Math.floor(MC.player.getX()),
                    (int) Math.floor(MC.player.getY() + 1.62 - Math.sin(rad) * d),
                    (int) Math.floor(MC.player.getZ() + Math.cos(rad) * d));
            if (!MC.level.getBlockState(pos).is(Blocks.AIR)) return pos;
        }
        return null;
    }
}
