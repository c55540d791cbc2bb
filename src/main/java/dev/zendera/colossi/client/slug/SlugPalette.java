package dev.zendera.colossi.client.slug;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A slug colour palette, read from the shape's palette table (falling back to {@code limax}): body
 * colours, tube/eye/mouth colours, body-alpha endpoints and the glow. The mesh builder bakes these
 * into vertex colours.
 */
public record SlugPalette(
        String name,
        int[] foot, int[] gel, int[] crown, int[] sole, int[] ridge,
        int[] eye, int[] eyeShine, int[] mouth, int[] stalk,
        int alphaLow, int alphaHigh,
        int[] glow, double glowAmount
) {

    public static SlugPalette of(SlugShape shape, String name) {
        JsonObject o = shape.palettes().getAsJsonObject(name);
        if (o == null) {
            // A missing name falls back to `limax`, but the record keeps the requested name.
            o = shape.palettes().getAsJsonObject("limax");
        }
        return new SlugPalette(name,
                rgb(o, "foot"), rgb(o, "gel"), rgb(o, "crown"), rgb(o, "sole"), rgb(o, "ridge"),
                rgb(o, "eye"), rgb(o, "eye_shine"), rgb(o, "mouth"), rgb(o, "stalk"),
                o.get("alpha_low").getAsInt(), o.get("alpha_high").getAsInt(),
                rgb(o, "glow"), o.get("glow_amount").getAsDouble());
    }

    private static int[] rgb(JsonObject o, String key) {
        JsonArray a = o.getAsJsonArray(key);
        // Only the first three entries are read, as red, green and blue.
        return new int[]{a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt()};
    }

    private static int[] mix(int[] a, int[] b, double t) {
        t = Math.max(0, Math.min(1, t));
        return new int[]{
                (int) Math.round(a[0] + (b[0] - a[0]) * t),
                (int) Math.round(a[1] + (b[1] - a[1]) * t),
                (int) Math.round(a[2] + (b[2] - a[2]) * t)
        };
    }

    /** The body's ARGB at a normalised height `v` ∈0..1 (0 foot → 1 crown), with the sole/ridge/shade cues. */
    public int body(double v, double ny, double soleW, double ridgeW) {
        double t = Math.max(0, Math.min(1, v));
        // Two-step gradient: foot to gel over the lower half, gel to crown over the upper; v =
        // 0.25 is halfway from foot to gel.
        int[] c = t < 0.5 ? mix(foot, gel, t * 2) : mix(gel, crown, (t - 0.5) * 2);
        // shade by the normal's y: upward faces a touch brighter, downward a touch darker
        double shade = 1.0 + 0.10 * Math.max(-1, Math.min(1, ny));
        // Shading can push a channel past 255; `argb` clamps it when packing.
        c = new int[]{(int) (c[0] * shade), (int) (c[1] * shade), (int) (c[2] * shade)};
        c = mix(c, sole, soleW);
        c = mix(c, ridge, ridgeW * 0.85);
        // alpha runs from alphaHigh at the foot to alphaLow at the crown
        double alpha = alphaHigh + (alphaLow - alphaHigh) * t;
        // the ridge and the sole read a touch denser
        alpha += (255 - alpha) * Math.max(soleW * 0.5, ridgeW * 0.35);
        return argb((int) Math.round(alpha), c);
    }

    /** The tube's ARGB at fraction `t` along it: the stalk colour mixed toward the crown colour. */
    public int tube(double t) {
        // Tubes are 25 alpha denser than the foot, capped at 255, and move at most 40% toward the
        // crown colour.
        return argb(Math.min(255, alphaHigh + 25), mix(stalk, crown, t * 0.4));
    }

    /** The opaque glow colour. */
    public int glowArgb() {
        return argb(255, glow);
    }

    /** Per-channel linear blend of two ARGB ints. */
    public static int mixArgb(int a, int b, double t) {
        t = Math.max(0, Math.min(1, t));
        int out = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            // Unsigned shift, so the alpha byte is read without sign extension.
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            out |= (((int) Math.round(ca + (cb - ca) * t)) & 0xFF) << shift;
        }
        return out;
    }

    public int eyeColour() {
        return argb(255, eye);
    }

    public int shineColour() {
        return argb(255, eyeShine);
    }

    public int mouthColour() {
        return argb(235, mouth);
    }

    /** Alpha and `r`,`g`,`b`, each clamped to 0..255, packed into an ARGB int. */
    public static int argb(int a, int[] c) {
        return (Math.max(0, Math.min(255, a)) << 24)
                | (Math.max(0, Math.min(255, c[0])) << 16)
                | (Math.max(0, Math.min(255, c[1])) << 8)
                | Math.max(0, Math.min(255, c[2]));
    }
}
