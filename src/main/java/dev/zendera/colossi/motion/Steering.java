package dev.zendera.colossi.motion;

/**
 * The helm, pure: who drives (wander, a helmsman, or nobody while the body coasts out), how fast
 * the steered body turns and how its speed follows the forward input.
 */
public final class Steering {
    /** Helm input counts as live this many ticks after the last packet: one late tick is tolerated. */
    public static final long LIVE_TICKS = 2;
    /** After the helmsman lets go the body coasts this long before it wanders again. */
    public static final long COAST_TICKS = 100;
    /** How fast the turn rate itself changes, degrees per second per second. */
    public static final double TURN_ACCEL = 20.0;
    /** Share of the turn authority left at full steering speed. */
    public static final double FAST_TURN_SHARE = 0.5;
    /** Speed gained per second under forward input, blocks per second. */
    public static final double ACCEL = 0.5;
    /** Braking is this many times the acceleration (twice again under back input), times the medium's scale. */
    public static final double BRAKE = 2.0;

    public enum Mode {
        WANDER,
        STEERED,
        COASTING
    }

    private Steering() {}

    /** Who drives at {@code now}, the last helm input having come at {@code helmTick} (-1: never). */
    public static Mode mode(long now, long helmTick) {
        if (helmTick < 0) return Mode.WANDER;
        long since = now - helmTick;
        if (since <= LIVE_TICKS) return Mode.STEERED;
        return since <= COAST_TICKS ? Mode.COASTING : Mode.WANDER;
    }

    /**
     * The next turn rate, degrees per second: eased toward the strafe input (positive strafe, to
     * the left, lowers the yaw) and never beyond {@code maxTurn}.
     */
    public static double turnRate(double current, double strafe, double maxTurn, double dt) {
        double next = Locomotion.approach(current, -strafe * maxTurn, TURN_ACCEL * dt);
        return Math.max(-maxTurn, Math.min(maxTurn, next));
    }

    /** The turn authority: the full steering turn rate at rest, falling to half at full speed. */
    public static double turnLimit(double steerTurnRate, double speed, double steerSpeed) {
        double share = steerSpeed > 0.0 ? Math.max(0.0, Math.min(1.0, speed / steerSpeed)) : 0.0;
        return steerTurnRate * (1.0 - FAST_TURN_SHARE * share);
    }

    /**
     * The next speed: toward {@code forward * top} (never backward), rising at {@link #ACCEL} and
     * braking at {@link #BRAKE} times that, doubled again while the input is back.
     */
    public static double speed(double speed, double forward, double top, double dt, double brakeScale) {
        double target = Math.max(0.0, forward) * top;
        double rate = target < speed ? ACCEL * BRAKE * brakeScale * (forward < 0.0 ? 2.0 : 1.0) : ACCEL;
        return Locomotion.approach(speed, target, rate * dt);
    }
}
