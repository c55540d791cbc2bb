// Stand-in for the Arcane Framework's CodexFx: the codex window's effects. The panel and wells fade in
// over the first frames, and click bursts are drawn as sparks that spread and fade over 12 frames
// (no effects when the quality is OFF).
package dev.zendera.arcaneframework.codex.client.ui;

import dev.zendera.arcaneframework.codex.client.CodexClientConfig;
import dev.zendera.arcaneframework.codex.client.CodexTheme;
import dev.zendera.arcaneframework.codex.client.EffectsQuality;
import dev.zendera.arcaneframework.codex.client.Rect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

public class CodexFx {
    private static final int FADE = 8, BURST = 12;

    private final CodexTheme theme;
    private final List<int[]> bursts = new ArrayList<>(); // x, y, age
    private int frames;

    public CodexFx(CodexTheme theme) {
        this.theme = theme;
    }

    private boolean off() {
        return CodexClientConfig.quality() == EffectsQuality.OFF;
    }

    /** One frame of the effects over the given area. */
    public void tick(Rect area) {
        frames++;
        for (int[] b : bursts) b[2]++;
        bursts.removeIf(b -> b[2] >= BURST || !area.contains(b[0], b[1]));
    }

    public float panelAlpha() {
        return off() ? 1f : Math.min(1f, frames / (float) FADE);
    }

    public float wellAlpha() {
        return panelAlpha();
    }

    public void burst(int x, int y) {
        if (!off()) bursts.add(new int[] {x, y, 0});
    }

    public void drawBackground(class_332 g) {
        for (int[] b : bursts) {
            int r = 2 + b[2], alpha = 255 * (BURST - b[2]) / BURST;
            int colour = alpha << 24 | theme.glow() & 0xFFFFFF;
            for (int[] d : new int[][] {{-r, 0}, {r, 0}, {0, -r}, {0, r}})
                g.method_25294(b[0] + d[0] - 1, b[1] + d[1] - 1, b[0] + d[0] + 1, b[1] + d[1] + 1, colour);
        }
    }
}
