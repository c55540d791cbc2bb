package dev.zendera.colossi.effects;

/**
 * The spout: a jet of droplets following one upward impulse under gravity
 * and drag.
 */
public final class SpoutMath {
    private SpoutMath() {}

    /** vy is subtracted by gravity each tick, then drag scales the whole thing */
    public static final double V0 = 1.25, GRAVITY = 0.04, DRAG = 0.985;

    public static final int LIFETIME = 44;

    /** Apex height of the jet (blocks): the sum of y += v before each drag step. */
    public static double peak(double v0, double gravity, double drag) {
        double v = v0;
        double y = 0.0;
        double apex = 0.0;

        // The loop stops after 200 steps or once falling faster than 1 block/tick. The first step
        // already adds v0 = 1.25.
        for (int i = 0; i < 200 && v > -1.0; i++) {
            y += v;
            v = (v - gravity) * drag;
            apex = Math.max(apex, y);
        }
        return apex;
    }

    /** Ticks until the jet's upward velocity is used up. */
    public static int ticksToPeak(double v0, double gravity, double drag) {
        double v = v0;
        int i = 0;

        // The 400-step cap ends the loop even with zero gravity. A v0 of 0 or less returns 0.
        while (v > 0.0 && i < 400) {
            v = (v - gravity) * drag;
            i++;
        }
        return i;
    }

    /** Droplet scale at {@code t} in [0,1] of its lifetime: swells fast,
     * then shrinks. */
    public static double sizeAt(double t) {
        double x = Math.max(0.0, Math.min(1.0, t));
        double swell = Math.sin(Math.PI * Math.min(1.0, x * 1.3));
        // Size is 0.5 at t = 0. The swell peaks near t ≈ 0.385.
        return 0.5 + 1.4 * swell * (1.0 - 0.5 * x);
    }

    /** Rises from 0.6 over the first 15% of the lifetime, then fades
     * linearly from 0.95 to nothing. */
    public static double alphaAt(double t) {
        double x = Math.max(0.0, Math.min(1.0, t));
        // Alpha reaches 0.99 just before 0.15, then steps to 0.95 and fades linearly.
        return x < 0.15
                ? 0.6 + x * 2.6
                : Math.max(0.0, 1.0 - (x - 0.15) / 0.85) * 0.95;
    }
}
