package dev.zendera.colossi.motion;

import java.util.Optional;

/** The search for a safe place to set a player down near a point, pure: the world is asked
 *  through {@link Spot}. */
public final class SafeSpotMath {

    private SafeSpotMath() {}

    /** Whether feet at {@code feetY}, {@code (dx, dz)} blocks off the point, stand safely. */
    public interface Spot {
        boolean test(int dx, int dz, double feetY);
    }

    public record Found(int dx, int dz, double feetY) {}

    /**
     * The nearest safe spot: rings of growing distance out to {@code side} blocks (the point
     * itself first), and on each ring the heights nearest {@code startY} first (level, one up,
     * one down, ...) within {@code up} above and {@code down} below.
     */
    public static Optional<Found> find(Spot spot, double startY, int up, int down, int side) {
        for (int ring = 0; ring <= side; ring++) {
            for (int step = 0; step <= Math.max(up, down); step++) {
                for (int sign = 1; sign >= -1; sign -= 2) {
                    int dy = step * sign;
                    if (dy > up || -dy > down || (step == 0 && sign < 0)) continue;
                    for (int dx = -ring; dx <= ring; dx++) {
                        for (int dz = -ring; dz <= ring; dz++) {
                            if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                            if (spot.test(dx, dz, startY + dy)) return Optional.of(new Found(dx, dz, startY + dy));
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    /** A landing height never below the one taken before. */
    public static double notLowerThan(double floor, double y) {
        return Math.max(floor, y);
    }
}
