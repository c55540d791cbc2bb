package dev.zendera.colossi.motion;

/** The rider hoist: the rider drifts horizontally onto the anchor while rising to the top.
 *  A pure step so it runs without a world. */
public final class HoistMath {
    /** Blocks per tick the rider rises. */
    public static final double SPEED = 0.45;

    private static final double PULL = 0.35;

    private HoistMath() {}

    /** One tick of a hoist: x/z drift onto the anchor, y climbs to the top height. */
    public static double[] step(double[] position, double anchorX, double anchorZ, double anchorY) {
        double dx = anchorX - position[0];
        double dz = anchorZ - position[2];
        double distance = Math.hypot(dx, dz);
        // Drift is at most PULL blocks per tick, and within PULL the rider snaps onto the anchor.
        double pull = distance <= PULL ? 1.0 : PULL / distance;
        return new double[]{
            position[0] + dx * pull,
            Math.min(anchorY, position[1] + SPEED),
            position[2] + dz * pull, };
    }

    public static boolean atTop(double[] position, double anchorY) {
        // step stops exactly at anchorY, so the small tolerance only absorbs rounding.
        return position[1] >= anchorY - 1.0e-9;
    }
}
