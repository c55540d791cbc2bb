// Stand-in for Minecraft's SweetBerryBushBlock (intermediary class_3830): a plant with an age 0..3.
package net.minecraft;

public class class_3830 extends class_2261 {
    public static final class_2758 field_17000 = class_2758.method_11867("age", 0, 3);

    public class_3830(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_17000);
    }
}
