/*
 * Draws a full-screen overlay on top of the GUI. What it draws depends on the shared static fields
 * in PortalOverlayState: phase picks a black fade-in, a black fade-out, or a solid black backdrop
 * with a portal animation driven by phaseProgress. Nether draws crystal shards that burst out from
 * the centre and fly back, with shake and a flash. End draws a growing and shrinking oval holding
 * islands, motes, a glowing rim and sparks. Layouts stay put from frame to frame because the
 * shared RNG is reseeded with fixed seeds before each shape, and all drawing is GuiGraphics.fill
 * rectangles packed by argb.
 */
package com.example.portalfx.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

public class PortalOverlayRenderer {

    /**
     * Serves the reseeded layouts; each layout reseeds before use, so call order does not matter.
     */
    private static final Random RNG = new Random();

    // Never reseeded, so the shake differs from frame to frame.
    private static final Random SHAKE_RNG = new Random();

    /**
     * The Post variant runs after the normal GUI has been drawn, so the overlay covers the HUD.
     */
    @SubscribeEvent
    public void onRenderGui(RenderGuiEvent.Post event) {
        // With no transition running, nothing at all is drawn.
        if (PortalOverlayState.phase == PortalOverlayState.Phase.NONE) return;

        Minecraft mc = Minecraft.getInstance();
        GuiGraphics gg = event.getGuiGraphics();
        // Sizes are in GUI-scaled units, which are the units GuiGraphics.fill uses.
        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();

        switch (PortalOverlayState.phase) {
            case FADING_IN -> {
                // For example, progress 0.5 eases out to 0.75, giving alpha 191; argb clamps any
                // result outside 0..255.
                int a = (int)(255 * easeOut(PortalOverlayState.phaseProgress));
                gg.fill(0, 0, w, h, argb(a, 0, 0, 0));
                return;
            }
            case FADING_OUT -> {
                // For example, progress 0.5 eases in to 0.25, giving alpha 255 * 0.75 = 191, so
                // the black fades away.
                int a = (int)(255 * (1f - easeIn(PortalOverlayState.phaseProgress)));
                gg.fill(0, 0, w, h, argb(a, 0, 0, 0));
                return;
            }
            // ANIMATING, and any other phase not handled above, goes on to the full animation
            // below.
            default -> {}
        }

        // The animations draw onto an opaque black backdrop, so with portalType NONE the screen
        // stays plain black.
        gg.fill(0, 0, w, h, argb(255, 0, 0, 0));

        float t = PortalOverlayState.phaseProgress;
        switch (PortalOverlayState.portalType) {
            case NETHER -> drawNetherShatter(gg, w, h, t);
            case END    -> drawEndIslands(gg, w, h, t);
        }
    }

    // ───────────────────────── Easing ─────────────────────────

    private static float easeOut(float t) {
        // Quadratic ease-out: 0.5 maps to 0.75.
        return 1 - (1 - t) * (1 - t);
    }

    private static float easeIn(float t) {
        // Quadratic ease-in: 0.5 maps to 0.25.
        return t * t;
    }

    private static float easeInOut(float t) {
        // Symmetric ease: 0.25 maps to 0.125 and 0.75 maps to 1 - 0.5² / 2 = 0.875.
        return t < 0.5f ? 2*t*t : 1 - (float)Math.pow(-2*t + 2, 2) / 2;
    }

    // ───────────────── Nether — Crystal Shatter ───────────────
    //
    // Progression:
    //  0.00-0.50  Shards fly outward
    //  0.42-0.58  Impact flash around the midpoint
    //  0.55-1.00  Shards fly back in

