package dev.zendera.colossi.chain;

import dev.zendera.colossi.motion.Locomotion;

/** Pure arc geometry of the wakescale train. */
public final class ChainMath {

    private ChainMath() {
    }

    /** Turn rate in degrees that keeps the turn radius at or above {@code minRadius} at the given speed. */
    public static double maxTurnRate(double speedBlocksPerSecond, double minRadius) {
        // Speed over radius in radians, converted; e.g. 6 blocks/s at radius 12 gives 0.5 rad,
        // about 28.6 degrees. Negative speed counts as 0, radius below 1 as 1.
        return Math.toDegrees(Math.max(0, speedBlocksPerSecond) / Math.max(1, minRadius));
    }

    /** Arc position of segment {@code index} behind a head at arc 0. */
    public static double arc(double firstSpacing, double spacing, int index) {
        // E.g. firstSpacing 5, spacing 3: index 1 sits at 5, index 3 at 11.
        return firstSpacing + (index - 1) * spacing;
    }

    /** Sample-window length for tangent estimation. */
    private static final double SPAN = 4.0;

    /**
     * Pose {x, z, yaw} at arc-back {@code back} behind the head: position from the trail extended
     * to the live head, yaw from a chord reaching {@link #SPAN} to either side.
     */
    public static double[] pose(Trail trail, double headX, double headZ, double back) {
        if (trail.isEmpty()) {
            return new double[] { headX, headZ, 0 };
        }
        double[] newest = trail.newest();
        // The head may be up to a STEP past the newest sample; adding that gap measures arcs from
        // the live head.
        double headArc = trail.headArc() + Math.hypot(headX - newest[0], headZ - newest[1]);
        double target = headArc - back;

        // Arcs past the newest sample interpolate toward the live head position.
        double[] here = at(trail, target, headArc, headX, headZ);
        // Ahead is capped at the head, since nothing lies beyond it.
        double[] ahead = at(trail, Math.min(headArc, target + SPAN), headArc, headX, headZ);
        double[] behind = at(trail, target - SPAN, headArc, headX, headZ);
        double dx = ahead[0] - behind[0];
        double dz = ahead[1] - behind[1];
        // A zero-length chord gives yaw 0 rather than an undefined heading.
        float yaw = Math.hypot(dx, dz) < 1e-6 ? 0 : Locomotion.yawToward(dx, dz);
        return new double[] { here[0], here[1], yaw };
    }

    private static double[] at(Trail trail, double arc, double headArc,
            double headX, double headZ) {
        double newestArc = trail.headArc();
        if (arc > newestArc) {
            // The floor keeps the division finite when the head sits on the newest sample.
            double t = (arc - newestArc) / Math.max(1e-9, headArc - newestArc);
            double[] n = trail.newest();
            return new double[] { n[0] + (headX - n[0]) * t, n[1] + (headZ - n[1]) * t };
        }
        return trail.at(arc);
    }
}
