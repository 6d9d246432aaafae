// Stand-in for the loader's Mixin service bootstrap: names the service.
package net.neoforged.fml.loading.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class LoaderMixinServiceBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() { return "PortalFX stand-in loader"; }

    @Override
    public String getServiceClassName() { return LoaderMixinService.class.getName(); }

    @Override
    public void bootstrap() {
    }
}
