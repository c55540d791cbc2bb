// Stand-in for the Arcane Framework's CodexFrame: draws the codex window, its header and footer bars and
// inset wells as filled rectangles in the theme's colours (alpha scales the colour's alpha).
package dev.zendera.arcaneframework.codex.client.ui;

import dev.zendera.arcaneframework.codex.client.CodexTheme;
import dev.zendera.arcaneframework.codex.client.Rect;

import net.minecraft.class_332;

public final class CodexFrame {
    private static final int BORDER = 6;

    private CodexFrame() {
    }

    /** The area inside the window's border. */
    public static Rect content(Rect frame) {
        return new Rect(frame.x() + BORDER, frame.y() + BORDER, Math.max(1, frame.w() - 2 * BORDER), Math.max(1, frame.h() - 2 * BORDER));
    }

    private static int fade(int argb, float alpha) {
        return Math.round((argb >>> 24) * Math.max(0f, Math.min(1f, alpha))) << 24 | argb & 0xFFFFFF;
    }

    public static void window(class_332 g, Rect r, CodexTheme t, float alpha) {
        g.method_25294(r.x(), r.y(), r.right(), r.bottom(), fade(t.spine(), alpha));
        g.method_49601(r.x(), r.y(), r.w(), r.h(), fade(t.border(), alpha));
        Rect in = content(r);
        g.method_25294(in.x(), in.y(), in.right(), in.bottom(), fade(t.panelBg(), alpha));
    }

    public static void header(class_332 g, Rect r, CodexTheme t) {
        g.method_25294(r.x(), r.y(), r.right(), r.bottom(), t.headerBg());
        g.method_25294(r.x(), r.bottom() - 1, r.right(), r.bottom(), t.borderDark());
    }

    public static void footer(class_332 g, Rect r, CodexTheme t) {
        g.method_25294(r.x(), r.y(), r.right(), r.bottom(), t.headerBg());
        g.method_25294(r.x(), r.y(), r.right(), r.y() + 1, t.borderDark());
    }

    public static void inset(class_332 g, Rect r, CodexTheme t, float alpha) {
        g.method_25294(r.x(), r.y(), r.right(), r.bottom(), fade(t.pageBg(), alpha));
        g.method_49601(r.x(), r.y(), r.w(), r.h(), fade(t.slotOut(), alpha));
    }
}
