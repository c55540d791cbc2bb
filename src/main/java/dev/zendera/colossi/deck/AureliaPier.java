package dev.zendera.colossi.deck;

import dev.zendera.colossi.ModBlocks;

import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2401;
import net.minecraft.class_2680;
import net.minecraft.class_2738;

/**
 * The pier: a plank walkway running east out of the rim, with piles below,
 * a railing, and a lift lever on a post at the far end.
 */
public final class AureliaPier {

    public static final int FLOOR_Y = AureliaDeck.GROUND;
    /** the first column of the pier. */
    public static final int X0 = 33;
    /** the last column of the pier. */
    public static final int X1 = 41;
    /**
     * Half-width of the walkway, which spans z from -2 to 2. The rim's pier gap uses the same
     * width.
     */
    public static final int HALF = 2;

    private AureliaPier() {}

    public static double[] seatFeet() {
        // With X1 = 41 and FLOOR_Y = 2 this is (40.5, 26, 0).
        return new double[] {X1 - 0.5, FLOOR_Y + 24, 0.0};
    }

    public static double[] groundFeet() {
        // Three blocks beyond the last column, at y 0: (44, 0, 0).
        return new double[] {X1 + 3.0, 0.0, 0.0};
    }

    /** the lever, next to the pillar at the far end. */
    public static class_2338 lever() {
        // (41, 3, 1): on the walkway, beside the pillar at (41, 3, 2).
        return new class_2338(X1, FLOOR_Y + 1, HALF - 1);
    }

    /** one post at the far end of the pier. */
    public static class_2338 pillar() {
        return new class_2338(X1, FLOOR_Y + 1, HALF);
    }

    public static void place(Map<class_2338, class_2680> blocks) {
        class_2680 board = class_2246.field_10075.method_9564();
        class_2680 plank = class_2246.field_9975.method_9564();
        class_2680 pile = class_2246.field_33408.method_9564();
        class_2680 grate = class_2246.field_47071.method_9564();

        for (int x = X0; x <= X1; x++) {
            for (int z = -HALF; z <= HALF; z++) {
                // clear whatever the rim put above the walkway.
                for (int y = FLOOR_Y + 1; y <= FLOOR_Y + 3; y++) {
                    blocks.remove(new class_2338(x, y, z));
                }
                // Only a zero sum is tested, so a negative x + z, where % yields -1, still
                // alternates correctly.
                blocks.put(new class_2338(x, FLOOR_Y, z), (x + z) % 2 == 0 ? board : plank);
            }
        }

        // four piles under the corners of the outer half.
        for (int x : new int[] {X0 + 4, X1}) {
            for (int z : new int[] {-HALF, HALF}) {
                // Columns x = 37 and 41, from y 1 down to -4. On the axis the crust ends at x =
                // 35, so these hold up the part beyond it.
                for (int y = FLOOR_Y - 1; y >= -4; y--) {
                    blocks.put(new class_2338(x, y, z), pile);
                }
            }
        }

        // the railing along both sides, two blocks high.
        for (int x = X0 + 3; x < X1; x++) {
            for (int z : new int[] {-HALF, HALF}) {
                blocks.put(new class_2338(x, FLOOR_Y + 1, z), grate);
                blocks.put(new class_2338(x, FLOOR_Y + 2, z), grate);
            }
        }
        // a lantern on each side where the railing starts.
        for (int z : new int[] {-HALF, HALF}) {
            blocks.put(new class_2338(X0 + 3, FLOOR_Y + 3, z), class_2246.field_16541.method_9564());
        }
        // Placed after the railing, which stops before X1, so the pillar closes the railing's end
        // on the +z side.
        blocks.put(pillar(), pile);
        blocks.put(lever(), ModBlocks.LIFT_LEVER.get().method_9564()
                .method_11657(class_2401.field_11007, class_2738.field_12471)
                .method_11657(class_2401.field_11177, class_2350.field_11043));
    }
}
