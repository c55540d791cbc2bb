// Stand-in for the Arcane Framework's Clip: clips drawing to a rectangle (x1, y1 to x2, y2).
package dev.zendera.arcaneframework.codex.client.ui;

import net.minecraft.class_332;

public final class Clip {
    private Clip() {
    }

    public static void enable(class_332 g, int x1, int y1, int x2, int y2) {
        g.method_44379(x1, y1, x2, y2);
    }
}
