package dev.zendera.colossi.deck;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_5819;

/**
 * The Aurelia deck: a thick disc of rock carrying a tower, rim installations
 * and a pier. The shape is a pure function of a seed.
 */
public final class AureliaDeck {

    public static final long SEED = 20261012L;
    /** radius of the crust disc. */
    public static final double RADIUS = 35.5;
    /** height of the deck's top layer. */
    public static final int GROUND = 2;
    /** the ring between these distances from the centre gets its own top block. */
    private static final double RING_FROM = 10.0;
    private static final double RING_TO = 12.5;
    private static final double WALKWAY = 3.5;

    private static final double RAILING = 1.5;

    private AureliaDeck() {}

    /** where the pier meets the rim: the rim wall is left open here. */
    public static boolean onPierGap(int x, int z) {
        // Five columns wide, z from -2 to 2, the same width as the pier (AureliaPier.HALF is 2).
        // Any x > 0 qualifies, but it only matters where the rim wall would go.
        return x > 0 && Math.abs(z) <= AureliaPier.HALF;
    }

    /**
     * The crust: a disc thickest at the centre, with a wall and scattered
     * lanterns along its rim.
     */
    public static void crustAndRim(Map<class_2338, class_2680> blocks, long seed) {
        // Every block draws from this one generator in a fixed x, z, depth order. Changing the
        // loop order or the number of draws in top or deep reshapes the whole deck for the same
        // seed.
        class_5819 random = class_5819.method_43049(seed);
        int reach = (int) Math.ceil(RADIUS);
        for (int x = -reach; x <= reach; x++) {
            for (int z = -reach; z <= reach; z++) {
                double d = Math.hypot(x, z);
                if (d > RADIUS) {
                    continue;
                }
                double t = d / RADIUS;
                // Eight layers at the centre down to three at the edge: d = 0 gives 3 + 5 = 8, d =
                // 17.75 gives t = 0.5 and 3 + round(3.75) = 7, and d = 35.5 gives 3.
                int thickness = 3 + (int) Math.round(5.0 * (1.0 - t * t));
                for (int k = 0; k < thickness; k++) {
                    int y = GROUND - k;
                    if (y < -DeckGenerator.BELOW) {
                        break;
                    }
                    class_2680 state = k == 0 ? top(random, x, z, d) : k < 3
                            ? (random.method_43056() ? class_2246.field_27165 : class_2246.field_10340).method_9564()
                            : deep(random);
                    if (k == thickness - 1 || y == -DeckGenerator.BELOW) {
                        // The light replaces a state that has already been drawn, so it never
                        // shifts the random sequence.
                        state = glowing(x, z, state);
                    }
                    blocks.put(new class_2338(x, y, z), state);
                }
                // a two-block wall around the rim, open where the pier comes in.
                if (d > 34.0 && !onPierGap(x, z)) {
                    // Only the outermost ring, 34 < d <= 35.5, gets a wall. It stands on the outer
                    // band that top paves from d > 32.
                    blocks.put(new class_2338(x, GROUND + 1, z), class_2246.field_47071.method_9564());
                    blocks.put(new class_2338(x, GROUND + 2, z), class_2246.field_47071.method_9564());
                    if (Math.floorMod(x * 7 + z * 13, 9) == 0) {
                        // a lantern on top of the wall here and there.
                        blocks.put(new class_2338(x, GROUND + 3, z), class_2246.field_16541.method_9564());
                    }
                }
            }
        }
    }

    /** the bottom layer of the crust gets light blocks scattered through it. */
    private static class_2680 glowing(int x, int z, class_2680 base) {
        if (Math.floorMod(x * 31 + z * 17, 13) == 0) {
            return class_2246.field_22122.method_9564();
        }
        if (Math.floorMod(x * 7 + z * 19, 29) == 0) {
            return class_2246.field_27159.method_9564();
        }
        return base;
    }

    /**
     * The checks run in order, so the outer band wins over the paths, and the paths cut through
     * the ring. One number is drawn on paths and in the open area, none in the band or the ring.
     */
    private static class_2680 top(class_5819 random, int x, int z, double d) {
        if (d > 32.0) {
            // the outer band under the rim wall.
            return class_2246.field_10075.method_9564();
        }
        // paths along both axes, starting outside the centre.
        boolean path = d >= 8.0 && (Math.abs(x) <= 1 || Math.abs(z) <= 1);
        if (path) {
            return random.method_43048(4) == 0 ? class_2246.field_10065.method_9564()
                    : class_2246.field_10056.method_9564();
        }
        if (d >= RING_FROM && d < RING_TO) {
            return class_2246.field_10360.method_9564();
        }
        // Weights: 35, 25, 15, 15 and 10 percent.
        int roll = random.method_43048(100);
        if (roll < 35) {
            return class_2246.field_28681.method_9564();
        }
        if (roll < 60) {
            return class_2246.field_10340.method_9564();
        }
        if (roll < 75) {
            return class_2246.field_10115.method_9564();
        }
        if (roll < 90) {
            return class_2246.field_27165.method_9564();
        }
        return class_2246.field_29032.method_9564();
    }

    /**
     * Used below the third layer. Weights: 6 percent, 44 percent, then the remaining 50.
     */
    private static class_2680 deep(class_5819 random) {
        int roll = random.method_43048(100);
        if (roll < 6) {
            return class_2246.field_27120.method_9564();
        }
        return roll < 50 ? class_2246.field_28888.method_9564() : class_2246.field_10340.method_9564();
    }

    /**
     * Everything Aurelia, as pure data: crust, rim, tower, installations and
     * pier, and where the console stands.
     */
    public record Built(Map<class_2338, class_2680> blocks, class_2338 console) {}

    public static Built build(long seed) {
        // Insertion order keeps iteration repeatable. Overwriting a key in a LinkedHashMap keeps
        // its first position.
        Map<class_2338, class_2680> blocks = new LinkedHashMap<>();
        crustAndRim(blocks, seed);
        // Later steps overwrite earlier ones: the tower floor replaces the crust top, and the
        // pier, placed after the features, clears the three blocks above its walkway.
        class_2338 console = AureliaTower.place(blocks);
        AureliaFeatures.place(blocks);
        AureliaPier.place(blocks);
        // after everything else has been placed.
        DeckGenerator.dropFloaters(blocks);
        return new Built(blocks, console);
    }

    public static Map<class_2338, class_2680> generate(long seed) {
        return build(seed).blocks();
    }
}
