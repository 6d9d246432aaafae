// Stand-in for Minecraft's server player: a named entity on the server.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
    private final String name;

    public ServerPlayer(ServerLevel level, String name, double x, double y, double z) {
        super(level, x, y, z);
        this.name = name;
    }

    public Component getName() { return () -> name; }
}
