package dev.zendera.colossi.motion;

import dev.zendera.colossi.dredge.SoftBlocks;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3481;

/**
 * Looks ahead over the {@link AvoidMath#fan() probe fan} for what the body should steer round:
 * by default anything built, that is a column topped by a block that is not natural.
 */
public final class ObstacleScanner {
    /** The single column tested under each probe point. */
    private static final int[][] COLUMN = {{0, 0}};

    private ObstacleScanner() {}

    /** Whether a block column, in block coordinates, holds an obstacle. */
    public interface CellTest {
        boolean test(int x, int z);
    }

    /**
     * What the fan found.
     *
     * @param ahead   whether the centre lane is hit.
     * @param left    hits in the lanes on the +side (port, left) of the centre.
     * @param right   hits in the lanes on the -side.
     * @param nearest the forward distance of the nearest hit, infinite when there is none.
     */
    public record Scan(boolean ahead, int left, int right, double nearest) {
        public static final Scan CLEAR = new Scan(false, 0, 0, Double.POSITIVE_INFINITY);
    }

    /** Buildings ahead: probe columns whose top block is not natural. Unloaded columns are clear. */
    public static Scan scan(class_3218 level, double x, double z, float yaw) {
        return scan(x, z, yaw, COLUMN, (bx, bz) -> {
            if (!level.method_8393(bx >> 4, bz >> 4)) return false;
            class_2338 top = new class_2338(bx, level.method_8624(class_2902.class_2903.field_13202, bx, bz) - 1, bz);
            class_2680 s = level.method_8320(top);
            return !s.method_26215() && s.method_26227().method_15769() && !natural(s);
        });
    }

    /**
     * The fan from (x, z) along {@code yaw}; each probe point is hit when any of {@code cells}
     * (block offsets from the point's block) passes the test.
     */
    public static Scan scan(double x, double z, float yaw, int[][] cells, CellTest test) {
        boolean ahead = false;
        int left = 0, right = 0;
        double nearest = Double.POSITIVE_INFINITY;
        for (double[] p : AvoidMath.fan()) {
            int bx = (int) Math.floor(Locomotion.worldX(x, yaw, p[0], p[1]));
            int bz = (int) Math.floor(Locomotion.worldZ(z, yaw, p[0], p[1]));
            boolean hit = false;
            for (int[] c : cells) {
                if (test.test(bx + c[0], bz + c[1])) {
                    hit = true;
                    break;
                }
            }
            if (!hit) continue;
            if (p[0] > 0.0) left++;
            else if (p[0] < 0.0) right++;
            else ahead = true;
            nearest = Math.min(nearest, p[1]);
        }
        return new Scan(ahead, left, right, nearest);
    }

    /** Ground, stone and growth as the world makes them: soft ground, plants, trees, stone. */
    public static boolean natural(class_2680 s) {
        return SoftBlocks.isSoft(s) || SoftBlocks.isPlant(s)
                || s.method_26164(class_3481.field_15503) // leaves
                || s.method_26164(class_3481.field_15475) // logs
                || s.method_26164(class_3481.field_29822)
                || s.method_26164(class_3481.field_20339)
                || s.method_26164(class_3481.field_44471)
                || s.method_26164(class_3481.field_29823)
                || s.method_26164(class_3481.field_15462)
                || s.method_27852(class_2246.field_10340) // stone
                || s.method_27852(class_2246.field_28888) // deepslate
                || s.method_27852(class_2246.field_10029) // cactus
                || s.method_27852(class_2246.field_10424) // sugar cane
                || s.method_27852(class_2246.field_10211) // bamboo
                || s.method_27852(class_2246.field_28681);
    }
}
