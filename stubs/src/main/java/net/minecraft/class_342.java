// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): an editable line of text (typing, backspace, max length, change listener).
package net.minecraft;

import java.util.function.Consumer;
import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    private boolean focused;
    private boolean drawsBackground = true;
    private class_2561 placeholder;
    private Consumer<String> listener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text.substring(0, maxLength));
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (listener != null) listener.accept(this.text);
    }

    public String method_1882() {
        return text;
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public boolean method_25370() {
        return focused;
    }

    @Override
    protected void onClick(double mx, double my) {
        focused = true;
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        focused = false;
        return super.method_25402(mx, my, button);
    }

    /**
     * This stub keeps no cursor or selection, so a typed character always goes at the end, unlike
     * the game's widget, which inserts at the cursor and replaces a selection.
     */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!focused || !field_22763 || text.length() >= maxLength || chr < ' ') return false;
        method_1852(text + chr);
        return true;
    }

    /**
     * Only backspace is handled, and it drops the last character, unlike the game's widget, which
     * also handles delete, arrows, home, end and the clipboard.
     */
    @Override
    public boolean method_25404(int key, int scanCode, int modifiers) {
        if (!focused || key != GLFW.GLFW_KEY_BACKSPACE || text.isEmpty()) return false;
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        if (drawsBackground) context.method_25294(x, y, x + width, y + height, 0xFF000000);
        if (text.isEmpty() && placeholder != null) context.method_27535(font, placeholder, x + 4, y + (height - 8) / 2, 0xFF707070);
        else context.method_25303(font, text, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
