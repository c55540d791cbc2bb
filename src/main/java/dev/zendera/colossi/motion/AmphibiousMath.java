package dev.zendera.colossi.motion;

/**
 * Depth-driven body mode of an {@link AmphibiousMedium amphibian}: how much of the footprint (by
 * sample) must be deep to switch to water, how little to switch back, a hold between switches so
 * the mode does not flap, and where the body rides in each mode. Pure and game-free. Boundaries
 * are inclusive.
 */
public final class AmphibiousMath {
    /** Minimum ticks between two mode switches. */
    public static final int HOLD_TICKS = 20;
    /** Share of footprint samples that must be deep to switch to the water mode. */
    public static final double ENTER_SHARE = 0.6;
    /** Deep share at or below which the body switches back to the land mode: the gap below the
     *  entry share is the hysteresis dead band. */
    public static final double LEAVE_SHARE = 0.3;

    public enum Mode { LAND, WATER }

    private AmphibiousMath() {}

    /** The depth a sample counts for the mode: the water depth, or the lava depth where
     *  fire-immune and deeper. */
    public static double effectiveDepth(double water, double lava, boolean fireImmune) {
        // An unknown water depth makes the sample unknown even where the lava depth is known.
        if (Double.isNaN(water)) return Double.NaN;
        double lavaPart = fireImmune && !Double.isNaN(lava) ? lava : 0.0;
        // Example: water 0 and lava 3 on a fire-immune body count as depth 3; without immunity the
        // lava counts as 0.
        return Math.max(water, lavaPart);
    }

    /** Share of the samples at least {@code minWaterDepth} deep. */
    public static double deepShare(double[] depths, double minWaterDepth) {
        // With no samples the share is 0, so an empty footprint never enters the water mode.
        if (depths.length == 0) return 0.0;
        int deep = 0;
        for (double d : depths) {
            // NaN samples stay in the denominator but never count as deep. The d > 0 test means
            // even a minimum depth of 0 needs some water. Example: 8 deep of 16 gives 0.5.
            if (!Double.isNaN(d) && d > 0.0 && d >= minWaterDepth) deep++;
        }
        return (double) deep / depths.length;
    }

    /** The next mode: no switch within {@link #HOLD_TICKS} of the last one, then the inclusive
     *  shares decide. */
    public static Mode next(Mode current, long now, long changedAt, double deepShare) {
        // Example: after a switch at tick 100, the mode holds until tick 120.
        if (now - changedAt < HOLD_TICKS) return current;
        // A share of exactly 0.6 enters water and exactly 0.3 leaves it. Between them the current
        // mode is kept.
        if (current == Mode.LAND && deepShare >= ENTER_SHARE) return Mode.WATER;
        if (current == Mode.WATER && deepShare <= LEAVE_SHARE) return Mode.LAND;
        return current;
    }

    /** Where the body rides: the target height, lowered by the draft in the water mode. */
    public static double targetY(Mode mode, double landTop, double draft) {
        return mode == Mode.WATER ? landTop - draft : landTop;
    }

    /** A step towards the target no longer than {@code maxStep}. */
    public static double limitStep(double current, double target, double maxStep) {
        double delta = target - current;
        // A gap within maxStep lands exactly on the target instead of overshooting.
        return Math.abs(delta) <= maxStep ? target : current + Math.signum(delta) * maxStep;
    }
}
