// Stand-in for Minecraft's BlockRotation (intermediary class_2470): quarter turns about the vertical axis.
package net.minecraft;

public enum class_2470 {
    field_11467, field_11463, field_11464, field_11465;

    private static final class_2350[] RING = {class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039};

    /** Turns a horizontal direction clockwise by this rotation; vertical directions stay. */
    public class_2350 method_10503(class_2350 d) {
        for (int i = 0; i < 4; i++) if (RING[i] == d) return RING[(i + ordinal()) & 3];
        return d;
    }
}
