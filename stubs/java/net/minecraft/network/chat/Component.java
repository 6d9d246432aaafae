// Stand-in for Minecraft's text component: plain text only.
package net.minecraft.network.chat;

public interface Component {
    String getString();
}
