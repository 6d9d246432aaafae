// Stand-in for Minecraft's client level: shows the blocks of a server level, with chunks of its own loaded.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel shown) {
        super(shown);
    }
}
