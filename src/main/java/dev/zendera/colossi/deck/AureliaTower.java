package dev.zendera.colossi.deck;

import dev.zendera.colossi.ModBlocks;

import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2399;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3749;

/** The tower at the centre of the deck: a hollow square tower with two inner
 * floors, a door facing east, a ladder, rods on the roof and the console on
 * the ground floor. */
public final class AureliaTower {

    /**
     * The walls sit at |x| or |z| = 7, so the tower is 15 by 15.
     */
    public static final int HALF = 7;
    /**
     * With GROUND 2 the roof layers sit at 14 and 15, so 16 is just above the upper one. It is not
     * derived from GROUND.
     */
    public static final int TOP = 16;

    /** where the console stands. */
    public static final class_2338 CONSOLE = new class_2338(0, 3, -4);

    /** the rods on the roof: one in the centre, four around it. */
    public static final int[][] ROD_SPOTS = {{0, 0}, {3, 3}, {-3, 3}, {3, -3}, {-3, -3}};

    private AureliaTower() {}

    private static boolean wall(int x, int z) {
        return Math.abs(x) == HALF || Math.abs(z) == HALF;
    }

    public static class_2338 place(Map<class_2338, class_2680> blocks) {
        int g = AureliaDeck.GROUND;
        class_2680 copper = class_2246.field_33408.method_9564();
        class_2680 plank = class_2246.field_9975.method_9564();
        class_2680 glass = class_2246.field_10033.method_9564();

        for (int x = -HALF; x <= HALF; x++) {
            for (int z = -HALF; z <= HALF; z++) {
                blocks.put(new class_2338(x, g, z), plank);
                if (wall(x, z)) {
                    for (int y = g + 1; y <= g + 8; y++) {
                        // window slits on two levels, every fourth block along each wall.
                        boolean slit = (y == g + 2 || y == g + 3 || y == g + 6 || y == g + 7)
                                && Math.floorMod(Math.abs(x) == HALF ? z : x, 4) == 1;
                        // Slits go at wall coordinates with floorMod 1, such as -3, 1 and 5. With
                        // GROUND 2 they sit at y 4-5 and 8-9, between the floors at 7 and 11.
                        blocks.put(new class_2338(x, y, z), slit ? glass : copper);
                    }
                    // the top storey: glass between solid corners above one solid course.
                    for (int y = g + 9; y <= g + 11; y++) {
                        boolean corner = Math.abs(x) == HALF && Math.abs(z) == HALF;
                        blocks.put(new class_2338(x, y, z), y == g + 9 || corner ? copper : glass);
                    }
                } else if (Math.abs(x) <= HALF - 1 && Math.abs(z) <= HALF - 1) {
                    // the two inner floors.
                    blocks.put(new class_2338(x, g + 5, z), plank);
                    blocks.put(new class_2338(x, g + 9, z), plank);
                }
            }
        }
        // the door: three blocks wide and high in the east wall.
        for (int z = -1; z <= 1; z++) {
            for (int y = g + 1; y <= g + 3; y++) {
                // Removes the wall at x = 7, z -1..1 and y 3..5, including the glass slit at z =
                // 1.
                blocks.remove(new class_2338(HALF, y, z));
            }
        }
        // a ladder up the inside of the west wall, through both floors.
        class_2680 ladder = class_2246.field_9983.method_9564().method_11657(class_2399.field_11253, class_2350.field_11034);
        for (int y = g + 1; y <= g + 11; y++) {
            // The ladder at (-6, y, 0) also replaces the floor planks at g + 5 and g + 9 in that
            // column, which leaves a hatch through each floor. It stops at g + 11, just under the
            // roof.
            blocks.remove(new class_2338(-HALF + 1, y, 0));
            blocks.put(new class_2338(-HALF + 1, y, 0), ladder);
        }
        // the roof, overhanging by one, with a smaller layer on top.
        class_2680 roof = class_2246.field_27133.method_9564();
        for (int x = -HALF - 1; x <= HALF + 1; x++) {
            for (int z = -HALF - 1; z <= HALF + 1; z++) {
                // x and z run from -8 to 8, one beyond the walls.
                blocks.put(new class_2338(x, g + 12, z), roof);
            }
        }
        for (int x = -HALF + 2; x <= HALF - 2; x++) {
            for (int z = -HALF + 2; z <= HALF - 2; z++) {
                // This layer spans -5..5, wide enough for the rods at ±3.
                blocks.put(new class_2338(x, g + 13, z), roof);
            }
        }

        class_2680 rod = class_2246.field_27171.method_9564().method_11657(class_2741.field_12525, class_2350.field_11036);
        for (int[] p : ROD_SPOTS) {
            blocks.put(new class_2338(p[0], TOP, p[1]), rod);
        }

        // (0, 3, -4) is one above the ground-floor planks only while GROUND is 2. The same
        // position is returned to the caller.
        blocks.put(CONSOLE, ModBlocks.CONSOLE.get().method_9564());

        // hanging lanterns in the four corners, under both floors.
        for (int[] p : new int[][] {{HALF - 3, HALF - 3}, {-(HALF - 3), HALF - 3}, {HALF - 3, -(HALF - 3)}, {-(HALF - 3), -(HALF - 3)}}) {
            // At g + 4 and g + 8, one below the floors at g + 5 and g + 9.
            blocks.put(new class_2338(p[0], g + 4, p[1]), class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true));
            blocks.put(new class_2338(p[0], g + 8, p[1]), class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true));
        }
        // furnishings on the first floor.
        blocks.put(new class_2338(0, g + 6, -5), class_2246.field_16330.method_9564());
        blocks.put(new class_2338(3, g + 6, -5), class_2246.field_16336.method_9564());
        blocks.put(new class_2338(-3, g + 6, -5), class_2246.field_47072.method_9564());
        blocks.put(new class_2338(HALF - 2, g + 6, 0), class_2246.field_47072.method_9564());

        // a block in the centre of the upper floor with a rod pointing north above it.
        blocks.put(new class_2338(0, g + 10, 0), roof);
        // The rod is at z - 1 from the block: one up and one over, not straight above it.
        blocks.put(new class_2338(0, g + 11, -1), class_2246.field_27171.method_9564().method_11657(class_2741.field_12525, class_2350.field_11043));
        return CONSOLE;
    }
}
