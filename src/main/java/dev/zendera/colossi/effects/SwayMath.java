package dev.zendera.colossi.effects;

/**
 * Body sway: roll into turns and pitch with climb and acceleration,
 * saturated and followed by a soft spring.
 */
public final class SwayMath {

    private SwayMath() {}

    /** Degrees. */
    public static final double MAX_ROLL = 4.0;
    public static final double MAX_PITCH = 3.0;

    /** Soft limit through {@code tanh}: linear for small values, never
     * beyond {@code cap}. */
    private static double saturate(double x, double cap) {
        // cap must be non-zero. The result stays strictly between -cap and cap.
        return cap * Math.tanh(x / cap);
    }

    /** Heeling into a turn: yaw rate in degrees/tick -> roll. */
    public static double roll(double yawRatePerTick) {
        // 8°/tick gives 3 before saturation, and 4·tanh(0.75) ≈ 2.54 after.
        return saturate(0.375 * yawRatePerTick, MAX_ROLL);
    }

    /** Climb rate and acceleration (blocks/tick) -> pitch. */
    public static double pitch(double climbPerTick, double accelPerTick) {
        return saturate(0.5 * climbPerTick + 3.0 * accelPerTick, MAX_PITCH);
    }

    /**
     * The follower: a damped spring toward the target. Stiffness 12/s²,
     * damping 5/s; the time step is clamped so a frame hitch can't launch it.
     */
    public static final class Spring {

        private static final double STIFFNESS = 12.0;
        private static final double DAMPING = 5.0;

        public double angle;

        public double velocity;

        /** One step toward the target; dtSeconds clamped to <=50ms. */
        public double step(double target, double dtSeconds) {
            // Hitches longer than 50 ms advance only as far as 50 ms would.
            double dt = Math.min(dtSeconds, 0.05);

            // Velocity updates first and the angle then uses the new velocity. Swapping the two
            // lines changes stability.
            velocity += (STIFFNESS * (target - angle) - DAMPING * velocity) * dt;
            angle += velocity * dt;

            return angle;
        }
    }
}
