package com.example.portalfx.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;

/**
 * Hides the block outline around nether portal blocks.
 */
public class PortalOutlineHider {

    @SubscribeEvent
    public void onHighlight(RenderHighlightEvent.Block event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        // The outline is drawn for the targeted block. If that block is a portal block,
        // cancel the highlight renderer so no outline is drawn there.
        BlockState state = mc.level.getBlockState(event.getTarget().getBlockPos());
        // This only hides the outline when the targeted block is a nether portal; end portals
        // still show one.
        if (state.is(Blocks.NETHER_PORTAL)) {
            event.setCanceled(true);
        }
    }
}
