package dev.zendera.colossi.motion;

import java.util.Optional;

/** Where a hull may set down: a dry, loaded patch of {@link #PATCH} blocks, sampled on a
 *  5x5 grid, whose relief is at most {@link #MAX_RELIEF}, and whose surrounding ring of
 *  eight points at {@link #RING} blocks rises no more than {@link #MAX_INTRUSION} above
 *  the patch's mean height.
 *
 *  How the terrain is read is the caller's business; the search and the acceptance
 *  rules live here. Pure and deterministic. */
public final class LandingFinder {
    public static final double PATCH = 12.0;
    public static final double RING = 28.0;
    public static final double MAX_RELIEF = 2.5;
    public static final double MAX_INTRUSION = 3.0;
    /** Search grid spacing. */
    public static final double STEP = 8.0;

    private LandingFinder() {}

    /** What a landing decision reads off the world. */
    public interface Terrain {
        /** The surface height of the column, NaN when unknown. */
        double height(double x, double z);

        /** Whether the column holds water. */
        boolean water(double x, double z);
    }

    /** A landing site: its centre, the patch's highest sample, and its relief. */
    public record Site(double x, double z, double y, double relief) {}

    /** The flattest qualifying patch in [cx,cz]'s square of ±{@code radius}, proximity
     *  and the heading breaking ties; empty when nothing there qualifies. */
    public static Optional<Site> find(Terrain t, double cx, double cz, double headingYaw, double radius) {
        // This is the heading's forward vector: yaw 0 faces +z and yaw 90 faces -x.
        double fx = -Math.sin(Math.toRadians(headingYaw));
        double fz = Math.cos(Math.toRadians(headingYaw));
        Site best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        // Points are stepped 8 apart from -radius. The centre is only tried when radius is a
        // multiple of 8. Example: radius 18 tries -18, -10, -2, 6 and 14.
        for (double dx = -radius; dx <= radius; dx += STEP) {
            for (double dz = -radius; dz <= radius; dz += STEP) {
                double d = Math.hypot(dx, dz);
                // Corners outside the radius are skipped, so the search covers a disc.
                if (d > radius) continue;
                Site s = evaluate(t, cx + dx, cz + dz);
                if (s == null) continue;
                // This is the cosine between the offset and the heading, in -1..1. The floor of 1
                // makes it 0 at the centre.
                double ahead = (dx * fx + dz * fz) / Math.max(1.0, d);
                // Level first, near second, ahead third.
                double score = -s.relief() * 4.0 - d * 0.1 + ahead * 0.5;
                if (score > bestScore) {
                    bestScore = score;
                    best = s;
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /** The point itself if it qualifies, otherwise the nearest qualifying grid point within
     *  {@code maxRadius}; empty when none qualifies. */
    public static Optional<Site> nearest(Terrain t, double x, double z, double maxRadius) {
        // The requested point is tried first even when it is off the grid.
        Site exact = evaluate(t, x, z);
        if (exact != null) return Optional.of(exact);
        Site best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (double dx = -maxRadius; dx <= maxRadius; dx += STEP) {
            for (double dz = -maxRadius; dz <= maxRadius; dz += STEP) {
                double d = Math.hypot(dx, dz);
                // Points no closer than the current best are skipped, so equal distances keep the
                // first one found.
                if (d > maxRadius || d >= bestDistance) continue;
                Site s = evaluate(t, x + dx, z + dz);
                if (s != null) {
                    bestDistance = d;
                    best = s;
                }
            }
        }
        return Optional.ofNullable(best);
    }

    static Site evaluate(Terrain t, double cx, double cz) {
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY, sum = 0;
        int n = 0;
        for (int i = -2; i <= 2; i++) for (int j = -2; j <= 2; j++) {
            // Samples are 6 apart at offsets -12..12 on each axis.
            double px = cx + i * PATCH / 2, pz = cz + j * PATCH / 2;
            double h = t.height(px, pz);
            // One unknown or watery sample rejects the whole site.
            if (Double.isNaN(h) || t.water(px, pz)) return null;
            min = Math.min(min, h);
            max = Math.max(max, h);
            sum += h;
            n++;
        }
        double relief = max - min;
        if (relief > MAX_RELIEF) return null;
        double level = sum / n;  // the patch's mean height
        for (int k = 0; k < 8; k++) {
            double a = k * (Math.PI / 4);
            // Ring points lie every 45 degrees, 28 blocks out. Only their height is checked, not
            // water.
            double h = t.height(cx + RING * Math.sin(a), cz + RING * Math.cos(a));
            if (Double.isNaN(h)) return null;
            // The surrounding ground may not rise too far above the patch.
            if (h - level > MAX_INTRUSION) return null;
        }
        // The site's height is the highest sample, not the mean.
        return new Site(cx, cz, max, relief);
    }
}
