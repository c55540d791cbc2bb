package dev.zendera.colossi.effects;

/**
 * Exponential chase toward a non-negative target, with the step size capped
 * and a snap to the goal once it is close enough.
 */
public final class AnimSmoother {
    public static final double TAU = 0.15;
    public static final double SNAP = 0.02;
    public static final double ZERO = 0.05;
    public static final double MAX_DT = 0.25;

    private double value;

    public double value() {
        return value;
    }

    public double step(double target, double dtSeconds) {
        double goal = target > 0.0 ? target : 0.0;
        // A zero, negative or NaN dt leaves the value unchanged.
        if (!(dtSeconds > 0.0)) return value;
        // Capping dt at 0.25 s means one long frame covers at most about 81% of the gap.
        value += (goal - value) * (1.0 - Math.exp(-Math.min(dtSeconds, MAX_DT) / TAU));
        // A zero goal uses the wider ZERO snap, so the value reaches exactly zero sooner.
        if (Math.abs(goal - value) < SNAP || (goal == 0.0 && value < ZERO)) {
            value = goal;
        }
        return value;
    }
}
