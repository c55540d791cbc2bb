package dev.zendera.colossi.eat;

/**
 * Pure geometry and timing for eating, MC-free so it can be unit tested.
 */
public final class EatMath {
    /**
     * Eating runs every four ticks, and takeNow scales the per-tick budget by this.
     */
    public static final int INTERVAL = 4;

    private EatMath() {}

    /** True when a point's offsets from the body center fall inside the rounded body footprint and height. */
    public static boolean insideBody(double side, double forward, double up, double halfW, double halfL, double height) {
        // Up to half a block below the feet still counts as inside.
        if (up < -0.5 || up > height) return false;
        // An exponent of 3 makes the footprint squarer than an ellipse. At 0.8 of both half sizes
        // the sum is 0.512 + 0.512 = 1.024, so that point is outside.
        return Math.pow(Math.abs(side) / halfW, 3.0) + Math.pow(Math.abs(forward) / halfL, 3.0) <= 1.0;
    }

    /**
     * Body-local offsets of a point: {@code [side, forward]}, positive forward
     * along the facing. Follows Minecraft's look direction
     * {@code (-sin, 0, cos)}; the side axis points {@code (cos, 0, sin)}.
     */
    public static double[] local(double cx, double cz, float yawDegrees, double x, double z) {
        double yaw = Math.toRadians(yawDegrees);
        double dx = x - cx;
        double dz = z - cz;
        double side = dx * Math.cos(yaw) + dz * Math.sin(yaw);
        double forward = -dx * Math.sin(yaw) + dz * Math.cos(yaw);
        return new double[] {side, forward};
    }

    /**
     * How much to take per eat interval: the per-tick budget over the whole
     * interval, shared among the digesters, but at least one.
     */
    public static int takeNow(int budgetPerTick, int digesters) {
        if (budgetPerTick <= 0) return 0;
        // Integer division. A budget of 3 with 5 digesters gives 12 / 5 = 2. With 20 digesters it
        // gives 0, which is raised to 1.
        return Math.max(1, (budgetPerTick * INTERVAL) / Math.max(1, digesters));
    }

    /** Digestion lasts a configured number of seconds, in ticks. */
    public static int digestTicks(int seconds) {
        // Seconds below 1 count as 1, so 30 seconds is 600 ticks.
        return Math.max(1, seconds) * 20;
    }

    /** True once the stomach timer has run out and contents are ready. */
    public static boolean due(int ticksLeft) {
        return ticksLeft <= 0;
    }
}
