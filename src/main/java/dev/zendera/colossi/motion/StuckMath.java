package dev.zendera.colossi.motion;

/**
 * The stuck rule, pure, so it is exercised without a level. The goal asks for movement and does
 * not get it for long enough.
 */
public final class StuckMath {
    /** Three seconds of not going where asked. */
    public static final int STUCK_TICKS = 60;
    public static final double MOVING = 0.1;

    /** How long one siding is honoured. */
    public static final int KEEP_TICKS = 200;

    /** A sharp turn, between these bounds in degrees. */
    public static final float MIN_TURN = 90.0F;
    public static final float MAX_TURN = 150.0F;

    private StuckMath() {}

    /**
     * @param wants true while the goal reports it still hasn't reached where it is asking to go.
     * @return the new stuck count.
     */
    public static int next(int stuckTicks, boolean wants, double speed) {
        // Written as !(speed >= MOVING) so a NaN speed counts as stalled. Any tick with no
        // request, or with enough speed, resets the count to 0.
        return wants && !(speed >= MOVING) ? stuckTicks + 1 : 0;
    }

    public static boolean fires(int stuckTicks) {
        // This stays true on every later tick until next() resets the count.
        return stuckTicks >= STUCK_TICKS;
    }

    /** The turn taken: its size from the clamped random, its sign from the side. */
    public static float turn(float random, int side) {
        // The random is clamped to [0, 1]; for example 0.5 gives 120 degrees.
        float turn = MIN_TURN + (MAX_TURN - MIN_TURN) * Math.max(0.0F, Math.min(1.0F, random));
        // A side of 0 yields a positive turn.
        return Math.copySign(turn, side);
    }

    /**
     * The side to try first: the one that is lower.
     *
     * @param leftHeight the ground height off the port flank, NaN where it cannot be sampled.
     * @return the sign for the first turn; the retry turns the other way.
     */
    public static int lowerSide(double leftHeight, double rightHeight) {
        // An unsampled side is never chosen over a sampled one.
        if (Double.isNaN(leftHeight)) return Double.isNaN(rightHeight) ? 1 : -1;
        // If both sides are unsampled, the turn goes to +1.
        if (Double.isNaN(rightHeight)) return 1;
        // Equal heights also pick +1.
        return leftHeight <= rightHeight ? 1 : -1;
    }
}
