// Stand-in for Minecraft's ResourceKey: a typed key around an id.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