    private static void drawNetherShatter(GuiGraphics gg, int w, int h, float t) {
        int cx = w / 2;
        int cy = h / 2;

        // Two phases: shatter outward (0-0.5) then reform in (0.5-1.0)
        boolean isShatter = t < 0.5f;
        // shardT rises from 0 to 1 over t 0..0.45, holds at 1 until t 0.55, then falls back to 0
        // by t = 1. For example, t = 0.7 gives 1 - 0.15 / 0.45 ≈ 0.667.
        float shardT = isShatter
            ? Math.min(1f, t / 0.45f)
            : 1f - Math.min(1f, Math.max(0f, t - 0.55f) / 0.45f);

        // Screen shake at the start, around the impact and at the end
        float impactT = Math.max(0, 1f - Math.abs(t - 0.5f) / 0.08f);
        // Three ramps are added together: 5 px at t = 0 falling to 0 by t = 0.25, up to 4 px while
        // t is within 0.08 of 0.5, and 0 to 6 px over t 0.9..1. At t = 0.5 only the impact term
        // counts, giving 4.
        float shakeAmt = (Math.max(0, 1f - t / 0.25f) * 5f) + (impactT * 4f) + (Math.max(0, (t - 0.9f) / 0.1f) * 6f);
        // Each offset lies in [-shakeAmt, shakeAmt) and is truncated to whole pixels.
        int sx = (int)((SHAKE_RNG.nextFloat() - 0.5f) * 2 * shakeAmt);
        int sy = (int)((SHAKE_RNG.nextFloat() - 0.5f) * 2 * shakeAmt);

        // Shard displacement is measured from this shaken centre, so the shake moves the shards
        // while their base positions stay fixed.
        int gcx = cx + sx;
        int gcy = cy + sy;

        // Draw shards / reassembling pieces
        for (int i = 0; i < 90; i++) {
            // Reseeding by index gives each shard the same position, size and speed on every
            // frame.
            RNG.setSeed(i * 17L);

            int baseX = RNG.nextInt(w);
            int baseY = RNG.nextInt(h);
            // Size is 14..65 px and speed is 0.5..1.8.
            int size  = 14 + RNG.nextInt(52);
            float speed = 0.5f + RNG.nextFloat() * 1.3f;
            // Index mod 3 picks the shape: 0 is a diamond, 1 a triangle and 2 a rectangle.
            boolean isDiamond  = (i % 3 == 0);
            boolean isTriangle = (i % 3 == 1);

            // Shards move away from the shaken center in proportion to their distance from it
            float travelT = easeInOut(shardT);

            // The push is proportional to the distance from the centre. A shard 100 px right of
            // centre with speed 1 at travelT 1 moves 170 px further out, ending 270 px right.
            float destX = (baseX - gcx) * travelT * 1.7f * speed;
            float destY = (baseY - gcy) * travelT * 1.7f * speed;

            // Alpha: fade in over the first few percent of shard travel
            float alpha = isShatter
                ? (shardT < 0.08f ? shardT / 0.08f : 1f)
                : (shardT < 0.08f ? shardT / 0.08f : 1f);
            // Alpha ramps up over the first 0.08 of shardT, so at shardT 0 (t = 0 or t = 1) every
            // shard is skipped.
            int a = (int)(255 * Math.max(0, alpha));
            if (a <= 0) continue;

            // Red crystal color
            int brightness = (int)(60 * (1f - shardT));
            // Green runs from 50 at rest down to 20 at full travel.
            int rCol = 230;
            int gCol = 20 + brightness / 2;
            int bCol = 60;

            int x0 = (int)(baseX + destX);
            int y0 = (int)(baseY + destY);

            if (isTriangle) {
                // Triangle shard — bright red border, dark fill
                for (int row = 0; row < size; row++) {
                    // Row width shrinks linearly from size at the top, and each row is centred, so
                    // the triangle points down; every row is at least 1 px wide.
                    int rowW = (int)(size * (1f - (float)row / size));
                    int rxs = x0 + (size - rowW) / 2;
                    gg.fill(rxs, y0 + row, rxs + Math.max(1, rowW), y0 + row + 1,
                        argb(a, rCol, gCol, bCol));
                }
                // The dark 45%-alpha square covers the triangle's whole bounding box, inset by 1
                // px.
                gg.fill(x0+1, y0+1, x0+size-1, y0+size-1, argb((int)(a*0.45f), 25, 2, 6));
            } else if (isDiamond) {
                // Diamond crystal
                int half = size / 2;
                // Row half-width is half - |row|, so the top and bottom rows have zero width and
                // draw nothing.
                for (int row = -half; row <= half; row++) {
                    int rowW = half - Math.abs(row);
                    gg.fill(x0 + half - rowW, y0 + half + row, x0 + half + rowW, y0 + half + row + 1,
                        argb(a, rCol, gCol, bCol));
                }
                // The dark square spans the diamond's middle half on both axes.
                gg.fill(x0 + half/2, y0 + half/2, x0 + half + half/2, y0 + half + half/2,
                    argb((int)(a*0.45f), 25, 2, 6));
            } else {
                // Rectangle shard — bright border
                gg.fill(x0, y0, x0+size, y0+2, argb(a, rCol, gCol, bCol));
                // The bottom and right edges start at size, so the frame measures size + 2 px
                // overall.
                gg.fill(x0, y0+size, x0+size, y0+size+2, argb(a, rCol, gCol, bCol));
                gg.fill(x0, y0, x0+2, y0+size, argb(a, rCol, gCol, bCol));
                gg.fill(x0+size, y0, x0+size+2, y0+size, argb(a, rCol, gCol, bCol));
                // Diagonal crack lines
                for (int s = 0; s < size; s += 2) {
                    // Steps of 2 px along the top-left-to-bottom-right diagonal, at half alpha.
                    gg.fill(x0+s, y0+s, x0+s+2, y0+s+2, argb(a/2, rCol, gCol, bCol));
                }
                gg.fill(x0+2, y0+2, x0+size-1, y0+size-1, argb((int)(a*0.5f), 20, 2, 4));
            }
        }

        // Impact flash — pale white flash at peak
        if (impactT > 0) {
            // Drawn after the shards so it covers them, peaking at alpha 150 when t = 0.5.
            int flash = (int)(150 * impactT);
            gg.fill(0, 0, w, h, argb(flash, 220, 240, 255));
        }
    }

