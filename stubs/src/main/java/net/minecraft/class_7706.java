// Stand-in for Minecraft's ItemGroups (intermediary class_7706): the vanilla creative tabs the mod adds to, registered
// (empty: the stand-in has no vanilla spawn eggs) when the class loads.
package net.minecraft;

public final class class_7706 {
    public static final class_5321<class_1761> field_40205 = class_5321.method_29179(class_7924.field_44688, class_2960.method_60656("spawn_eggs"));

    static {
        class_2378.method_10230(class_7923.field_44687, field_40205.method_29177(),
                class_1761.builder().method_47321(class_2561.method_43470("Spawn Eggs")).method_47324());
    }

    private class_7706() {
    }
}
