// Stand-in for Minecraft's full-screen effect pass: counts the passes that ran.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;

public class ScreenEffectRenderer {
    public static int passes;

    /**
     * This draws nothing and only counts the call.
     */
    public static void renderScreenEffect(Minecraft minecraft, PoseStack poseStack) {
        passes++;
    }
}
