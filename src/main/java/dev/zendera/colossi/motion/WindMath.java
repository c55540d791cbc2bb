package dev.zendera.colossi.motion;

/**
 * The wind, as a pure function of the game clock, a seed and the weather.
 *
 * <p>The heading wanders with three sines of different periods, slow and broad over fast and fine.
 */
public final class WindMath {
    private WindMath() {
    }

    /** The current heading offset, degrees, wandering within +-225 degrees. */
    public static double heading(long gameTime, long seed) {
        // Java's remainder keeps the sign, so a negative seed gives a phase between -369.63 and 0.
        double s = (seed % 1000) * 0.37;
        // This turns ticks into seconds at 20 ticks per second. The slowest term then repeats
        // every 2π·240 ≈ 1508 seconds.
        double t = gameTime / 20.0;
        return 150.0 * Math.sin(t / 240.0 + s)
                + 55.0 * Math.sin(t / 97.0 + 1.7 * s)
                + 20.0 * Math.sin(t / 31.0 + 2.9 * s);
    }

    /**
     * Strength at a sky reading: rain adds up to half the base again, thunder up to the full
     * base again; both levels are clamped to 0..1.
     */
    public static double speed(double base, double rain, double thunder) {
        // For example, base 2 with rain 1 and thunder 1 gives 2 × (1 + 0.5 + 1) = 5, the most the
        // wind can reach, which is 2.5 times the base.
        return base * (1.0 + 0.5 * Math.max(0, Math.min(1, rain))
                + 1.0 * Math.max(0, Math.min(1, thunder)));
    }
}
