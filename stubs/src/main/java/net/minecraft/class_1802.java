// Stand-in for Minecraft's Items (intermediary class_1802): the vanilla items the mod names (in code or data), registered as minecraft:<name>.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8276 = register("string", new class_1792(new class_1792.class_1793()));
    /** An offering the colossi:offerings tag names. */
    public static final class_1792 field_8229 = register("bread", new class_1792(new class_1792.class_1793()));

    private class_1802() {
    }

    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(name), item);
    }
}
