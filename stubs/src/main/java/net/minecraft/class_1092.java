// Stand-in for Minecraft's BakedModelManager (intermediary class_1092): hands out the texture atlases by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1092 {
    private final Map<class_2960, class_1059> atlases = new HashMap<>();

    public class_1059 method_24153(class_2960 atlas) {
        return atlases.computeIfAbsent(atlas, a -> new class_1059());
    }
}
