// Stand-in for Minecraft's StairsBlock (intermediary class_2510): stairs with a facing and a half.
package net.minecraft;

public class class_2510 extends class_2248 {
    public static final class_2753 field_11571 = class_2741.field_12481;
    public static final class_2754<class_2760> field_11572 = class_2754.method_11850("half", class_2760.class);

    public class_2510(class_2680 baseState, class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_11572, class_2760.field_12617));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11571, field_11572);
    }
}
