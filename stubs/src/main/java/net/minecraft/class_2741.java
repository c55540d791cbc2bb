// Stand-in for Minecraft's Properties (intermediary class_2741): the shared vanilla block-state properties the mod uses.
package net.minecraft;

import java.util.List;

/**
 * Only eight of vanilla's many Properties fields exist here.
 */
public final class class_2741 {
    private static final class_2350 N = class_2350.field_11043, E = class_2350.field_11034, S = class_2350.field_11035,
            W = class_2350.field_11039;
    public static final class_2753 field_12525 = new class_2753("facing", List.of(N, E, S, W, class_2350.field_11036, class_2350.field_11033));
    public static final class_2753 field_12481 = new class_2753("facing", List.of(N, E, S, W));
    public static final class_2746 field_12489 = class_2746.method_11825("north");
    public static final class_2746 field_12487 = class_2746.method_11825("east");
    public static final class_2746 field_12540 = class_2746.method_11825("south");
    public static final class_2746 field_12527 = class_2746.method_11825("west");
    public static final class_2746 field_12519 = class_2746.method_11825("up");
    public static final class_2746 field_12546 = class_2746.method_11825("down");

    private class_2741() {}
}
