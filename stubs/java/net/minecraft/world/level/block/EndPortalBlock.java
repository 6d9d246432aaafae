// Stand-in for Minecraft's end portal block: its client animation puts smoke at the block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class EndPortalBlock extends Block {
    public EndPortalBlock() {
        super("end_portal");
    }

    public void animateTick(BlockState state, Level level, BlockPos pos) {
        // This gives one puff at the centre; Minecraft's places it at random.
        level.addParticle(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5, 0, 0, 0);
    }
}
