// Stand-in for Minecraft's InputUtil (intermediary class_3675): input kinds and keys.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** Input kind (InputUtil.Type). */
    public enum class_307 {
        field_1668, // KEYSYM
        field_1672  // MOUSE
    }

    /** One key or button (InputUtil.Key). */
    public record class_306(class_307 type, int code) {
    }
}
