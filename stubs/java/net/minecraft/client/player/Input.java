// Stand-in for Minecraft's movement input: the keys held and the impulses they give.
package net.minecraft.client.player;

public class Input {
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;
    public float forwardImpulse;
    public float leftImpulse;
}
