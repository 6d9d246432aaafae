// Stand-in for Minecraft's loading screen shown while a new level arrives.
package net.minecraft.client.gui.screens;

public class ReceivingLevelScreen extends Screen {
}
