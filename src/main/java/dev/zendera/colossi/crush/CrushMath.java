package dev.zendera.colossi.crush;

import java.util.ArrayList;
import java.util.List;

/**
 * The crush geometry, free of Minecraft types.
 */
public final class CrushMath {
    private CrushMath() {}

    /** Spacing between swath cells, in blocks. */
    public static final double STEP = 2.0;
    /** Deepest cut allowed in one column by default. */
    public static final int MAX_CUT = 24;

    /** The four columns covered by each swath cell. */
    public static final int[][] PATCH = {{0, 0}, {1, 0}, {0, 1}, {1, 1}};

    /**
     * The swath cells to test, in body frame as {sideways, forward}: STEP apart, halfWidth to
     * either side, from zFrom forward over depth.
     */
    public static List<double[]> swath(double halfWidth, double zFrom, double depth) {
        List<double[]> out = new ArrayList<>();
        // sides is rounded down. halfWidth 7 gives 3 sides, so the cells sit at -6, -4, ... 6,
        // seven across.
        int sides = (int) Math.floor(halfWidth / STEP);
        for (int i = -sides; i <= sides; i++) {
            // The 1e-9 tolerance keeps the far row despite floating-point drift. zFrom 0 with
            // depth 10 gives rows 0, 2, ... 10.
            for (double f = zFrom; f <= zFrom + depth + 1e-9; f += STEP) {
                out.add(new double[]{i * STEP, f});
            }
        }
        return out;
    }

    /** Reach ahead: grows with speed, capped at 30 blocks. */
    public static double depthFor(double speed) {
        return depthFor(speed, 30.0);
    }

    public static double depthFor(double speed, double ahead) {
        // Speed 5 gives 15. A negative speed counts as 0, which gives 10. The result never exceeds
        // ahead.
        return Math.min(ahead, 10.0 + Math.max(0.0, speed));
    }

    /** Highest ground top left standing: the body's height plus maxRise. */
    public static double allowedTop(double bodyY, double maxRise) {
        return bodyY + maxRise;
    }

    /**
     * Blocks to remove in a column to bring its top down to the allowed surface: 0 when it is
     * already at or under it, -1 when more than maxCut would be needed, else the count.
     */
    public static int cutDepth(int groundTop, double allowedTop, int maxCut) {
        // groundTop is the first air above the ground. With groundTop 70 and allowedTop 64.5 the
        // cut is 70 - 64 = 6, removing y 69 down to 64.
        int cut = groundTop - (int) Math.floor(allowedTop);
        if (cut <= 0) return 0;
        // The caller treats -1 as "leave the column whole": it does no partial cut.
        return cut > maxCut ? -1 : cut;
    }

    public static boolean active(boolean steered, double speed, double minSpeed) {
        return steered && speed >= minSpeed;
    }

    public static boolean capReached(int pending, int max) {
        // Reaching the cap exactly already counts as full.
        return pending >= max;
    }
}
