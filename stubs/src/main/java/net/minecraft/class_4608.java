// Stand-in for Minecraft's OverlayTexture (intermediary class_4608): the packed overlay coordinates.
package net.minecraft;

public final class class_4608 {
    /** No hurt flash, no white flash: packed (u 0, v 10). */
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