    // ───────────────────────── End — Void Islands ─────────────
    //
    //  0.00-0.50  Oval grows outward — glowing rim, islands inside
    //  0.50-0.85  Oval holds its size
    //  0.85-1.00  Oval shrinks away

    private static void drawEndIslands(GuiGraphics gg, int w, int h, float t) {
        int cx = w / 2;
        int cy = h / 2;

        // One shape: grow out then shrink to nothing
        float growRaw = Math.min(1f, t / 0.50f);
        // The oval grows over the first half of t with ease-out.
        float grow = easeOut(growRaw);
        // pull adds an overshoot of up to 0.06 that peaks at growRaw 0.5; shrink is quadratic from
        // t 0.85 to 1.
        float pull = (float) Math.sin(growRaw * Math.PI) * 0.06f;
        float shrinkT = t > 0.85f ? (t - 0.85f) / 0.15f : 0f;
        float shrink = shrinkT * shrinkT;
        // For example, t = 0.25 gives grow 0.75 + pull 0.06 = 0.81; t = 1 gives shrink 1 and scale
        // 0.
        float scale = (grow + pull) * (1f - shrink);

        // These are radii, so at scale 1 the oval spans 1.04 times the screen width and 1.48 times
        // its height.
        int ovalW = (int)(w * 0.52f * scale);
        int ovalH = (int)(h * 0.74f * scale);

        gg.fill(0, 0, w, h, argb(255, 0, 0, 0));
        // At scale 0 only the black backdrop remains.
        if (ovalW <= 0 || ovalH <= 0) return;

        drawFilledOval(gg, cx, cy, ovalW, ovalH, argb(255, 4, 0, 14));

        // Far islands orbit slowly — no pop-in, just drift as the oval grows outward
        drawIslandLayer(gg, cx, cy, ovalW, ovalH, scale, t, 0.55f, 0.35f, 90L, 5);

        // Closer, larger islands — grow with the oval
        drawIslandLayer(gg, cx, cy, ovalW, ovalH, scale, t, 0.80f, 0.65f, 250L, 6);

        // Scatter motes inside the oval
        for (int i = 0; i < 60; i++) {
            // The seeds are fixed, but radii follow the current oval, so motes spread out as it
            // grows.
            RNG.setSeed(i * 13L);
            double a = RNG.nextDouble() * Math.PI * 2;
            // Radius is up to 0.88 of the smaller oval radius, with y squashed to 85%.
            double r = RNG.nextDouble() * Math.min(ovalW, ovalH) * 0.88;
            int sx = cx + (int)(Math.cos(a) * r);
            int sy = cy + (int)(Math.sin(a) * r * 0.85);
            // About 15% of motes are 5×5 px squares; the rest are 3×3.
            int ssz = RNG.nextFloat() < 0.15f ? 2 : 1;
            // bright is 120..254, and alpha fades with scale.
            int bright = 120 + RNG.nextInt(135);
            int sa = (int)(bright * scale);
            int[] c;
            // One third of motes are purple; of the rest, about half are blue and half white.
            if (RNG.nextInt(3) == 0) c = new int[]{bright/2, 0, bright};
            else if (RNG.nextInt(2) == 0) c = new int[]{bright/3, bright/2, bright};
            else c = new int[]{bright, bright, bright};
            gg.fill(sx-ssz, sy-ssz, sx+ssz+1, sy+ssz+1, argb(sa, c[0], c[1], c[2]));
        }

        // islands — fixed positions, appear at edges then hold
        long[] seeds = {101L, 202L, 303L, 404L, 505L, 606L, 707L};
        // Seven islands sit at evenly spaced angles offset by 0.4 rad, at 0.30..0.75 of the radii,
        // with y squashed to 70%.
        for (int ii = 0; ii < seeds.length; ii++) {
            RNG.setSeed(seeds[ii]);

            double a = Math.PI * 2 * ii / seeds.length + 0.4;
            double dist = 0.30 + RNG.nextDouble() * 0.45;
            int ix = cx + (int)(Math.cos(a) * ovalW * dist);
            int iy = cy + (int)(Math.sin(a) * ovalH * dist * 0.7);
            // Width is 44..89 and height 20..35, both scaled, and islands too small to draw are
            // skipped.
            int iw = (int)((44 + RNG.nextInt(46)) * scale);
            int ih = (int)((20 + RNG.nextInt(16)) * scale);
            if (iw < 8 || ih < 4) continue;
            int a2 = (int)(235 * scale);

            int px = 0, ph = 0;
            // Islands 0, 3 and 6 get a beacon.
            boolean hasBeacon = ii % 3 == 0;
            // The beacon values must be drawn before drawEndIsland, because that call reseeds the
            // shared RNG.
            if (hasBeacon) {
                px = ix + RNG.nextInt(Math.max(1, iw / 2)) - iw / 4;
                ph = (int)((14 + RNG.nextInt(18)) * scale);
            }

            drawEndIsland(gg, ix, iy, iw, ih, a2, seeds[ii] * 31L);

            if (hasBeacon) {
                // A 4 px dark pillar rises from the island top, capped by a 6×4 px cyan block.
                gg.fill(px - 2, iy - ph, px + 2, iy, argb(a2, 20, 10, 30));
                gg.fill(px - 3, iy - ph - 4, px + 3, iy - ph, argb(a2, 100, 220, 255));
            }
        }

        // Bright blue-purple edge rim
        for (int off = 18; off >= 0; off--) {
            // Nineteen outlines run from offset 18 in to 0. The outermost is alpha 210 blue (150,
            // 0, 255), and alpha falls to 0 at the oval's edge.
            float f = off / 18f;
            int a2 = (int)(210 * f * scale);
            int rc = 150 + (int)(90 * (1f - f));
            int gc = (int)(40 * (1f - f));
            int bc = 220 + (int)(35 * f);
            drawOvalOutline(gg, cx, cy, ovalW + off, ovalH + off, argb(a2, rc, gc, bc));
        }

        // Void sparks
        RNG.setSeed((long)(t * 1000));
        // The seed above comes from t * 1000, so the sparks hold still while t stays within one
        // thousandth and jump as it moves on.
        for (int i = 0; i < 14; i++) {
            double a = RNG.nextDouble() * Math.PI * 2;
            // Sparks start 6..19 px beyond the oval radius.
            int vx = cx + (int)(Math.cos(a) * (ovalW + 6 + RNG.nextInt(14)));
            int vy = cy + (int)(Math.sin(a) * (ovalH + 6 + RNG.nextInt(14)));
            int len = 4 + RNG.nextInt(10);
            // Vertical streaks 2 px wide and 4..13 px tall.
            gg.fill(vx, vy, vx + 2, vy + len, argb((int)(180 * scale), 210, 130, 255));
        }
    }

