// Stand-in for Minecraft's BufferBuilder (intermediary class_287): a vertex consumer that records every vertex in a list.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_287 implements class_4588 {
    /** One recorded vertex; the color is packed ARGB. */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, overlay, light;
    }

    public final List<Vertex> vertices = new ArrayList<>();

    private Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("vertex attribute before a vertex");
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x;
        v.y = y;
        v.z = z;
        vertices.add(v);
        return this;
    }

    @Override
    public class_4588 method_22915(float r, float g, float b, float a) {
        last().color = channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
        return this;
    }

    /**
     * Clamps to 0..1 and rounds; vanilla truncates f * 255 without clamping, so 0.5 gives 128 here
     * and 127 there.
     */
    private static int channel(float f) {
        return Math.round(Math.max(0f, Math.min(1f, f)) * 255f);
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    @Override
    public class_4588 method_22922(int overlay) {
        last().overlay = overlay;
        return this;
    }

    @Override
    public class_4588 method_60803(int light) {
        last().light = light;
        return this;
    }

    @Override
    public class_4588 method_22914(float nx, float ny, float nz) {
        Vertex v = last();
        v.nx = nx;
        v.ny = ny;
        v.nz = nz;
        return this;
    }
}
