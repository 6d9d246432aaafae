// Stand-in for Minecraft's Screen: only a type here.
package net.minecraft.client.gui.screens;

public class Screen {
}
