// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): vertex sink; the matrix forms transform for real.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_22915(float r, float g, float b, float a);

    class_4588 method_22913(float u, float v);

    class_4588 method_22922(int overlay);

    class_4588 method_60803(int light);

    class_4588 method_22914(float nx, float ny, float nz);

    default class_4588 method_22918(Matrix4f m, float x, float y, float z) {
        Vector3f p = m.transformPosition(x, y, z, new Vector3f());
        return method_22912(p.x, p.y, p.z);
    }

    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    default class_4588 method_1336(int r, int g, int b, int a) {
        return method_22915(r / 255f, g / 255f, b / 255f, a / 255f);
    }

    default class_4588 method_60831(class_4587.class_4665 entry, float nx, float ny, float nz) {
        Vector3f n = entry.method_23762().transform(nx, ny, nz, new Vector3f()).normalize();
        return method_22914(n.x, n.y, n.z);
    }

    /** All attributes at once; the color is packed ARGB. */
    default void method_23919(float x, float y, float z, int argb, float u, float v, int overlay, int light,
                              float nx, float ny, float nz) {
        method_22912(x, y, z);
        method_1336(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
        method_22913(u, v).method_22922(overlay).method_60803(light).method_22914(nx, ny, nz);
    }
}
