// Stand-in for Minecraft's WallMountedBlock (intermediary class_3713): mounted on a floor, wall or ceiling, facing a
// horizontal direction (grindstone, and the lever through class_2401).
package net.minecraft;

public class class_3713 extends class_2248 {
    public static final class_2754<class_2738> field_11007 = class_2754.method_11850("face", class_2738.class);
    public static final class_2753 field_11177 = class_2741.field_12481;

    public class_3713(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11007, field_11177);
    }
}
