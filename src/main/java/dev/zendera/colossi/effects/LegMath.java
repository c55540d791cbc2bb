package dev.zendera.colossi.effects;

/**
 * Land gait leg geometry: body height over the ground samples and the roll
 * that puts a leg's foot on the ground.
 */
public final class LegMath {
    /** Hip pivot to foot anchor along the leg, and its drop below it. */
    public static final double REACH_X = 5.05;
    public static final double REACH_Y = -3.41;
    public static final double HIP_Y = 3.5;
    /** Largest downward roll. */
    public static final double MAX_DOWN = Math.toRadians(34.0);

    private LegMath() {}

    /**
     * The body's height over a set of ground samples: the mean, or the
     * highest sample for a thicket. NaN entries are skipped; all-NaN is NaN.
     */
    public static double bodyHeight(double[] heights, boolean thicket) {
        // max starts as NaN, so the first valid sample becomes the maximum.
        double sum = 0.0, max = Double.NaN;
        int n = 0;
        for (double height : heights) {
            if (Double.isNaN(height)) continue;
            sum += height;
            max = Double.isNaN(max) ? height : Math.max(max, height);
            n++;
        }
        if (n == 0) return Double.NaN;
        return thicket ? max : sum / n;
    }

    /** Largest upward roll. */
    public static final double MAX_UP = Math.toRadians(40.0);

    /**
     * The roll (radians) that swings the leg so its foot reaches the ground
     * at {@code groundAbove}, clamped to the allowed range.
     */
    public static double roll(double groundAbove) {
        // The foot sits about 6.09 blocks from the hip, at about -34 degrees.
        double radius = Math.hypot(REACH_X, REACH_Y);
        double beta = Math.atan2(REACH_Y, REACH_X);
        // The ground height relative to the hip pivot.
        double wanted = groundAbove - HIP_Y;
        // Clamping to ±0.97 keeps asin away from ±90 degrees, where small height changes would
        // swing the leg sharply.
        double s = Math.max(-0.97, Math.min(0.97, wanted / radius));
        // Ground at 0.09 gives s = -0.56, so the roll is about 0, the rest pose.
        double phi = Math.asin(s) - beta;
        return Math.max(-MAX_DOWN, Math.min(MAX_UP, phi));
    }

    /** Stance weight: 1 at no roll, falling to 0 at eight degrees of roll. */
    public static double stanceWeight(double animatedRoll) {
        // A 4-degree roll gives weight 0.5. The sign of the roll does not matter.
        double lifted = Math.min(1.0, Math.abs(animatedRoll) / Math.toRadians(8.0));
        return 1.0 - lifted;
    }
}
