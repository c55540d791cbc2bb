package dev.zendera.colossi.deck;

import dev.zendera.colossi.ModBlocks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_3749;

/**
 * The caravan hull: a walled deck with four corner towers, windows along
 * both long walls, an entrance ramp at the back and the console at the front.
 *
 * Built along +Z: the console stands toward +z, the ramp leads down off -z.
 */
public final class CaravanDeck {

    /**
     * Only ANCHOR's y is used, in rel.
     */
    public static final class_2338 ANCHOR = new class_2338(10, 23, 24);
    public static final int SIZE_X = 21;
    public static final int SIZE_Y = 26;
    public static final int SIZE_Z = 46;

    /** the floor layer's index. */
    public static final int FLOOR_INDEX = 6;
    public static final int HALF_WIDTH = 8;
    public static final int HALF_LENGTH = 17;
    public static final int RAMP_STEPS = 7;

    /** the console, relative to the floor. */
    public static final class_2338 CONSOLE = new class_2338(0, 1, 14);

    /** the console, shifted by {@link #rel}. */
    public static class_2338 console() {
        return rel(CONSOLE.method_10263(), CONSOLE.method_10264(), CONSOLE.method_10260());
    }

    private CaravanDeck() {}

    static class_2338 rel(int rx, int ry, int rz) {
        // Moves y by FLOOR_INDEX - 23 = -17, while x and z pass through unchanged. For example,
        // rel(0, 1, 14) is (0, -16, 14).
        return new class_2338(rx, ry + FLOOR_INDEX - ANCHOR.method_10264(), rz);
    }

    private static int hash(int x, int z) {
        // Multiplication binds tighter than ^, so this is (x * 73856093) ^ (z * 19349663). The
        // products may overflow and go negative, and floorMod still gives 0..99.
        return Math.floorMod(x * 73856093 ^ z * 19349663, 100);
    }

    private static class_2680 brick(int x, int z) {
        // a weighted mix of four blocks, picked by a position hash.
        int h = hash(x, z);
        // Weights: 58, 24, 12 and 6 percent. The pick depends only on position, so the pattern is
        // the same on every call.
        class_2248 b = h < 58 ? class_2246.field_10056
                : h < 82 ? class_2246.field_10065
                : h < 94 ? class_2246.field_10416 : class_2246.field_28681;
        return b.method_9564();
    }

    private static void put(Map<class_2338, class_2680> m, int rx, int ry, int rz, class_2680 s) {
        m.put(rel(rx, ry, rz), s);
    }

    public static Map<class_2338, class_2680> generate() {
        Map<class_2338, class_2680> m = new HashMap<>();
        class_2680 chiselled = class_2246.field_10552.method_9564();
        class_2680 wall = class_2246.field_10252.method_9564();
        class_2680 bars = class_2246.field_10576.method_9564();
        class_2680 pillar = class_2246.field_10065.method_9564();

        // the deck, with a border of chiselled blocks two in from the edge.
        for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
            for (int z = -HALF_LENGTH; z <= HALF_LENGTH; z++) {
                // A rectangle two in from the edge: |x| = 6 for |z| <= 15, and |z| = 15 for |x| <=
                // 6.
                boolean zone = (Math.abs(x) == HALF_WIDTH - 2 && Math.abs(z) <= HALF_LENGTH - 2)
                        || (Math.abs(z) == HALF_LENGTH - 2 && Math.abs(x) <= HALF_WIDTH - 2);
                put(m, x, 0, z, zone ? chiselled : brick(x, z));
            }
        }
        // the walls around the edge, open at the back where the ramp comes up.
        for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
            for (int z = -HALF_LENGTH; z <= HALF_LENGTH; z++) {
                boolean edge = Math.abs(x) == HALF_WIDTH || Math.abs(z) == HALF_LENGTH;
                // The gap is five wide, x from -2 to 2, matching the ramp.
                if (!edge || (z == -HALF_LENGTH && Math.abs(x) <= 2)) {
                    continue;
                }
                put(m, x, 1, z, wall);
            }
        }
        // windows: iron bars high along both long walls.
        for (int sx : new int[] {-1, 1}) {
            // Windows at z = -11, -5, 1, 7 and 13, above the one-block wall.
            for (int z = -11; z <= 13; z += 6) {
                put(m, sx * HALF_WIDTH, 2, z, bars);
                put(m, sx * HALF_WIDTH, 3, z, bars);
            }
        }
        // the towers: four 2x2 columns in the corners.
        for (int sx : new int[] {-1, 1}) {
            for (int sz : new int[] {-1, 1}) {
                for (int dx = 0; dx < 2; dx++) {
                    for (int dz = 0; dz < 2; dz++) {
                        int x = sx * (HALF_WIDTH - dx);
                        int z = sz * (HALF_LENGTH - dz);
                        for (int y = 1; y <= 5; y++) {
                            // Tower columns overwrite the wall at y 1. Each 2x2 footprint is the
                            // outer corner plus its neighbours toward the centre.
                            put(m, x, y, z, pillar);
                        }
                    }
                }
                // a standing lantern on top of each tower.
                put(m, sx * HALF_WIDTH, 6, sz * HALF_LENGTH,
                        class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, false));
            }
        }

        // the entrance ramp: stairs going down off the back of the deck.
        for (int j = 0; j < RAMP_STEPS; j++) {
            for (int x = -2; x <= 2; x++) {
                // Step j sits at z = -18 - j, one lower each step: from z -18 at y 0 down to z -24
                // at y -6.
                int z = -HALF_LENGTH - 1 - j;
                put(m, x, -j, z, class_2246.field_10392.method_9564()
                        .method_11657(class_2510.field_11571, class_2350.field_11035)
                        .method_11657(class_2510.field_11572, class_2760.field_12617));
                // filled in below each step.
                for (int y = -j - 1; y >= -FLOOR_INDEX; y--) {
                    // Fill stops at y -6, FLOOR_INDEX below the floor, so the last step, at -6,
                    // gets none.
                    put(m, x, y, z, class_2246.field_10056.method_9564());
                }
            }
        }

        put(m, CONSOLE.method_10263(), CONSOLE.method_10264(), CONSOLE.method_10260(), ModBlocks.CONSOLE.get().method_9564());
        return m;
    }
}
