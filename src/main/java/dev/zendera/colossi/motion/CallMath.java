package dev.zendera.colossi.motion;

/** Pure distances for calling a body to a player. */
public final class CallMath {
    private CallMath() {}

    /** Arrival distance to the caller: six blocks for a flier, six beyond the footprint radius
     *  otherwise. */
    public static double arrival(double footprintRadius, boolean flies) {
        // A flier ignores its footprint. Example: a walker of radius 10 arrives at 16.
        return flies ? 6.0 : footprintRadius + 6.0;
    }

    public static boolean inRange(double distance, double arrival) {
        return distance <= arrival;
    }
}
