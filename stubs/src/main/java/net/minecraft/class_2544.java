// Stand-in for Minecraft's WallBlock (intermediary class_2544): a wall with a shape on each side.
package net.minecraft;

public class class_2544 extends class_2248 {
    public static final class_2754<class_4778> field_22156 = shape("east");
    public static final class_2754<class_4778> field_22157 = shape("north");
    public static final class_2754<class_4778> field_22158 = shape("south");
    public static final class_2754<class_4778> field_22159 = shape("west");

    public class_2544(class_4970.class_2251 settings) {
        super(settings);
    }

    private static class_2754<class_4778> shape(String side) {
        return class_2754.method_11850(side, class_4778.class);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Only the four side shapes are registered; Minecraft's wall also has the up and
        // waterlogged properties.
        builder.method_11667(field_22156, field_22157, field_22158, field_22159);
    }
}
