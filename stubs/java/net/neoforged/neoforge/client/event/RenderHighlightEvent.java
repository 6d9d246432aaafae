// Stand-in for NeoForge's block outline event; cancelling it hides the outline.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderHighlightEvent extends Event {
    /**
     * Carries only the hit, unlike NeoForge's.
     */
    public static class Block extends RenderHighlightEvent implements ICancellableEvent {
        private final BlockHitResult target;

        public Block(BlockHitResult target) { this.target = target; }

        public BlockHitResult getTarget() { return target; }
    }
}
