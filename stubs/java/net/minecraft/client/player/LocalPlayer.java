// Stand-in for Minecraft's client player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
    /**
     * Takes only a level and position; Minecraft's constructor also needs the client, connection
     * and stats.
     */
    public LocalPlayer(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
