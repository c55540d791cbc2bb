// Stand-in for Minecraft's FenceBlock (intermediary class_2354): connects on its four sides (the shared side properties).
package net.minecraft;

public class class_2354 extends class_2248 {
    public static final class_2746 field_10907 = class_2741.field_12487;
    public static final class_2746 field_10903 = class_2741.field_12527;

    public class_2354(class_4970.class_2251 settings) {
        super(settings);
        class_2680 s = method_9564();
        for (class_2746 p : new class_2746[] {class_2741.field_12489, field_10907, class_2741.field_12540, field_10903}) s = s.method_11657(p, false);
        method_9590(s);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2741.field_12489, field_10907, class_2741.field_12540, field_10903);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // The outline is always the centre post; in Minecraft a fence's shape also covers each
        // connected side.
        return method_9541(6, 0, 6, 10, 16, 10);
    }
}
