package dev.zendera.colossi.motion;

/** Pure command math for guided travel: steer toward a point, arrive on the horizontal
 *  plane, and the give-up rules. */
public final class GuideMath {
    private GuideMath() {}

    /** Ticks spent blocked before giving up. */
    public static final int STUCK_TICKS = 200;

    /**
     * One steering decision toward (tx,tz).
     * @param yaw         heading to hold (the current heading once arrived)
     * @param speedFactor 0..1: fraction of cruising speed to command
     * @param arrived     within the arrival radius horizontally — stop here
     */
    public record Command(float yaw, double speedFactor, boolean arrived) {}

    public static Command command(double x, double z, double currentYaw, double tx, double tz, double arrivalRadius) {
        double dx = tx - x;
        double dz = tz - z;
        double distance = Math.hypot(dx, dz);
        if (distance <= arrivalRadius) {
            // On arrival the current heading is kept and speed drops to zero.
            return new Command((float) currentYaw, 0.0, true);
        }
        float yaw = Locomotion.yawToward(dx, dz);
        // Slow down over the final 60 blocks.
        double factor = Math.max(0.15, Math.min(1.0, (distance - arrivalRadius) / 60.0));
        return new Command(yaw, factor, false);
    }

    /** Gives up once the timeout passes or after {@link #STUCK_TICKS} blocked. */
    public static boolean gaveUp(long now, long startedAt, long blockedSince, long timeoutTicks) {
        // The timeout needs strictly more ticks, while blocking needs at least STUCK_TICKS. A
        // negative blockedSince never counts as stuck.
        return now - startedAt > timeoutTicks
            || (blockedSince >= 0 && now - blockedSince >= STUCK_TICKS);
    }
}
