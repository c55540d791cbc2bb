// Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the vanilla particle types the mod spawns,
// registered into the particle-type registry under minecraft:<name> when the class initializes.
package net.minecraft;

public final class class_2398 {
    private class_2398() {}

    /**
     * Only these types are registered, so any other vanilla particle id is missing from the
     * particle-type registry here.
     */
    public static final class_2400 field_11201 = register("heart", new class_2400(false));
    public static final class_2400 field_11202 = register("splash", new class_2400(false));
    public static final class_2400 field_11203 = register("poof", new class_2400(false));
    public static final class_2400 field_11204 = register("cloud", new class_2400(false));
    public static final class_2400 field_11207 = register("end_rod", new class_2400(false));
    public static final class_2400 field_11211 = register("happy_villager", new class_2400(false));
    public static final class_2400 field_11237 = register("large_smoke", new class_2400(false));
    public static final class_2400 field_11240 = register("flame", new class_2400(false));
    public static final class_2400 field_11241 = register("bubble_column_up", new class_2400(false));
    public static final class_2400 field_11246 = register("item_slime", new class_2400(false));
    public static final class_2400 field_11247 = register("bubble", new class_2400(false));
    public static final class_2400 field_18306 = register("falling_water", new class_2400(false));
    public static final class_2400 field_28013 = register("snowflake", new class_2400(false));
    public static final class_2400 field_28479 = register("glow", new class_2400(false));
    public static final class_2400 field_28803 = register("falling_spore_blossom", new class_2400(false));
    public static final class_2400 field_29644 = register("electric_spark", new class_2400(false));
    public static final class_2400 field_43379 = register("cherry_leaves", new class_2400(false));
    /**
     * These two types carry no codecs, though Minecraft's particle types each supply them for
     * their effects.
     */
    public static final class_2396<class_2388> field_11217 = register("block", new class_2396<>(false) {});
    public static final class_2396<class_2390> field_11212 = register("dust", new class_2396<>(false) {});

    private static <T extends class_2396<?>> T register(String name, T type) {
        return class_2378.method_10230(class_7923.field_41180, class_2960.method_60656(name), type);
    }
}
