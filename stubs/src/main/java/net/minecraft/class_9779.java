// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): the frame's partial tick and frame length, set by the frame.
package net.minecraft;

public class class_9779 {
    /** Fraction of the current tick at this frame. */
    public float partialTick;
    /** Length of the last frame, in ticks. */
    public float frameTicks = 1f;

    public float method_60637(boolean ignoreFreeze) {
        return partialTick;
    }

    public float method_60638() {
        return frameTicks;
    }
}
