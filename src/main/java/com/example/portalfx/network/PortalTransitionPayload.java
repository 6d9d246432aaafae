/*
 * Defines the server-to-client message that carries one int identifying a portal type. Its channel
 * id sits under the mod's namespace, and the codec writes that single field as a VarInt.
 */
package com.example.portalfx.network;

import com.example.portalfx.PortalFXMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PortalTransitionPayload(int portalTypeOrdinal) implements CustomPacketPayload
{
    public static final Type<PortalTransitionPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath(PortalFXMod.MOD_ID, "portal_transition")
    );

    /**
     * A VarInt takes one byte for small non-negative values, so ordinal 1 costs a single byte,
     * while a negative ordinal would take five.
     */
    public static final StreamCodec<ByteBuf, PortalTransitionPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PortalTransitionPayload::portalTypeOrdinal,
            PortalTransitionPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
