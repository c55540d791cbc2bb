// Stand-in for the Arcane Framework's CodexTabs: a column of tabs beside a codex window; a click on
// another tab than the selected one reports its index, a hovered tab shows its label.
package dev.zendera.arcaneframework.codex.client.ui;

import dev.zendera.arcaneframework.codex.client.CodexTheme;
import dev.zendera.arcaneframework.codex.client.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class CodexTabs {
    private static final int SIZE = 22;

    public record Tab(Glyph glyph, class_2561 label) {
    }

    private final List<Tab> tabs;
    private final int selected;
    private final IntConsumer onSelect;
    private final List<Rect> rects = new ArrayList<>();

    public CodexTabs(List<Tab> tabs, int selected, IntConsumer onSelect) {
        this.tabs = List.copyOf(tabs);
        this.selected = selected;
        this.onSelect = onSelect;
    }

    /** Stacks the tabs down the right edge of the frame. */
    public void layout(Rect frame) {
        rects.clear();
        for (int i = 0; i < tabs.size(); i++) rects.add(new Rect(frame.right(), frame.y() + 8 + i * (SIZE + 2), SIZE, SIZE));
    }

    private int at(double mx, double my) {
        for (int i = 0; i < rects.size(); i++) if (rects.get(i).contains(mx, my)) return i;
        return -1;
    }

    public void render(class_332 g, CodexTheme t, int mx, int my) {
        int hover = at(mx, my);
        for (int i = 0; i < rects.size(); i++) {
            Rect r = rects.get(i);
            g.method_25294(r.x(), r.y(), r.right(), r.bottom(), i == selected ? t.panelBg() : i == hover ? t.rowHover() : t.spine());
            g.method_49601(r.x(), r.y(), r.w(), r.h(), t.border());
            g.method_51433(class_310.method_1551().field_1772, tabs.get(i).glyph().symbol, r.x() + 8, r.y() + 7,
                    i == selected ? t.title() : t.text(), false);
        }
    }

    public boolean mouseClicked(double mx, double my, int button) {
        int i = at(mx, my);
        if (button != 0 || i < 0) return false;
        if (i != selected) onSelect.accept(i);
        return true;
    }

    public class_2561 hoveredTooltip(double mx, double my) {
        int i = at(mx, my);
        return i < 0 ? null : tabs.get(i).label();
    }
}
