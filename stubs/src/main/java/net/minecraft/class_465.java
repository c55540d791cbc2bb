// Stand-in for Minecraft's HandledScreen (intermediary class_465): a screen over a menu, centred panel, background drawn by the subclass, then title and widgets.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    protected final T field_2797;          // handler
    protected int field_2792 = 176;        // background width
    protected int field_2779 = 166;        // background height
    protected int field_2776, field_2800;  // panel x, y
    protected int field_25270;             // inventory title y

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_25270 = field_2779 - 94;
    }

    @Override
    public T method_17577() {
        return field_2797;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
        for (class_339 w : children) w.method_25394(context, mouseX, mouseY, delta);
        context.method_51448().method_22903();
        context.method_51448().method_46416(field_2776, field_2800, 0);
        method_2388(context, mouseX, mouseY);
        context.method_51448().method_22909();
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    /** The menu title and the inventory title. */
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, 8, 6, 0xFF404040, false);
        context.method_51439(field_22793, class_2561.method_43471("container.inventory"), 8, field_25270, 0xFF404040, false);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
