package dev.zendera.colossi.client;

import dev.zendera.colossi.menu.DigesterMenu;

import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

/** The digester's screen: a plain panel with a dark well under each slot. */
public class DigesterScreen extends class_465<DigesterMenu> {
    private static final int PANEL = 0xFFC6C6C6, WELL = 0xFF8B8B8B;

    public DigesterScreen(DigesterMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        // Filter, gap, two output rows, then the inventory at 90 and the hotbar at 148.
        field_2779 = 172;
        field_25270 = field_2779 - 94;
    }

    @Override
    protected void method_2389(class_332 g, float partialTick, int mouseX, int mouseY) {
        g.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, PANEL);
        for (class_1735 s : field_2797.field_7761) {
            int x = field_2776 + s.field_7873, y = field_2800 + s.field_7872;
            g.method_25294(x - 1, y - 1, x + 17, y + 17, WELL);
        }
    }
}
