// Stand-in for Minecraft's MutableText (intermediary class_5250): text whose formatting, style and siblings can be changed.
package net.minecraft;

public class class_5250 extends class_2561 {
    class_5250(String literal, String key, Object[] args) {
        super(literal, key, args);
    }

    public class_5250 method_27692(class_124 format) {
        formatting.add(format);
        return this;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }
}
