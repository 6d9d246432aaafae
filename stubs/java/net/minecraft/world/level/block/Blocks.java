// Stand-in for Minecraft's Blocks: the blocks the mod and its scenes use.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air");
    public static final NetherPortalBlock NETHER_PORTAL = new NetherPortalBlock();
    public static final EndPortalBlock END_PORTAL = new EndPortalBlock();
}
