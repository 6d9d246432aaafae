// Stand-in for Minecraft's PoseStack: only a parameter type here.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
