// Stand-in for Minecraft's Sprite (intermediary class_1058): a named region of a texture atlas, as UV bounds.
package net.minecraft;

public class class_1058 {
    private final float u0, u1, v0, v1;

    public class_1058(float u0, float u1, float v0, float v1) {
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public float method_4594() {
        return u0;
    }

    public float method_4577() {
        return u1;
    }

    public float method_4593() {
        return v0;
    }

    public float method_4575() {
        return v1;
    }
}
