// Stand-in for Minecraft's Screen (intermediary class_437): init on open, render of background and widgets, key/char/mouse input to widgets, Esc closes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public class class_437 {
    protected final class_2561 field_22785; // title
    protected class_310 field_22787;        // client
    protected class_327 field_22793;        // text renderer
    public int field_22789, field_22790;    // width, height
    public final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    /** Opened (or resized) by the client: takes its size and builds its widgets. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected void method_25426() {
    }

    protected void method_41843() {
        children.clear();
        focused = null;
        method_25426();
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 w : children) w.method_25394(context, mouseX, mouseY, delta);
    }

    /** The dimmed in-game background. */
    /** Called once the screen is shown. */
    public void method_49589() {
    }

    /** The dimmed background behind a screen. */
    public void method_52752(class_332 context) {
        context.method_25294(0, 0, field_22789, field_22790, 0x80101010);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // A flat translucent fill, where Minecraft blurs the world or draws a menu texture behind
        // the screen.
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    public boolean method_25404(int key, int scanCode, int modifiers) {
        // Esc closes the screen without asking method_25421, which Minecraft's screen checks
        // first.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(key, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 w : List.copyOf(children)) {
            if (w.method_25402(mouseX, mouseY, button)) {
                focused = w;
                return true;
            }
        }
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Scrolling is never passed to widgets in this stub, while Minecraft hands it to the
        // widget under the mouse.
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }
}
