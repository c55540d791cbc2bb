package dev.zendera.colossi.motion;

import java.util.Random;

/**
 * Pure kinematics of a breach: a whale leaping from the water and falling back. Every channel is a
 * function of progress {@code u} in [0, 1], clamped; the lift is a one-minus-cosine pulse whose
 * height and vertical rate are zero at both ends.
 */
public final class BreachMath {
    /** Ticks of preparation before the leap. */
    public static final int PREP_TICKS = 100;
    /** Full leap: six seconds, from the resting level to the peak and back. */
    public static final int LEAP_TICKS = 120;
    /** Peak lift above the resting level. */
    public static final double PEAK = 12.0;
    /** Leap acceleration ceiling, in g. */
    public static final double MAX_G = 0.7;
    /** Extra depth beyond the minimum needed for a breach. */
    public static final double MARGIN = 4.0;

    private BreachMath() {}

    /** Altitude above resting level at progress {@code u} in [0, 1]: full rise and fall as a
     *  single one-minus-cosine pulse. */
    public static double lift(double u) {
        u = Math.max(0.0, Math.min(1.0, u));
        // Examples: u = 0.25 gives 6, u = 0.5 gives the full 12, and u = 0 and u = 1 give 0.
        return PEAK / 2.0 * (1.0 - Math.cos(2.0 * Math.PI * u));
    }

    /** Body tilt in degrees at progress {@code u}: one full sine wave, 7 degrees at the first
     *  half's peak and 5 at the second's. */
    public static double tilt(double u) {
        u = Math.max(0.0, Math.min(1.0, u));
        // The amplitude switches at u = 0.5, where the sine is 0, so the tilt stays continuous.
        double amount = u < 0.5 ? 7.0 : 5.0;
        return amount * Math.sin(2.0 * Math.PI * u);
    }

    /** Jaw gape in degrees at progress {@code u}: opens once over the first half of the leap,
     *  eased in from zero near the start. */
    public static double jaw(double u) {
        u = Math.max(0.0, Math.min(1.0, u));
        // The 0.6 phase shift keeps the jaw shut until about u = 0.1; it closes again near u =
        // 0.6.
        double snap = Math.sin(2.0 * Math.PI * u - 0.6);
        return 18.0 * Math.max(0.0, snap) * Math.min(1.0, 3.0 * Math.sin(Math.PI * u));
    }

    /** Flipper spread in degrees at progress {@code u}: a single arc peaking mid-leap. */
    public static double flippers(double u) {
        u = Math.max(0.0, Math.min(1.0, u));
        return 25.0 * Math.sin(Math.PI * u);
    }

    /** Largest vertical acceleration over the leap, in blocks per second squared, by central
     *  differences on the lift. */
    public static double maxAcceleration() {
        // Over 6 seconds and 120 steps, each step of u is 0.05 s.
        double seconds = LEAP_TICKS / 20.0;
        double h = 1.0 / LEAP_TICKS;
        double worst = 0.0;
        for (int i = 1; i < LEAP_TICKS; i++) {
            double u = i * h;
            // The second difference is divided by the squared time step. The largest value is
            // about 6 * (2π/6)^2 ≈ 6.6 blocks/s², reached at u = 0.5.
            double second = (lift(u + h) - 2.0 * lift(u) + lift(u - h)) / (h * seconds * h * seconds);
            worst = Math.max(worst, Math.abs(second));
        }
        return worst;
    }

    /** Breach eligibility: deep enough beyond the minimum depth, and not resting, anchored,
     *  guided or already breaching. */
    public static boolean allowed(double depth, double minDepth, boolean resting,
                                   boolean anchored, boolean guided, boolean active) {
        // Example: a minimum depth of 10 needs at least 14. An unknown depth never allows a
        // breach.
        return !Double.isNaN(depth)
                && depth >= minDepth + MARGIN
                && !resting && !anchored && !guided && !active;
    }

    /** Wild-breach delay in ticks: 8 to 15 minutes. */
    public static int wildDelay(Random random) {
        // The delay runs from 9600 to 18000 ticks, both inclusive.
        return 20 * 60 * 8 + random.nextInt(20 * 60 * 7 + 1);
    }

    /** Wild breach due: a full delay has passed since the last one, nobody is on the deck, and
     *  someone is around to see it. */
    public static boolean wildDue(int delay, long ticksSinceLast, boolean deckEmpty, boolean listener) {
        // Due from the tick the delay is reached, inclusive.
        return ticksSinceLast >= delay && deckEmpty && listener;
    }
}
