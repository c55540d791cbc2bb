// Stand-in for Minecraft's Frustum (intermediary class_4604): the view volume (org.joml FrustumIntersection), tests world-space boxes against it.
package net.minecraft;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class class_4604 {
    private final FrustumIntersection planes;
    private double x, y, z;

    public class_4604(Matrix4f view, Matrix4f projection) {
        this.planes = new FrustumIntersection(new Matrix4f(projection).mul(view));
    }

    /** The camera position the boxes are taken relative to. */
    public void method_23088(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean method_23093(class_238 box) {
        return planes.testAab((float) (box.field_1323 - x), (float) (box.field_1322 - y), (float) (box.field_1321 - z),
                (float) (box.field_1320 - x), (float) (box.field_1325 - y), (float) (box.field_1324 - z));
    }
}
