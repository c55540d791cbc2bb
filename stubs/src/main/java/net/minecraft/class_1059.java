// Stand-in for Minecraft's SpriteAtlasTexture (intermediary class_1059): places each requested sprite in its own cell of a 64x64-cell grid.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1059 {
    public static final class_2960 field_5275 = class_2960.method_60656("textures/atlas/blocks.png");
    private static final int CELLS = 64;

    public final Map<class_2960, class_1058> sprites = new LinkedHashMap<>();

    public class_1058 method_4608(class_2960 sprite) {
        return sprites.computeIfAbsent(sprite, s -> {
            int n = sprites.size();
            float u = (n % CELLS) / (float) CELLS, v = (n / CELLS) / (float) CELLS;
            return new class_1058(u, u + 1f / CELLS, v, v + 1f / CELLS);
        });
    }
}
