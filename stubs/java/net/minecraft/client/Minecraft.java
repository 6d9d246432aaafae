// Stand-in for Minecraft's client: one instance whose player, level and screen the caller sets.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final Window window = new Window(480, 270);
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }

    /**
     * Only stores the screen; Minecraft's setScreen also removes the old screen and initialises
     * the new one.
     */
    public void setScreen(Screen screen) { this.screen = screen; }

    public Window getWindow() { return window; }

    public SoundManager getSoundManager() { return soundManager; }
}
