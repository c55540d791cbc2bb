package dev.zendera.colossi.effects;

import dev.zendera.colossi.species.Body;

/**
 * Footfall positions and the push a stomp gives to things nearby.
 * Four-legged contact steps in trot pairs {FL,BR}/{FR,BL}.
 */
public final class StompMath {
    private StompMath() {}

    /** A foot's offset from the body centre: same units as
     * footForward/footSide (blocks). */
    public record Foot(double side, double forward) {}

    /**
     * Feet that touch the ground this step.
     *
     * <p>No feet: nothing. Otherwise one footfall of a trot cycle: even
     * indices land FL and BR, odd ones FR and BL.
     */
    public static Foot[] landing(Body body, int index) {
        // Only emptiness of feet is checked. Otherwise the feet come from footSide/footForward,
        // with negative side on the left and positive forward at the front.
        if (body.feet().isEmpty()) return new Foot[0];
        double s = body.footSide(), f = body.footForward();
        // A negative odd index gives -1 here, so it still takes the odd (FR, BL) pair.
        return index % 2 == 0
                ? new Foot[] {new Foot(-s, f), new Foot(s, -f)} // FL, BR
                : new Foot[] {new Foot(s, f), new Foot(-s, -f)}; // FR, BL
    }

    /** All four feet, in order FL, FR, BL, BR. */
    public static Foot[] allFeet(Body body) {
        if (body.feet().isEmpty()) return new Foot[0];

        double s = body.footSide();
        double f = body.footForward();
        return new Foot[] {new Foot(-s, f), new Foot(s, f), new Foot(-s, -f), new Foot(s, -f)};
    }

    /** Rotate a world-frame offset by the yaw into the foot frame. */
    public static double[] toFootFrame(double dx, double dz, float yawDegrees) {
        double yr = Math.toRadians(yawDegrees);
        // This is a 2-D rotation by yaw. At yaw 90, (1, 0) maps to (0, -1).
        return new double[] {dx * Math.cos(yr) + dz * Math.sin(yr), -dx * Math.sin(yr) + dz * Math.cos(yr)};
    }

    /** Chebyshev membership in the square footprint. */
    public static boolean inZone(double side, double forward, double radius) {
        // Bounds are inclusive, so points on the square's edge count as inside.
        return Math.abs(side) <= radius && Math.abs(forward) <= radius;
    }

    /**
     * Foot-frame horizontal push for one zone sample: radially outward,
     * strongest at the centre and 40% of full strength at the edge; nothing
     * outside the zone.
     */
    public static double[] push(double side, double forward, double radius, double strength) {
        double maxOffset = Math.max(Math.abs(side), Math.abs(forward));
        if (maxOffset > radius) return new double[] {0.0, 0.0};

        double radialDistance = Math.hypot(side, forward);
        // At the centre there is no direction, so the push points along +side.
        double unitSide = radialDistance < 1e-6 ? 1.0 : side / radialDistance;
        double unitForward = radialDistance < 1e-6 ? 0.0 : forward / radialDistance;
        // Falloff uses the Chebyshev offset while direction is Euclidean. Halfway to the edge the
        // push is 0.7 * strength.
        double magnitude = strength * (0.4 + 0.6 * (1.0 - maxOffset / radius));

        return new double[] {unitSide * magnitude, unitForward * magnitude};
    }
}
