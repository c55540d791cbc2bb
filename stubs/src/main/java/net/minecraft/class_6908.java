// Stand-in for Minecraft's BiomeTags (intermediary class_6908).
package net.minecraft;

/**
 * Defines just two biome tag keys, where Minecraft's BiomeTags defines many.
 */
public final class class_6908 {
    public static final class_6862<class_1959> field_36508 = of("is_deep_ocean");
    public static final class_6862<class_1959> field_36509 = of("is_ocean");

    private class_6908() {}

    private static class_6862<class_1959> of(String name) {
        return class_6862.method_40092(class_5321.method_29180(class_2960.method_60656("worldgen/biome")), class_2960.method_60656(name));
    }
}
