// Stand-in for Minecraft's GameOptions (intermediary class_315): the key mappings, perspective, HUD and scroll options.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    private static final class_3675.class_307 KEY = class_3675.class_307.field_1668, MOUSE = class_3675.class_307.field_1672;

    /** All key mappings: the vanilla ones the mod filters, then the ones registered by mods. */
    public class_304[] field_1839;
    public boolean field_1842; // hud hidden
    private class_5498 perspective = class_5498.field_26664;
    private final class_7172<Boolean> discreteScroll = new class_7172<>(false);
    private final class_7172<Double> wheelSensitivity = new class_7172<>(1.0);

    public class_315() {
        // Fifteen mappings only, in this order; vanilla's allKeys holds many more, such as
        // movement and chat, in another order, so indexes into field_1839 differ.
        class_304[] keys = {
            new class_304("key.attack", MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay"),
            new class_304("key.use", MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay"),
            new class_304("key.pickItem", MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, "key.categories.gameplay"),
            new class_304("key.drop", KEY, GLFW.GLFW_KEY_Q, "key.categories.inventory"),
            new class_304("key.swapOffhand", KEY, GLFW.GLFW_KEY_F, "key.categories.inventory"),
            new class_304("key.sprint", KEY, GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement"),
        };
        field_1839 = java.util.Arrays.copyOf(keys, keys.length + 9);
        for (int i = 1; i <= 9; i++) {
            field_1839[keys.length + i - 1] = new class_304("key.hotbar." + i, KEY, GLFW.GLFW_KEY_0 + i, "key.categories.inventory");
        }
    }

    public class_5498 method_31044() {
        return perspective;
    }

    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }

    public class_7172<Boolean> method_42439() {
        return discreteScroll;
    }

    public class_7172<Double> method_41806() {
        return wheelSensitivity;
    }
}
