package dev.zendera.colossi.ground;

/**
 * Pure calculations for levelling: what a column needs, the target height,
 * the footprint shape and the wear pattern.
 */
public final class LevelMath {

    private LevelMath() {}

    public enum Kind { NONE, CUT, FILL }

    /** What one column must do, and how much of it. */
    public record Plan(Kind kind, int blocks) {
        public static final Plan NONE = new Plan(Kind.NONE, 0);
    }

    /** Whether the offset lies within the circle of the given radius. */
    public static boolean inside(int dx, int dz, double radius) {
        // The boundary counts as inside; with radius 2, (2,0) is inside and (2,1) is outside,
        // since 5 > 4.
        return dx * dx + dz * dz <= radius * radius;
    }

    /**
     * Cut when the ground is above the target, fill when below; nothing when
     * it is level or the difference exceeds the allowed cut or fill.
     */
    public static Plan plan(int groundTop, int target, int maxCut, int maxFill) {
        if (groundTop > target) {
            int cut = groundTop - target;
            // A column deeper than the allowed cut is skipped entirely rather than partly cut; for
            // example, ground 75, target 70, maxCut 4 gives NONE.
            return cut <= maxCut ? new Plan(Kind.CUT, cut) : Plan.NONE;
        }
        if (groundTop < target) {
            int fill = target - groundTop;
            return fill <= maxFill ? new Plan(Kind.FILL, fill) : Plan.NONE;
        }
        return Plan.NONE;
    }

    /**
     * Block height to level to. The small slack keeps a position a hair below
     * a block top from targeting the course underneath.
     */
    public static int targetFor(double carrierY) {
        // For example, 63.96 targets 64, while 63.9 targets 63.
        return (int) Math.floor(carrierY + 0.05);
    }

    /** Wear level 0 to 3 for a cell, fixed by a hash of its coordinates. */
    public static int worn(int x, int z) {
        // floorMod keeps negative coordinates in 0 to 99. The buckets give 55% level 0, 20% level
        // 1, 15% level 2 and 10% level 3, the same for a cell every time.
        int h = Math.floorMod(x * 73856093 ^ z * 19349663, 100);
        return h < 55 ? 0 : h < 75 ? 1 : h < 90 ? 2 : 3;
    }
}
