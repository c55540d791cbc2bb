// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a dropped stack; gone once the stack is used up.
package net.minecraft;

/**
 * Unlike vanilla, it keeps and saves no age, pickup delay or health, and puts no stack into the
 * data tracker.
 */
public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        this.stack = stack;
    }

    public class_1799 method_6983() {
        return stack;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_37908().field_9236 && stack.method_7960()) method_31472();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 tag) {
        if (tag.method_10545("Item"))
            stack = class_1799.method_57360(method_37908().method_30349(), tag.method_10562("Item")).orElse(class_1799.field_8037);
    }

    @Override
    protected void method_5652(class_2487 tag) {
        if (!stack.method_7960()) tag.method_10566("Item", stack.method_57358(method_37908().method_30349()));
    }
}
