package dev.zendera.colossi.motion;

/**
 * The body's frame and the easing every mover shares. Yaws are Minecraft degrees: 0 faces +Z and
 * forward is (-sin yaw, cos yaw); the local frame is (side, forward), +side being +X at yaw 0.
 */
public final class Locomotion {
    /** Per-tick height step of {@link #followHeight(double, double)}: two blocks a second. */
    private static final double FOLLOW_RATE = 0.1;

    private Locomotion() {}

    /** World X of a body-local point; the inverse of {@code DredgeMath.toLocal}. */
    public static double worldX(double x, float yaw, double side, double forward) {
        double r = Math.toRadians(yaw);
        return x + side * Math.cos(r) - forward * Math.sin(r);
    }

    /** World Z of a body-local point. */
    public static double worldZ(double z, float yaw, double side, double forward) {
        double r = Math.toRadians(yaw);
        return z + side * Math.sin(r) + forward * Math.cos(r);
    }

    public static double forwardX(float yaw) {
        return -Math.sin(Math.toRadians(yaw));
    }

    public static double forwardZ(float yaw) {
        return Math.cos(Math.toRadians(yaw));
    }

    /** An angle brought into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** Turns from {@code current} toward {@code target} the short way, by at most {@code maxStep}. */
    public static float approachAngle(float current, float target, float maxStep) {
        float delta = wrapDegrees(target - current);
        return current + Math.max(-maxStep, Math.min(maxStep, delta));
    }

    /** Moves toward the target by at most {@code maxStep}; returns the target itself once within reach. */
    public static double approach(double current, double target, double maxStep) {
        if (Math.abs(target - current) <= maxStep) return target;
        return current + Math.copySign(maxStep, target - current);
    }

    /** The yaw between the previous and the current one, the short way round. */
    public static float lerpYaw(float partial, float previous, float now) {
        return previous + partial * wrapDegrees(now - previous);
    }

    /** The yaw that faces along (dx, dz). */
    public static float yawToward(double dx, double dz) {
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    /** One tick of height following: at most {@code maxStep} toward the target. */
    public static double followHeight(double current, double target, double maxStep) {
        return approach(current, target, maxStep);
    }

    /** Height following at the built-in rate. */
    public static double followHeight(double current, double target) {
        return approach(current, target, FOLLOW_RATE);
    }

    /** The per-tick height step for a speed in blocks per second: 1 block/s standing, up to 4 at a run. */
    public static double heightRate(double speed) {
        // Speed 0 gives 0.05 per tick, speed 4 or more gives 0.2.
        return Math.min(4.0, 1.0 + 0.75 * Math.abs(speed)) / 20.0;
    }

    /** Speed share for a height lag: full within one block, then falling (lag 2 gives 0.5, lag 5 gives 0.2). */
    public static double speedFactor(double heightLag) {
        return 1.0 / (1.0 + Math.max(0.0, Math.abs(heightLag) - 1.0));
    }
}
