package dev.zendera.colossi.chain;

import dev.zendera.colossi.motion.Locomotion;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared trail of a chain: recorded every half block of travelled arc, consulted by every
 * segment at its own arc position.
 */
public final class Trail {

    public static final double STEP = 0.5;

    /** Arc length remembered behind the newest sample. */
    private final double keep;
    /** {x, z, accumulatedArc} samples, oldest first. */
    private final List<double[]> points = new ArrayList<>();
    /** The placed heading: the reference for positions behind points that do not exist yet. */
    private float startYaw;

    public Trail(double keepBlocks) {
        this.keep = keepBlocks;
    }

    /**
     * A fresh trail laid straight behind the head along its heading: the far end sits at arc 0
     * and the head at arc {@code length}.
     */
    public static Trail straight(double x, double z, float yaw, double length) {
        // keep is at least 9 blocks: the length, at least 1, plus 8.
        Trail trail = new Trail(Math.max(length, 1.0) + 8.0);
        trail.startYaw = yaw;
        // Far end at arc 0, head at arc length; e.g. length 20 puts the tail 20 blocks back along
        // yaw.
        trail.points.add(new double[] { x - Locomotion.forwardX(yaw) * length,
                z - Locomotion.forwardZ(yaw) * length, 0 });
        trail.points.add(new double[] { x, z, length });
        return trail;
    }

    /** The heading positions extrapolate backwards along. */
    public void setStartYaw(float yaw) {
        this.startYaw = yaw;
    }

    /** Samples held. */
    public int size() {
        return points.size();
    }

    public boolean isEmpty() {
        return points.isEmpty();
    }

    /** Record the head's position as the trail advances — one sample per {@link #STEP} of arc. */
    public void record(double x, double z) {
        if (points.isEmpty()) {
            points.add(new double[] { x, z, 0 });
            return;
        }
        double[] last = points.get(points.size() - 1);
        double d = Math.hypot(x - last[0], z - last[1]);
        // Shorter moves are not recorded, so samples stay at least STEP apart; distance is
        // measured from the last sample, so small moves add up until one is recorded.
        if (d < STEP) {
            return;
        }
        points.add(new double[] { x, z, last[2] + d });
        double newest = last[2] + d;
        int drop = 0;
        // Drops leading samples while the second is still more than keep + 8 behind the newest, so
        // the oldest kept sample lies beyond that window and lookups inside it interpolate; at
        // least two samples always remain.
        while (drop + 2 < points.size()
                && newest - points.get(drop + 1)[2] > keep + 8.0) {
            drop++;
        }
        if (drop > 0) {
            points.subList(0, drop).clear();
        }
    }

    /** Arc recorded so far. */
    double headArc() {
        return points.isEmpty() ? 0 : points.get(points.size() - 1)[2];
    }

    /**
     * Position lookup by arc, interpolating between samples; extrapolates behind the oldest
     * sample and clamps beyond the newest.
     */
    double[] at(double arc) {
        if (points.size() < 2) {
            // With one or no samples, positions extrapolate along startYaw; an empty trail
            // measures from the origin.
            double[] only = points.isEmpty() ? new double[] { 0, 0, 0 } : points.get(0);
            double back = only[2] - arc;
            return new double[] {
                    only[0] - Locomotion.forwardX(startYaw) * back,
                    only[1] - Locomotion.forwardZ(startYaw) * back };
        }
        double[] first = points.get(0);
        if (arc <= first[2]) {
            // Behind the oldest sample: extrapolate along the oldest segment's heading,
            // or along the placed heading when only the initial straight line is held.
            double[] second = points.get(1);
            double alongX = second[0] - first[0];
            double alongZ = second[1] - first[1];
            double along = Math.hypot(alongX, alongZ);
            // With only the two straight samples, startYaw is used; that segment was laid along it
            // anyway.
            float yaw = along > 1e-9 && points.size() > 2
                    ? Locomotion.yawToward(alongX, alongZ) : startYaw;
            double back = first[2] - arc;
            return new double[] { first[0] - Locomotion.forwardX(yaw) * back,
                    first[1] - Locomotion.forwardZ(yaw) * back };
        }
        double[] last = newest();
        // Clamps at the newest sample; ChainMath handles those arcs itself by interpolating to the
        // live head.
        if (arc >= last[2]) {
            return new double[] { last[0], last[1] };
        }
        int lo = 0;
        int hi = points.size() - 1;
        // Keeps points[lo] at or below arc and points[hi] above it; arcs rise strictly, since each
        // sample adds at least STEP.
        while (hi - lo > 1) {
            int mid = (lo + hi) >>> 1;
            if (points.get(mid)[2] <= arc) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        double[] a = points.get(lo);
        double[] b = points.get(hi);
        double t = (arc - a[2]) / Math.max(1e-9, b[2] - a[2]);
        return new double[] { a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t };
    }

    double[] newest() {
        return points.get(points.size() - 1);
    }
}
