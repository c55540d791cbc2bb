package dev.zendera.colossi.species;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Deck outline: an ellipse with half-axes halfWidth along x and halfLength along z, widened toward
 * +z and narrowed toward -z by egg.
 */
public record DeckShape(double halfLength, double halfWidth, double egg) {

    public static final DeckShape ZARATAN = new DeckShape(52, 38.5, 0.12);

    public static final Codec<DeckShape> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.doubleRange(1, 64).fieldOf("half_length").forGetter(DeckShape::halfLength),
            Codec.doubleRange(1, 64).fieldOf("half_width").forGetter(DeckShape::halfWidth),
            Codec.doubleRange(0, 0.5).optionalFieldOf("egg", 0.0).forGetter(DeckShape::egg)
    ).apply(instance, DeckShape::new));

    /**
     * The scale is 1 + egg·t, with t = z/halfLength clamped to [-1, 1]. ZARATAN gives 38.5·1.12 =
     * 43.12 at z ≥ 52 and 38.5·0.88 = 33.88 at z ≤ -52.
     */
    public double halfWidthAt(double z) {
        return halfWidth * (1 + egg * Math.max(-1, Math.min(1, z / halfLength)));
    }

    /**
     * Normalised radius: 1 on the rim, below 1 inside. For decoded shapes, halfWidthAt stays at
     * least halfWidth·0.5, so it never divides by zero.
     */
    public double radius(double x, double z) {
        return Math.hypot(x / halfWidthAt(z), z / halfLength);
    }

    /**
     * Per-shell noise bending of the base contour
     */
    public double edgeFactor(double x, double z, long seed) {
        // The result stays within [0.86, 1.0], so the noise only pulls the edge inward from the
        // ellipse.
        double angle = Math.atan2(z, x);
        return 0.93 + 0.07 * Math.sin(angle * 3 + seed) * Math.cos(angle * 5);
    }

    /**
     * Whole-block test against the noisy rim.
     */
    public boolean inside(int x, int z, long seed) {
        return radius(x, z) <= edgeFactor(x, z, seed);
    }

    /**
     * atan2(-1, 0) is -π/2, so this samples the noise straight toward -z, the narrow end.
     */
    public double tailEdge(long seed) {
        return halfLength * edgeFactor(0, -1, seed);
    }

    /**
     * Where an anatomy "anchor" stored as a fraction of the shell sits on the deck ellipse, in local plane units, pushed pad units
     * past the rim.
     */
    public double[] point(double angle, double scale, double pad) {
        // z comes first because the width depends on it. pad is added after scaling, in absolute
        // units.
        double z = Math.cos(angle) * (halfLength * scale + pad);
        double x = Math.sin(angle) * (halfWidthAt(z) * scale + pad);
        return new double[]{x, z};
    }

    /**
     * Deck samples (local plane units): the centre, then {@code angles} per ring at each fractional radius.
     */
    public double[][] samples(int angles, double[] rings) {
        // Holds 1 + angles·rings.length points; angles = 8 with rings {0.5, 1} gives 17. Angle 0
        // lies on +z at x = 0.
        double[][] out = new double[1 + angles * rings.length][];
        int n = 0;
        out[n++] = new double[]{0, 0};
        for (double ring : rings) {
            for (int k = 0; k < angles; k++) {
                double[] p = point(2 * Math.PI * k / angles, ring, 0);
                out[n++] = new double[]{p[0], p[1]};
            }
        }
        return out;
    }
}
