// Stand-in for Minecraft's LeverBlock (intermediary class_2401): a wall-mounted block with a powered flag.
package net.minecraft;

public class class_2401 extends class_3713 {
    public static final class_2746 field_11265 = class_2746.method_11825("powered");

    public class_2401(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_11007, class_2738.field_12471).method_11657(field_11265, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        builder.method_11667(field_11265);
    }
}
