// Stand-in for Minecraft's DolphinEntity (intermediary class_1433): a mob with the dolphin's default attributes.
package net.minecraft;

public class class_1433 extends class_1308 {
    public class_1433(class_1299<? extends class_1433> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26884() {
        return class_5132.method_26861().method_26868(class_5134.field_23716, 10.0).method_26868(class_5134.field_23719, 1.2);
    }
}
