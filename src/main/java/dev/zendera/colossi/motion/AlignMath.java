package dev.zendera.colossi.motion;

/**
 * Snap target for aligning a body: horizontally centred on its block, level on the nearest whole
 * block, and the yaw rounded to the nearest cardinal.
 */
public final class AlignMath {
    /** Turn rate toward a cardinal yaw. */
    public static final double TURN_RATE = 4.0;
    /** Horizontal slide rate toward the centred target. */
    public static final double SLIDE_RATE = 0.25;

    private AlignMath() {}

    /** The aligned placement. */
    public record Target(double x, double y, double z, float yaw) {}

    /** Nearest cardinal yaw, wrapped. */
    public static float snapYaw(float yaw) {
        // Examples: yaw 44 rounds to 0 and 46 to 90. Float Math.round rounds half up, so -45 goes
        // to 0 and 135 to 180 before wrapping.
        return Locomotion.wrapDegrees(Math.round(yaw / 90.0f) * 90.0f);
    }

    /** Centre of the block containing this coordinate. */
    public static double snapCentre(double v) {
        // Math.floor keeps negative coordinates on their own block: -0.3 goes to -0.5, not 0.5.
        return Math.floor(v) + 0.5;
    }

    /** Nearest whole block level; NaN stays NaN. */
    public static double snapLevel(double y) {
        // Math.rint rounds halves to even: 2.5 goes to 2 and 3.5 goes to 4.
        return Math.rint(y);
    }

    /** The target placement for a body position and yaw; y snapped, x/z on block centres. */
    public static Target target(double x, double y, double z, float yaw) {
        return new Target(snapCentre(x), snapLevel(y), snapCentre(z), snapYaw(yaw));
    }

    /** Whether the placement already sits on the target. */
    public static boolean aligned(double x, double y, double z, float yaw) {
        Target t = target(x, y, z, yaw);
        // The yaw difference is wrapped before the tolerance test, so a yaw and its snap a full
        // turn apart still count as aligned.
        return Math.abs(t.x - x) < 1e-3 && Math.abs(t.y - y) < 1e-3 && Math.abs(t.z - z) < 1e-3
                && Math.abs(Locomotion.wrapDegrees(t.yaw - yaw)) < 1e-3f;
    }
}
