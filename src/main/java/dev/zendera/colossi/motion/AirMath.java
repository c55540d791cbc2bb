package dev.zendera.colossi.motion;

/**
 * Pure vertical flight profile: how high above the highest ground under the deck to cruise, which
 * ceiling to stay under (so a flier never climbs out of the world), how fast the height actually
 * follows, how the forward speed drops with the height lag, and the cap on a rest dropping from a
 * too-high start.
 */
public final class AirMath {
    /** Share of the height gap closed per tick. */
    public static final double EASE = 0.04;
    /** Height lag up to which the body keeps full speed. */
    public static final double LAG_FULL = 12.0;
    /** Height lag from which the body moves at its slowest. */
    public static final double LAG_SLOW = 30.0;
    /** Slowest speed factor under a large height lag. */
    public static final double SLOWEST = 0.4;
    /** How far a rest may drop below the current height. */
    public static final double MAX_REST_DROP = 150.0;
    /** Minimum ticks for a rested lowering, however small the drop. */
    public static final int MIN_LOWER_TICKS = 160;
    /** Maximum ticks for one rested lowering. */
    public static final int MAX_LOWER_TICKS = 500;

    private AirMath() {}

    /** The highest sampled ground, or NaN when nothing was sampled. */
    public static double highest(double[] candidates) {
        double best = Double.NaN;
        for (double c : candidates) {
            // NaN samples are skipped, and best starts as NaN so the first real height wins. An
            // empty or all-NaN array returns NaN, which callers treat as nothing sampled.
            if (!Double.isNaN(c) && (Double.isNaN(best) || c > best)) best = c;
        }
        return best;
    }

    /** The ceiling: the world top minus the margin, the visible lift and the deck's reach above
     *  the floor. */
    public static double ceilingY(double maxBuildHeight, double margin, double lift, double deckAhead) {
        return maxBuildHeight - margin - lift - deckAhead;
    }

    /** The cruise target over the highest ground, capped at the ceiling; NaN if nothing sampled. */
    public static double targetY(double highest, double cruise, double ceilingY) {
        if (Double.isNaN(highest)) return Double.NaN;
        // Example: highest 60 and cruise 40 would give 100, but under a ceiling of 90 the target
        // is 90.
        return Math.min(highest + cruise, ceilingY);
    }

    /** Ease the flown height towards the target: a share of the gap per tick, capped by the
     *  configured climb rate, snapped when essentially there. */
    public static double followHeight(double current, double target, double climbPerSecond) {
        // Snapping within 0.01 stops the ease from creeping towards the target forever.
        if (Math.abs(target - current) < 0.01) return target;
        double step = (target - current) * EASE;
        // The climb rate is per second and the game runs 20 ticks per second. Example: a 100-block
        // gap asks for 4 per tick, but a climb of 20 per second caps the step at 1.0.
        double max = climbPerSecond / 20.0;
        if (Math.abs(step) > max) step = Math.copySign(max, step);
        return current + step;
    }

    /** How hard the body cuts its forward speed, from its height lag: free at twelve blocks or
     *  less, crawling from thirty. */
    public static double speedFactor(double heightGap) {
        double gap = Math.abs(heightGap);
        if (gap <= LAG_FULL) return 1.0;
        if (gap >= LAG_SLOW) return SLOWEST;
        // Example: a lag of 21 gives 1 - 9/18 * 0.6 = 0.7.
        return 1.0 - (gap - LAG_FULL) / (LAG_SLOW - LAG_FULL) * (1.0 - SLOWEST);
    }

    /** The duration of a rested lowering: about five ticks per dropped block, clamped between a
     *  slow minimum and a sane maximum. */
    public static int loweringTicks(double drop) {
        // The sign of the drop is ignored. Examples: a drop of 10 gives 50 ticks, raised to 160;
        // 60 gives 300; 150 gives 750, capped at 500.
        return (int) Math.max(MIN_LOWER_TICKS, Math.min(MAX_LOWER_TICKS, Math.round(Math.abs(drop) * 5.0)));
    }
}
