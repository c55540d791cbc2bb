package dev.zendera.colossi.effects;

/**
 * Two rings of energy circling a colossus: spin, wobble, lift, alpha and
 * point positions.
 */
public final class RingMath {

    private RingMath() {}

    /** Deck-plane height of the ring centre. */
    public static final double RING_Y = 40.0;
    public static final double A_RADIUS = 44.0;
    public static final double B_RADIUS = 50.0;

    /** Ring tilts in degrees. */
    public static final double A_TILT = 22.0;
    public static final double B_TILT = 62.0;

    /** Degrees per tick: the rings spin in opposite directions, faster in
     * storms and at night, slower at rest. */
    public static double spinRate(int ring, double stormCharge, double nightness, double restCharge) {
        // Ring 0 turns +9°/tick. Every other ring index gets the -6°/tick rate.
        double base = ring == 0 ? 9.0 : -6.0;
        double storm = clamp(stormCharge);
        double night = clamp(nightness);
        double still = clamp(restCharge);
        // A full storm with no rest gives 9 * 3.5 = 31.5°/tick for ring 0. Full rest cuts the rate
        // to 20%.
        return base * (1.0 + 2.5 * storm) * (1.0 + 0.3 * night) * (1.0 - 0.8 * still);
    }

    /** Wander (degrees), sine over {@code t} seconds, with a different period
     * for each ring. */
    public static double wobble(int ring, double t) {
        return ring == 0 ? 3.0 * Math.sin(t / 7.0) : 2.5 * Math.sin(t / 11.0 + 1.3);
    }

    /** Vertical offset: the ring sinks up to 14 blocks as rest grows. */
    public static double lift(double restCharge) {
        return -14.0 * clamp(restCharge);
    }

    /** Brighter at night and in storms, dimmer at rest; floored at 0.15. */
    public static float alpha(double nightness, double stormCharge, double restCharge) {
        double night = clamp(nightness);
        double storm = clamp(stormCharge);

        // 0.85 * storm + 0.15 * storm equals storm, so this takes the larger of night and storm.
        // That gives 0.45 on a calm day and 1.0 at full night or in a full storm.
        double strength = 0.45 + 0.55 * Math.max(night, 0.85 * storm + 0.15 * storm);
        // Full rest scales the strength by 0.7, but the result never drops below 0.15.
        return (float) Math.max(0.15, strength * (1.0 - 0.3 * clamp(restCharge)));
    }

    /**
     * Point on a ring at angle {@code phi} (degrees) plus spin, tilted by
     * {@code tilt} degrees: ring 0 about the X axis, ring 1 about the Z axis.
     */
    public static double[] point(int ring, double tilt, double spin, double phi, double lift) {
        double rad = ring == 0 ? A_RADIUS : B_RADIUS;
        double a = Math.toRadians(phi + spin);

        double lx = rad * Math.sin(a);
        // Each ring starts flat in the deck plane, so any height comes only from the tilt.
        double ly = 0.0;
        double lz = rad * Math.cos(a);

        double t = Math.toRadians(tilt);
        double c = Math.cos(t);
        double s = Math.sin(t);

        double x = lx;
        double y = ly;
        double z = lz;
        // Ring 0 at 22° tilt: the point with lz = 44 moves to y ≈ -16.5.
        if (ring == 0) { // tipped about the X axis
            y = ly * c - lz * s;
            z = ly * s + lz * c;
        } else { // tipped about the Z axis
            x = lx * c - ly * s;
            y = lx * s + ly * c;
        }

        // lift is zero or negative, so it only lowers the ring below RING_Y.
        return new double[] {x, RING_Y + lift + y, z};
    }

    /** Chance of a spark off a ring. */
    public static double sparkChance(double stormCharge, double nightness) {
        // At most 0.56, reached at full storm and full night.
        return 0.5 * clamp(stormCharge) + 0.06 * clamp(nightness);
    }

    /**
     * This does not clamp. Inputs must already lie in [0, 1], which nightness guarantees.
     */
    private static double smooth(double f) {
        return f * f * (3.0 - 2.0 * f);
    }

    /** 0 at day, 1 at night, with 2000-tick smoothstep ramps at dusk and dawn. */
    public static double nightness(long dayTime) {
        // These ramps are 2000 ticks long, not the 1800 used by NightMath, so the two curves
        // differ at dusk and dawn.
        double f = Math.floorMod(dayTime, 24000L);

        if (f < 12000.0) return 0.0;
        if (f < 14000.0) return smooth((f - 12000.0) / 2000.0);
        if (f < 22000.0) return 1.0;
        return 1.0 - smooth((f - 22000.0) / 2000.0);
    }

    private static double clamp(double f) {
        return Math.max(0.0, Math.min(1.0, f));
    }
}
