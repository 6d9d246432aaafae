// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent PORTAL_TRAVEL = register("block.portal.travel");
    public static final SoundEvent ENDERMAN_TELEPORT = register("entity.enderman.teleport");
    public static final SoundEvent GLASS_BREAK = register("block.glass.break");
    public static final SoundEvent PLAYER_BIG_FALL = register("entity.player.big_fall");

    /**
     * Makes a bare id, where Minecraft also registers each sound in the sound registry.
     */
    private static SoundEvent register(String path) {
        return new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
