package com.example.portalfx.mixin;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.NetherPortalBlock;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A trivial test mixin that logs on load.
 * Confirms that the Mixin infrastructure is working in this NeoForge setup.
 */
@Mixin(NetherPortalBlock.class)
public class MixinDebugLoader {

    /**
     * The static flag is shared by every instance, so the log runs once per class load, not once
     * per block.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    private static boolean logged = false;

    /**
     * RETURN injection on the constructor -- logs only for the first
     * instance created. Then prints the methods that are actually
     * visible via reflection so we can spot renamed methods.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void portalfx$logMethodsOnce(CallbackInfo ci) {
        if (logged) return;
        logged = true;
        LOGGER.info("[PortalFX-Debug] NetherPortalBlock mixin loaded successfully.");
        // Lists declared method names in sorted order so the runtime names can be compared with
        // the injection targets used by the other mixins.
        String methods = Arrays.stream(NetherPortalBlock.class.getDeclaredMethods())
                .map(Method::getName)
                .sorted()
                .collect(Collectors.joining(", "));
        LOGGER.info("[PortalFX-Debug] NetherPortalBlock methods visible to mixin: {}", methods);
    }
}
