package dev.zendera.colossi.deck;

import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;

/**
 * Aurelia's installations: rods on posts around the rim, a taller mast on
 * the knoll, and six small clusters near the edge.
 */
public final class AureliaFeatures {

    private AureliaFeatures() {}

    /**
     * Rounds a polar point to a column. For example, at(29.0, 22.5, false) is round(26.79) = 27,
     * and with sine it is round(11.10) = 11.
     */
    private static int at(double r, double degrees, boolean sine) {
        double a = Math.toRadians(degrees);
        return (int) Math.round(r * (sine ? Math.sin(a) : Math.cos(a)));
    }

    /** the eight points around the rim where rods stand. */
    public static int[][] rimRodSpots() {
        // Angles of 22.5 + 45k never fall on an axis, so the rods stay off the paths and the pier.
        // A new array is built on every call.
        int[][] spots = new int[8][];
        for (int k = 0; k < 8; k++) {
            spots[k] = new int[] {at(29.0, 22.5 + 45.0 * k, false), at(29.0, 22.5 + 45.0 * k, true)};
        }
        return spots;
    }

    public static void place(Map<class_2338, class_2680> blocks) {
        int g = AureliaDeck.GROUND;
        class_2680 post = class_2246.field_33407.method_9564();
        class_2680 rod = class_2246.field_27171.method_9564()
                .method_11657(class_2741.field_12525, class_2350.field_11036);

        // the rim rods: three-block posts with a rod on top.
        for (int[] s : rimRodSpots()) {
            int x = s[0];
            int z = s[1];
            for (int y = g + 1; y <= g + 3; y++) {
                blocks.put(new class_2338(x, y, z), post);
            }
            blocks.put(new class_2338(x, g + 4, z), rod);
        }

        // the knoll mast: a taller post with four arms and a rod on top.
        int ax = at(24.0, 200.0, false);
        int az = at(24.0, 200.0, true);
        // The mast stands at (-23, -8): 24 at 200 degrees gives -22.55, which rounds to -23, and
        // -8.21, which rounds to -8.
        for (int y = g + 1; y <= g + 5; y++) {
            blocks.put(new class_2338(ax, y, az), post);
        }
        class_2680 arm = class_2246.field_27133.method_9564();
        for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            blocks.put(new class_2338(ax + d[0], g + 5, az + d[1]), arm);
        }
        blocks.put(new class_2338(ax, g + 6, az), rod);

        // six clusters near the edge, evenly spaced.
        for (int k = 0; k < 6; k++) {
            // At 15 + 60k degrees none falls on an axis. The first cluster lands at (29, 8), and
            // its third block is one column further out.
            int x = at(30.5, 15.0 + 60.0 * k, false);
            int z = at(30.5, 15.0 + 60.0 * k, true);
            blocks.put(new class_2338(x, g + 1, z), class_2246.field_27159.method_9564());
            blocks.put(new class_2338(x, g + 2, z), class_2246.field_27161.method_9564());
            blocks.put(new class_2338(x + 1, g + 1, z), class_2246.field_27162.method_9564()
                    .method_11657(class_2741.field_12525, class_2350.field_11036));
        }
    }
}
