// Stand-in for Minecraft's DamageSources (intermediary class_8109): the level's ready-made damage sources the mod uses,
// with the damage types from the level's registry when the data has them.
package net.minecraft;

import java.util.Optional;

public class class_8109 {
    private final class_1282 hotFloor;
    private final class_1282 generic;

    public class_8109(class_5455 registries) {
        Optional<class_2378<class_8110>> types = registries.method_33310(class_7924.field_42534);
        hotFloor = source(types, "hot_floor", new class_8110("hotFloor", 0.1));
        generic = source(types, "generic", new class_8110("generic", 0.0));
    }

    private static class_1282 source(Optional<class_2378<class_8110>> types, String name, class_8110 fallback) {
        class_8110 type = types.map(r -> r.method_10223(class_2960.method_60656(name))).orElse(null);
        return new class_1282(type != null ? type : fallback, null);
    }

    public class_1282 method_48794() {
        return hotFloor;
    }

    public class_1282 method_48830() {
        return generic;
    }
}
