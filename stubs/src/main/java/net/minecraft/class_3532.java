// Stand-in for Minecraft's MathHelper (intermediary class_3532): the math helpers the mod calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    public static int method_15357(double v) {
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    public static float method_15363(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static int method_15340(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    private static float wrap(float deg) {
        float f = deg % 360.0f;
        if (f >= 180.0f) f -= 360.0f;
        if (f < -180.0f) f += 360.0f;
        return f;
    }

    public static float method_17821(float delta, float start, float end) {
        return start + delta * wrap(end - start);
    }

    /**
     * Exact cosine here, unlike Minecraft, whose version reads a precomputed sine table and so is
     * only approximate.
     */
    public static float method_15362(float rad) {
        return (float) Math.cos(rad);
    }
}
