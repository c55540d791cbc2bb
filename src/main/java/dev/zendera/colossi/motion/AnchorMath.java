package dev.zendera.colossi.motion;

/** Pure anchor-chain profile: the chain length, paying out at a fixed rate, and the depth limit
 *  for a drop. */
public final class AnchorMath {
    public static final double MAX_DEPTH = 80.0;
    public static final double RATE = 14.0;

    private AnchorMath() {}

    /** Chain length: the distance between hawse and surface plus the depth; none without depth. */
    public static double chainLength(double surfaceY, double hawseY, double depth) {
        // Example: surface 64, hawse 70 and depth 20 give a chain of 26. A depth of 0 or less
        // gives 0; a NaN depth gives NaN.
        return depth <= 0.0 ? 0.0 : Math.abs(surfaceY - hawseY) + depth;
    }

    public static double ease(double current, double target, double dt) {
        // Moves by at most RATE times dt; a dt of 0.05 allows 0.7.
        return Locomotion.approach(current, target, RATE * dt);
    }

    public static boolean canDrop(double depth) {
        // A depth of exactly MAX_DEPTH may still drop; NaN never may.
        return !Double.isNaN(depth) && depth > 0.0 && depth <= MAX_DEPTH;
    }
}
