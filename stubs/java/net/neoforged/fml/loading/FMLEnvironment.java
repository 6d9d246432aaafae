// Stand-in for NeoForge's FMLEnvironment: a game client with its own server, as in single player.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * This is fixed to CLIENT; NeoForge sets it from the launch.
     */
    public static final Dist dist = Dist.CLIENT;
}
