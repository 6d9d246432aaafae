// Stand-in for Minecraft's nether portal block: the portal delay and the destination lookup.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public class NetherPortalBlock extends Block {
    public NetherPortalBlock() {
        super("nether_portal");
    }

    /** Ticks an entity stands in the portal before it travels: a player waits 80, anything else 0. */
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        return entity instanceof ServerPlayer ? 80 : 0;
    }

    /** Null when the server has no nether. */
    public DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos portalPos) {
        ServerLevel nether = level.getServer().getLevel(Level.NETHER);
        // This keeps x, y, z; Minecraft's divides them by 8 going to the nether.
        return nether == null ? null : new DimensionTransition(nether, new Vec3(entity.getX(), entity.getY(), entity.getZ()));
    }
}
