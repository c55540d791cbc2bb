package dev.zendera.colossi.motion;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3486;

/**
 * Reads the ground under a column of the world. Every answer is NaN where the chunk is not
 * loaded, so a caller never loads terrain by asking.
 */
public final class TerrainProbe {

    private TerrainProbe() {}

    /** The top of the column, fluid included and leaves left out; NaN when unloaded or bottomless. */
    public static double height(class_3218 level, double x, double z) {
        return top(level, x, z, class_2902.class_2903.field_13203);
    }

    /** The top of the column with leaves included, so never below {@link #height}. */
    public static double surface(class_3218 level, double x, double z) {
        return top(level, x, z, class_2902.class_2903.field_13197);
    }

    /** How many blocks of water stand at the top of the column; 0 on dry land. */
    public static double waterDepth(class_3218 level, double x, double z) {
        return depth(level, x, z, false);
    }

    /** How many blocks of lava stand at the top of the column; 0 where there is none. */
    public static double lavaDepth(class_3218 level, double x, double z) {
        return depth(level, x, z, true);
    }

    /**
     * Whether feet at y stand safely there: a dry, solid block below and two dry, open blocks for
     * the body. Never in an unloaded chunk.
     */
    public static boolean standable(class_3218 level, double x, double y, double z) {
        class_2338 feet = class_2338.method_49637(x, y, z);
        if (!level.method_8393(feet.method_10263() >> 4, feet.method_10260() >> 4)) return false;
        class_2680 below = level.method_8320(feet.method_10074());
        if (!below.method_51366() || !below.method_26227().method_15769()) return false;
        for (class_2338 p : new class_2338[] {feet, feet.method_10084()}) {
            class_2680 s = level.method_8320(p);
            if (s.method_51366() || !s.method_26227().method_15769()) return false;
        }
        return true;
    }

    /** Whether every chunk touched by the square of {@code radius} around (x, z) is loaded. */
    public static boolean chunksLoadedAround(class_3218 level, double x, double z, double radius) {
        int x0 = (int) Math.floor(x - radius) >> 4, x1 = (int) Math.floor(x + radius) >> 4;
        int z0 = (int) Math.floor(z - radius) >> 4, z1 = (int) Math.floor(z + radius) >> 4;
        for (int cx = x0; cx <= x1; cx++) {
            for (int cz = z0; cz <= z1; cz++) {
                if (!level.method_8393(cx, cz)) return false;
            }
        }
        return true;
    }

    private static double top(class_3218 level, double x, double z, class_2902.class_2903 type) {
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        if (!level.method_8393(bx >> 4, bz >> 4)) return Double.NaN;
        int top = level.method_8624(type, bx, bz);
        // A heightmap at the floor of the world means there is no ground in the column.
        return top <= level.method_31607() ? Double.NaN : top;
    }

    private static double depth(class_3218 level, double x, double z, boolean lava) {
        double top = height(level, x, z);
        if (Double.isNaN(top)) return Double.NaN;
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        int depth = 0;
        // Counts down from the top block while the fluid is the wanted one (lava by tag, water as
        // any other fluid).
        for (int y = (int) top - 1; y >= level.method_31607(); y--, depth++) {
            var f = level.method_8316(new class_2338(bx, y, bz));
            if (f.method_15769() || f.method_15767(class_3486.field_15518) != lava) break;
        }
        return depth;
    }
}
