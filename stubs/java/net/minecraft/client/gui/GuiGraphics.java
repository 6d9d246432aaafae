// Stand-in for Minecraft's GuiGraphics: fills rectangles into an ARGB image with alpha blending.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;

public class GuiGraphics {
    private final BufferedImage image;

    public GuiGraphics(BufferedImage image) { this.image = image; }

    /**
     * Blends straight into the image with source-over in 0 to 255 integers, where Minecraft queues
     * the rectangle for the GPU.
     */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        int a = argb >>> 24;
        for (int y = Math.max(0, Math.min(y1, y2)); y < Math.min(image.getHeight(), Math.max(y1, y2)); y++) {
            for (int x = Math.max(0, Math.min(x1, x2)); x < Math.min(image.getWidth(), Math.max(x1, x2)); x++) {
                int dst = image.getRGB(x, y);
                int outA = a + (dst >>> 24) * (255 - a) / 255;
                int out = outA << 24;
                for (int shift = 0; shift < 24; shift += 8) {
                    int s = (argb >> shift) & 0xFF;
                    int d = (dst >> shift) & 0xFF;
                    int blended = outA == 0 ? 0 : (s * a + d * (dst >>> 24) * (255 - a) / 255) / outA;
                    out |= blended << shift;
                }
                image.setRGB(x, y, out);
            }
        }
    }
}