    // Draw a layer of islands that orbit slowly around the oval center.
    private static void drawIslandLayer(GuiGraphics gg, int cx, int cy, int ovalW, int ovalH,
                                         float scale, float t,
                                         float sizeMul, float alphaMul, long seedBase, int count) {
        for (int ii = 0; ii < count; ii++) {
            // Reseeding at the top of every pass is needed because drawEndIsland reseeds the same
            // RNG.
            RNG.setSeed(seedBase + ii * 41L);
            // Slow orbital drift over the animation
            double drift = t * (0.15 + RNG.nextDouble() * 0.10);
            double a = Math.PI * 2 * ii / count + 1.1 + drift;
            // Islands sit at 0.55..0.90 of the radii, on evenly spaced angles offset by 1.1 rad.
            double dist = 0.55 + RNG.nextDouble() * 0.35;

            int ix = cx + (int)(Math.cos(a) * ovalW * dist);
            int iy = cy + (int)(Math.sin(a) * ovalH * dist * 0.7);
            // Base size is multiplied by both the oval scale and the layer's sizeMul.
            int iw = (int)((30 + RNG.nextInt(26)) * scale * sizeMul);
            int ih = (int)((14 + RNG.nextInt(10)) * scale * sizeMul);
            if (iw < 6 || ih < 3) continue;

            int alpha = (int)(220 * scale * alphaMul);
            drawEndIsland(gg, ix, iy, iw, ih, alpha, seedBase + ii * 97L);
        }
    }

