package dev.zendera.colossi.motion;

/** Hopping locomotion: above a speed threshold the body runs in a cycle of hops, whose
 *  period shortens and height grows with speed, with a vertical stretch while airborne. */
public final class HopMath {
    /** Fraction of the cycle spent airborne; the rest is on the ground. */
    public static final double AIR_SHARE = 0.7;
    /** Hop period at the threshold speed. */
    public static final int SLOWEST_TICKS = 28;
    /** Hop period at top speed. */
    public static final int FASTEST_TICKS = 14;
    /** Peak vertical stretch while airborne. */
    public static final double SQUASH = 0.09;

    private HopMath() {}

    /** Whether to hop: enabled, steered on land, neither resting nor anchored, and at or
     *  above the threshold fraction of top speed. */
    public static boolean hopping(boolean enabled, boolean steered, boolean onLand, boolean resting, boolean anchored,
            double speed, double topSpeed, double onsetFraction) {
        // topSpeed must be positive, so a zero top speed never hops.
        return enabled && steered && onLand && !resting && !anchored && topSpeed > 0
            && speed >= onsetFraction * topSpeed;
    }

    /** Hop period for this speed: SLOWEST_TICKS at the threshold, linear to
     *  FASTEST_TICKS at top speed. */
    public static int periodTicks(double speed01, double onsetFraction) {
        // The guard stops division by zero when onsetFraction is 1. Example: onset 0.5 and speed
        // 0.75 give ramp 0.5, so the period is round(28 - 7) = 21 ticks.
        double ramp = onsetFraction >= 1.0 ? 1.0
            : Math.max(0.0, Math.min(1.0, (speed01 - onsetFraction) / (1.0 - onsetFraction)));
        return (int) Math.round(SLOWEST_TICKS + (FASTEST_TICKS - SLOWEST_TICKS) * ramp);
    }

    /** Advance the phase; a cycle in progress finishes, and wraps to the next only while
     *  hopping. */
    public static double step(double phase, boolean hopping, int voyageDurationTicks) {
        // A body at rest that is not hopping stays at phase 0.
        if (phase <= 0 && !hopping) return 0;
        // The floor of 1 keeps a zero or negative duration from dividing by zero.
        double next = phase + 1.0 / Math.max(1, voyageDurationTicks);
        if (next >= 1.0) {
            // A finished cycle returns to rest unless still hopping.
            return hopping ? next - 1.0 : 0;
        }
        return next;
    }

    /** Added height: a squared-sine arch over the airborne part of the cycle, zero on
     *  the ground. */
    public static double height(double phase, double cap) {
        if (phase <= 0 || phase >= AIR_SHARE) return 0;
        // Example: phase 0.35 is mid-air, where the sine is 1, giving the full cap.
        double s = Math.sin(Math.PI * phase / AIR_SHARE);
        return cap * s * s;
    }

    /** Peak hop height: half of {@code hopHeight} at the threshold, full at top speed. */
    public static double cap(double speed01, double onsetFraction, double hopHeight) {
        double ramp = onsetFraction >= 1.0 ? 1.0
            : Math.max(0.0, Math.min(1.0, (speed01 - onsetFraction) / (1.0 - onsetFraction)));
        // The cap ranges from half to all of hopHeight as the ramp goes from 0 to 1.
        return hopHeight * (0.5 + 0.5 * ramp);
    }

    /** Vertical body scale across the airborne part: stretched on the way up, squashed
     *  on the way down, unity on the ground. */
    public static double scaleY(double phase) {
        if (phase <= 0 || phase >= AIR_SHARE) return 1.0;
        // Peaks at 1.09 at phase 0.175 and bottoms at 0.91 at 0.525.
        return 1.0 + SQUASH * Math.sin(2 * Math.PI * phase / AIR_SHARE);
    }
}
