package dev.zendera.colossi.motion;

/** Pure reactive-avoidance geometry: a fan of probe points ahead of a wide body and the direction
 *  of an avoidance turn. */
public final class AvoidMath {
    /** Turn applied when the centre line is blocked. */
    public static final double BIG_TURN = 60.0;
    /** Turn applied to edge hits, signed by the busier side. */
    private static final double NUDGE = 12.0;
    private AvoidMath() {}

    /** Probe fan as {side, forward} offsets: five side lanes at each of three forward distances,
     *  nearest first. */
    public static double[][] fan() {
        // The fan has 15 points, indexed distance * 5 + side, so the centre lane sits at indexes
        // 2, 7 and 12.
        double[] distances = {25.0, 45.0, 65.0};
        double[] sides = {-24.0, -12.0, 0.0, 12.0, 24.0};
        double[][] fan = new double[distances.length * sides.length][];
        int i = 0;
        for (double forward : distances) {
            for (double side : sides) {
                fan[i++] = new double[] {side, forward};
            }
        }
        return fan;
    }

    /** Turn for this tick's hits: with the centre line blocked a big turn signed by the side with
     *  more hits (ties count as left); otherwise a nudge signed the same way, none when even. */
    public static double turn(boolean centreBlocked, int leftEdgeHits, int rightEdgeHits) {
        if (centreBlocked) {
            if (leftEdgeHits > rightEdgeHits) return BIG_TURN;
            if (leftEdgeHits < rightEdgeHits) return -BIG_TURN;
            // A blocked centre with equal edge hits still turns the big turn, to the positive
            // (left) side.
            return BIG_TURN;
        }
        // An unblocked centre only nudges, by 12 degrees, towards the side with fewer hits.
        if (leftEdgeHits == rightEdgeHits) return 0.0;
        return leftEdgeHits > rightEdgeHits ? NUDGE : -NUDGE;
    }

}
