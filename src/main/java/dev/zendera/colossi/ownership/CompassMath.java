package dev.zendera.colossi.ownership;

import java.util.List;

/** Which of several places a compass points at, pure: the horizontally nearest. */
public final class CompassMath {
    private CompassMath() {}

    public record Point(double x, double z) {}

    /** The index of the point nearest {@code from} (the first on a tie), -1 for an empty list. */
    public static int nearest(Point from, List<Point> points) {
        int best = -1;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            double dx = p.x() - from.x(), dz = p.z() - from.z();
            double d = dx * dx + dz * dz;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }
}
