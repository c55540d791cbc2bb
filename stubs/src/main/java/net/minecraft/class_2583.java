// Stand-in for Minecraft's Style (intermediary class_2583): bold and colour of a text (null: inherited).
package net.minecraft;

public record class_2583(Boolean bold, Integer color) {
    public static final class_2583 field_24360 = new class_2583(null, null);

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(bold, color);
    }

    public class_2583 method_36139(int rgb) {
        return new class_2583(bold, rgb);
    }
}