    /**
     * Builds the island downward from topY as 2 px cells: a full-width pale top row, then darker
     * rows tapering with 1 - f^1.15 plus a ±1 cell jitter. Each row is at most one cell wider than
     * the one above. For example, width 60 and depth 20 give 10 rows and 15 half-cells, and row 5
     * targets (int)(15 * 0.55) = 8.
     */
    private static void drawEndIsland(GuiGraphics gg, int cx, int topY, int width, int depth, int alpha, long seed) {
        int u = 2; // rect size
        int rows = Math.max(2, depth / u);
        int halfCells = Math.max(2, width / (u * 2));

        RNG.setSeed(seed);
        int prevHalf = halfCells;
        for (int r = 0; r < rows; r++) {
            float f = (float)r / rows;
            int target = (int)(halfCells * (1f - (float)Math.pow(f, 1.15)));
            int jitter = RNG.nextInt(3) - 1;
            int half = Math.max(1, Math.min(prevHalf + 1, target + jitter));
            // The jitter draw still happens on row 0, so the random sequence stays the same for
            // later rows.
            if (r == 0) half = halfCells;
            prevHalf = half;

            float shade = 1f - f * 0.42f;
            int y = topY + r * u;
            for (int c = -half; c < half; c++) {
                // Each cell gets a speck of -12..12; the top row gets half of it.
                int speck = RNG.nextInt(25) - 12;
                int baseR, baseG, baseB;
                if (r == 0) {
                    baseR = 238 + speck / 2;
                    baseG = 238 + speck / 2;
                    baseB = 190 + speck / 2;
                } else {
                    baseR = (int)(221 * shade) + speck;
                    baseG = (int)(223 * shade) + speck;
                    baseB = (int)(165 * shade) + speck;
                }
                // Channels are clamped because argb clamps only alpha.
                gg.fill(cx + c * u, y, cx + c * u + u, y + u,
                    argb(alpha, clamp255(baseR), clamp255(baseG), clamp255(baseB)));
            }
        }

        for (int d = 0; d < 3; d++) {
            // Three stray cells are dropped 4..13 px below the island, within its half-width.
            int dx = RNG.nextInt(halfCells * 2 + 1) - halfCells;
            // dx counts cells, so it is turned into pixels on the island's cell grid.
            dx = dx * u;
            int dy = topY + rows * u + 4 + RNG.nextInt(10);
            gg.fill(cx + dx, dy, cx + dx + u, dy + u, argb(alpha, 175, 172, 125));
        }
    }

    private static int clamp255(int v) { return Math.max(0, Math.min(255, v)); }

    // ───────────────────────── Helpers ────────────────────────

    private static void drawFilledOval(GuiGraphics gg, int cx, int cy, int rx, int ry, int color) {
        if (rx <= 0 || ry <= 0) return;
        // One scanline per row with half-width rx·√(1 - dy²/ry²). For example, rx 100, ry 50 and
        // dy 30 give √0.64 = 0.8, so hw = 80.
        for (int dy = -ry; dy <= ry; dy++) {
            double frac = 1.0 - (double)(dy * dy) / (ry * ry);
            if (frac < 0) continue;
            int hw = (int)(rx * Math.sqrt(frac));
            gg.fill(cx - hw, cy + dy, cx + hw, cy + dy + 1, color);
        }
    }

    private static void drawOvalOutline(GuiGraphics gg, int cx, int cy, int rx, int ry, int color) {
        if (rx <= 0 || ry <= 0) return;
        // 72 dots, each a 3×3 px square, placed every 5°. For rx 500 the dots are about 44 px
        // apart along the curve.
        int segs = 72;
        for (int i = 0; i < segs; i++) {
            double a = Math.PI * 2 * i / segs;
            int x = cx + (int)(Math.cos(a) * rx);
            int y = cy + (int)(Math.sin(a) * ry);
            gg.fill(x - 1, y - 1, x + 2, y + 2, color);
        }
    }

    /**
     * Only alpha is clamped; r, g and b must already be in 0..255.
     */
    private static int argb(int a, int r, int g, int b) {
        a = Math.max(0, Math.min(255, a));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
