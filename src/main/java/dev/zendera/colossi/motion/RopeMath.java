package dev.zendera.colossi.motion;

/** The rescue rope's length, pure: let down when the body hangs low and slow, held while a
 *  player is on it, paid out and in at a fixed rate. */
public final class RopeMath {
    /** How far above the ground the end hangs while flying, blocks. */
    public static final double FLYING_GAP = 2.0;
    /** How far above the ground the end hangs while landed, blocks. */
    public static final double LANDED_GAP = 1.0;
    /** Paying out and in, blocks per second. */
    public static final double RATE = 8.0;

    private RopeMath() {}

    /**
     * The wanted length in flight: down to {@link #FLYING_GAP} above the ground. None when not
     * deployed, when the body is faster than {@code maxSpeed}, or when the ground is out of reach
     * of {@code maxLength}.
     */
    public static double target(double clearance, double speed, boolean deploy, double maxLength, double maxSpeed) {
        double length = clearance - FLYING_GAP;
        if (!deploy || speed > maxSpeed || !(length > 0.0) || length > maxLength) return 0.0;
        return length;
    }

    /** The wanted length while landed: down to {@link #LANDED_GAP} above the ground, capped at
     *  {@code maxLength}; none when the ground is unknown. */
    public static double restingTarget(double clearance, double maxLength) {
        double length = clearance - LANDED_GAP;
        return length > 0.0 ? Math.min(length, maxLength) : 0.0;
    }

    /** While a player is on the rope it keeps its length. */
    public static double hold(double wanted, double length, boolean occupied) {
        return occupied ? length : wanted;
    }

    /** One step of {@code dt} seconds toward the target at {@link #RATE}. */
    public static double follow(double length, double target, double dt) {
        return Locomotion.approach(length, target, RATE * dt);
    }
}
