// Stand-in for Minecraft's EntityRenderer (intermediary class_897): the per-entity-type renderer base; culls by frustum, full-bright light (no lighting here).
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected float field_4673; // shadow radius

    protected class_897(class_5617.class_5618 context) {
    }

    public boolean method_3933(T entity, class_4604 frustum, double camX, double camY, double camZ) {
        return frustum.method_23093(entity.method_5830().method_1014(0.5));
    }

    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertices, int light) {
    }

    public abstract class_2960 method_3931(T entity);

    /** Packed light: there is no lighting, so block and sky light are both 15. */
    public final int method_24088(T entity, float tickDelta) {
        return 0xF000F0;
    }
}
