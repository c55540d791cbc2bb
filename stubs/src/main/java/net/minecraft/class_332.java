// Stand-in for Minecraft's DrawContext (intermediary class_332): records the strings, rectangles and items drawn, at positions moved by its matrix stack.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Vector3f;

public class class_332 {
    public record Text(String text, int x, int y, int color, boolean shadow) {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Item(class_1799 stack, int x, int y) {
    }

    public record Blit(class_2960 texture, int x, int y, int width, int height) {
    }

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    /** Tooltips shown this frame. */
    public final List<Text> tooltips = new ArrayList<>();
    private final int width, height;
    private final class_4587 matrices = new class_4587();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    private Vector3f at(float x, float y) {
        return matrices.method_23760().method_23761().transformPosition(x, y, 0, new Vector3f());
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(x1, y1), b = at(x2, y2);
        fills.add(new Fill(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color));
    }

    /** A one-pixel outline. */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        Vector3f p = at(x, y);
        texts.add(new Text(text, Math.round(p.x), Math.round(p.y), color, shadow));
        return x + font.method_1727(text) + (shadow ? 1 : 0);
    }

    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.text(), x, y, color, shadow);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return method_51433(font, text, x, y, color, true);
    }

    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        return method_51439(font, text, x, y, color, true);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_27535(font, text, centerX - font.method_27525(text) / 2, y, color);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        Vector3f p = at(x, y);
        items.add(new Item(stack, Math.round(p.x), Math.round(p.y)));
    }

    public void method_51438(class_327 font, class_2561 text, int x, int y) {
        Vector3f p = at(x, y);
        tooltips.add(new Text(text.getString(), Math.round(p.x), Math.round(p.y), -1, true));
    }

    /**
     * Only the position is moved by the matrix. The width and height are stored as given, and u, v
     * and the region and texture sizes are ignored, unlike the game, which draws that region of
     * the texture scaled to the box.
     */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        Vector3f p = at(x, y);
        blits.add(new Blit(texture, Math.round(p.x), Math.round(p.y), width, height));
    }

    /** Clipping is not applied to what is recorded. */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    /**
     * Empty here, as is the scissor call above, unlike the game, whose scissor calls push and pop
     * a clipping rectangle on a stack.
     */
    public void method_44380() {
    }
}
