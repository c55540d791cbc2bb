package dev.zendera.colossi.motion;

/**
 * The call: a tentacle beckoned down toward a mount in the water and then climbing back. Pure
 * arithmetic for the controller's tick.
 */
public final class TentacleCallMath {
    /**
     * The lowest beckon height: the tentacle descends no further than this and the mount waits.
     */
    public static final double MIN_BECKON = 18.0;

    /**
     * The endpoint stops this far above the mount.
     */
    private static final double MARGIN = 1.0;

    /**
     * Allowance for the grip cupping the mount rather than touching one point on it.
     */
    private static final double HOLD = 1.0;

    /** What the followed tentacle says about itself this tick. */
    public enum Follow {
        /** The call stands but the mount is not in reach yet: keep descending. */
        WAIT,
        /** The mount is in reach: start climbing. */
        BEGIN,
        /** The call is over: let go. */
        DROP
    }

    private TentacleCallMath() {}

    /**
     * The follow decision, pure. The caller decides which tentacle is on hand, so this is only
     * about what to do with it.
     */
    public static Follow follow(boolean cancelled, boolean expired, boolean inReach) {
        // Cancellation or expiry wins even when the mount is in reach.
        if (cancelled || expired) return Follow.DROP;
        return inReach ? Follow.BEGIN : Follow.WAIT;
    }

    /**
     * The endpoint height for the nearest resting tip: the vertical reach left at that horizontal
     * distance from its root, clamped between {@link #MIN_BECKON} and 25 blocks.
     */
    public static double beckonHeight(double horizontalToNearestRoot) {
        // 40 − 1.5 = 38.5 blocks.
        double reach = TentacleReach.LENGTH - TentacleReach.SEAT_MARGIN;
        double horizontal = Math.max(0.0, horizontalToNearestRoot);
        // Past the reach there is no height left, so the result falls to MIN_BECKON.
        double overhead = reach > horizontal ? Math.sqrt(reach * reach - horizontal * horizontal) : 0.0;
        // MARGIN and HOLD cancel, so height equals overhead. At 0 blocks out, 38.5 clamps to 25;
        // at 35 out, about 16.0 lifts to 18.
        double height = MARGIN + overhead - HOLD;
        return Math.max(MIN_BECKON, Math.min(25.0, height));
    }

    /**
     * Whether a seat at this horizontal distance is still in reach at the minimum beckon offset.
     */
    public static boolean reachableAtMinimum(double horizontalToNearestRoot) {
        double eye = 17.0;
        // The seat is tested 17 blocks straight below at the given horizontal distance, with no
        // sideways offset.
        return TentacleReach.seatInReach(Math.max(0.0, horizontalToNearestRoot), -eye, 0.0);
    }

    /**
     * Ticks to descend from {@code fromHeight} to {@code toHeight} at {@code climbRate} blocks per
     * second; zero when there is nothing to descend or no rate.
     */
    public static int ticksToDescend(double fromHeight, double toHeight, double climbRate) {
        double blocks = fromHeight - toHeight;
        if (blocks <= 0.0 || climbRate <= 0.0) return 0;
        // Rounded up, so a partial tick still counts. For example, 10 blocks at 3 blocks per
        // second is 66.7, giving 67 ticks.
        return (int) Math.ceil(blocks / climbRate * 20.0);
    }

    /**
     * How long a call stands before the beckon gives up: one and a half times the descent's trip
     * time, plus twenty seconds.
     */
    public static int callTimeoutTicks(double gap, double climbRate) {
        // The multiply comes before the integer divide: 67 ticks gives 100, plus 400 is 500. A
        // zero or negative gap or rate gives just 400.
        return ticksToDescend(Math.max(0.0, gap), 0.0, climbRate) * 3 / 2 + 400;
    }
}
