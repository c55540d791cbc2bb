package dev.zendera.colossi.motion;

/**
 * The sea arithmetic: where the carrier sits in the water and how it bobs.
 */
public final class WaterMath {
    /** The bob's period, in ticks. */
    public static final double BOB_PERIOD_TICKS = 120.0;

    private WaterMath() {}

    /**
     * The carrier's height: {@code draft} below the surface.
     */
    public static double carrierY(double surface, double draft) {
        return surface - draft;
    }

    /**
     * Whether a column is water the body may draft into: a positive depth of at least
     * {@code minDepth}. A {@code NaN} (unsampled) depth is refused.
     */
    public static boolean passable(double depth, double minDepth) {
        // depth > 0 is kept so a minDepth of zero or less still needs some water.
        return !Double.isNaN(depth) && depth > 0 && depth >= minDepth;
    }

    /**
     * Whether every keel column may carry the body. Empty means not sampled yet: wait, not go.
     */
    public static boolean hullClear(double[] depths, double minDepth) {
        // Sampled but dry or shallow columns refuse the move as well.
        if (depths.length == 0) return false;
        for (double d : depths) if (!passable(d, minDepth)) return false;
        return true;
    }

    /**
     * The periodic offset: {@code amplitude} times a full sine over {@link #BOB_PERIOD_TICKS}
     * ticks.
     */
    public static double bob(long gameTime, double amplitude) {
        // The modulo keeps the sine argument small for large game times. At tick 30, a quarter
        // period, the offset equals amplitude.
        return amplitude * Math.sin(2 * Math.PI * (gameTime % (long) BOB_PERIOD_TICKS) / BOB_PERIOD_TICKS);
    }
}
