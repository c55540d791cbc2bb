// Stand-in for Minecraft's RaycastContext (intermediary class_3959): a ray from start to end, the block shapes it
// meets (class_3960) and which fluids stop it (class_242).
package net.minecraft;

public class class_3959 {
    final class_243 start, end;
    final class_3960 shapeType;
    final class_242 fluids;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluids, class_3726 context) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluids = fluids;
    }

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluids, class_1297 entity) {
        this(start, end, shapeType, fluids, class_3726.method_16194());
    }

    public enum class_3960 {
        /** collision shapes: blocks without collision are passed through */
        field_17558,
        /** outline shapes */
        field_17559
    }

    public enum class_242 {
        /** no fluid stops the ray */
        field_1348,
        /** only source blocks (all fluids here are sources) */
        field_1345,
        field_1347
    }
}
