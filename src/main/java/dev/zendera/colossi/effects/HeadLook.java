package dev.zendera.colossi.effects;

/**
 * Where a head points at a target, clamped to what a neck can reach; targets
 * behind the shoulder or out of range leave the head looking ahead.
 */
public final class HeadLook {
    public static final double MAX_YAW = 50.0;
    public static final double MAX_PITCH = 20.0;
    /** Beyond this relative angle the head does not turn; it looks ahead instead. */
    public static final double BEHIND = 115.0;
    public static final double RANGE = 120.0;

    public record Look(double yaw, double pitch) {
        public static final Look AHEAD = new Look(0.0, 0.0);
    }

    private HeadLook() {}

    public static double wrap(double degrees) {
        double d = degrees % 360.0;
        // Maps to [-180, 180): 190 becomes -170, and -540 becomes -180.
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** The angles a point asks of the neck, clamped to what it can do; ahead when out of range or behind. */
    public static Look target(double dx, double dz, double rise, double bodyYaw) {
        double horizontal = Math.hypot(dx, dz);
        // Targets almost straight above or below give an unstable angle, so the head looks ahead.
        if (horizontal > RANGE || horizontal < 1.0E-3) return Look.AHEAD;
        // Yaw 0 faces +z and +x is -90, the same convention as bodyYaw.
        double yaw = Math.toDegrees(Math.atan2(-dx, dz));
        double relative = wrap(yaw - bodyYaw);
        // Beyond 115 degrees the head gives up and looks ahead. Between 50 and 115 it holds at the
        // limit.
        if (Math.abs(relative) > BEHIND) return Look.AHEAD;
        relative = Math.max(-MAX_YAW, Math.min(MAX_YAW, relative));
        // A target above (positive rise) gives negative pitch, which is up in Minecraft.
        double pitch = Math.toDegrees(Math.atan2(-rise, horizontal));
        pitch = Math.max(-MAX_PITCH, Math.min(MAX_PITCH, pitch));
        return new Look(relative, pitch);
    }

    /** Exponential approach toward a target over {@code dt} with time constant {@code tau}. */
    public static double approach(double current, double target, double dt, double tau) {
        // A negative dt counts as zero. tau must be positive.
        return current + (target - current) * (1.0 - Math.exp(-Math.max(0.0, dt) / tau));
    }
}
