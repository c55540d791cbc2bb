// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a widget with a box, a message, active/visible flags and a tooltip.
package net.minecraft;

public abstract class class_339 {
    protected int x, y, width, height;
    protected class_2561 message;
    public boolean field_22763 = true; // active
    public boolean field_22764 = true; // visible
    public class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    protected boolean inside(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** Left click inside an active, visible widget: handled by {@link #onClick}. */
    public boolean method_25402(double mx, double my, int button) {
        if (!field_22763 || !field_22764 || button != 0 || !inside(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    protected void onClick(double mx, double my) {
    }

    public boolean method_25404(int key, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }
}
