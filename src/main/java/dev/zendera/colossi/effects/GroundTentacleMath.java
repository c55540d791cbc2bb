package dev.zendera.colossi.effects;

import dev.zendera.colossi.motion.TentacleReach;

/**
 * Tentacles reaching for the ground. Pure, MC-free: when the root is less
 * than forty blocks above the ground the tentacles blend in, aimed down to
 * just above the ground and outward by the square root of the shortfall.
 */
public final class GroundTentacleMath {
    /** Margin above the ground a reach target aims for. */
    private static final double CLEARANCE = 0.5;
    /** Minimum height the tentacle tip must keep above the ground. */
    public static final double TIP_CLEARANCE = 1.0;

    private GroundTentacleMath() {}

    /** Ground probe: height of the tip's level above the ground at a horizontal distance, NaN where nothing is found. */
    @FunctionalInterface
    public interface Ground {
        double at(double distance);
    }

    /** Outward distances the ground is sampled at. */
    public static final double[] OUT = {4.0, 10.0, 16.0};

    /** The lowest height above ground among the samples, or NaN when none has a value. */
    public static double minAbove(double[] aboveAlongRay) {
        // NaN stands for "no sample yet", so all-NaN input returns NaN.
        double min = Double.NaN;
        for (double y : aboveAlongRay)
            if (!Double.isNaN(y)) {
                if (Double.isNaN(min) || y < min) min = y;
            }
        return min;
    }

    /** The reach weight for the lowest height among the samples. */
    public static double weight(double[] aboveAlongRay) {
        double min = minAbove(aboveAlongRay);
        // No ground found gives weight 0, matching target returning null.
        return Double.isNaN(min) ? 0.0 : weight(min);
    }

    /** The reach target for the lowest height among the samples, or null when there is none. */
    public static double[] target(double[] aboveAlongRay, double outwardX, double outwardZ) {
        double min = minAbove(aboveAlongRay);
        return Double.isNaN(min) ? null : target(min, outwardX, outwardZ);
    }

    /**
     * Adjusts a ground target until the solved tentacle tip keeps
     * {@link #TIP_CLEARANCE} above the ground: each pass lifts the target by
     * the tip's shortfall, for at most four passes.
     */
    public static double[] settle(double[] aboveAlongRay, double outwardX, double outwardZ, Ground probe) {
        double[] t = target(aboveAlongRay, outwardX, outwardZ);
        if (t == null) return null;
        for (int pass = 0; pass < 4; pass++) {
            double[] tip = TentacleReach.tip(TentacleReach.solve(t[0], t[1], t[2]));
            // The probe is given the tip's horizontal distance from the root.
            double above = probe.at(Math.hypot(tip[0], tip[2]));
            // With no ground under the tip, the current target is kept.
            if (Double.isNaN(above)) break;
            double lack = TIP_CLEARANCE - (above + tip[1]);
            // The tip already clears the ground. Otherwise lift by the shortfall. After four
            // passes the target is returned even if still short.
            if (lack <= 1e-6) break;
            t = new double[]{t[0], t[1] + lack, t[2]};
        }
        return t;
    }

    public static double weight(double rootAboveGround) {
        double shortBy = 40.0 - rootAboveGround;
        if (shortBy <= 0.0) return 0.0;
        // Smoothstep over 8 blocks of shortfall: full weight at 32 blocks or lower, and 0.5 at 36
        // blocks.
        double t = Math.min(1.0, shortBy / 8.0);
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * The reach target for a root {@code rootAboveGround} above the ground,
     * or null when it is forty or more blocks up: down to just above the
     * ground, and outward by the square root of the shortfall.
     */
    public static double[] target(double rootAboveGround, double outwardX, double outwardZ) {
        double shortBy = 40.0 - rootAboveGround;
        // At 40 blocks or more the result is null, which matches weight 0.
        if (shortBy <= 0.0) return null;
        // Aims down to half a block above the ground.
        double dy = -(rootAboveGround - CLEARANCE);
        // Root 24 blocks up gives a shortfall of 16, so 4 × 2.5 = 10 along the outward vector.
        // Root on the ground gives about 15.8.
        double out = Math.sqrt(Math.max(0.0, shortBy)) * 2.5;
        return new double[]{outwardX * out, dy, outwardZ * out};
    }
}
