package dev.zendera.colossi.effects;

/**
 * Integrates a rate-per-tick into a phase per frame. Paused (speed not
 * positive) or first sample (lastTick NaN) keep the phase; dt clamps at
 * {@link #MAX_DT} so a long hitch can't snap the wheel.
 */
public final class PhaseMath {

    private PhaseMath() {}

    public static final double MAX_DT = 20.0; // ticks

    public static double advance(double phase, double lastTick, double tick, double speed) {
        // !(speed > 0) also treats a NaN speed as paused.
        if (Double.isNaN(lastTick) || !(speed > 0)) return phase; // first sample / paused
        double dt = tick - lastTick;
        if (!(dt > 0)) return phase; // same tick or clock went backward: skip one frame
        // A 100-tick gap advances by only speed * 20.
        return phase + speed * Math.min(dt, MAX_DT);
    }
}
