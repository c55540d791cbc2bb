package dev.zendera.colossi.deck;

import dev.zendera.colossi.ModBlocks;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2354;
import net.minecraft.class_2401;
import net.minecraft.class_243;
import net.minecraft.class_2465;
import net.minecraft.class_2680;
import net.minecraft.class_2738;

/**
 * The pier to the wreck: a plank walkway on log piles with fence rails, a post-and-beam frame
 * at its far end, the dock point the lift cables hang from, and the lift lever.
 */
public final class WreckPier {

    /**
     * The three rows above the boards (0 to 2) are cleared for walking.
     */
    public static final int FLOOR_Y = -1; // the walkway's boards

    public static final int X0 = 4; // the walkway's near end
    public static final int X1 = 17; // the walkway's far end
    public static final int HALF = 2;
    public static final int POST_X = 15; // the frame's posts
    public static final int BEAM_Y = 6; // the frame's beam height
    public static final int BEAM_X1 = 22;

    private WreckPier() {}

    /** The dock point the lift hangs from. */
    public static class_243 dock() {
        return new class_243(20.0, 23.0, 0.0);
    }

    /** The four cables' top anchors, around the dock. */
    public static List<class_243> cableTop() {
        class_243 dock = dock();
        // The cables' tops are 6 above the dock, at the corners of a 4 by 4 square around it.
        double height = 29.0;
        return List.of(
                new class_243(dock.field_1352 - 2.0, height, -2.0),
                new class_243(dock.field_1352 - 2.0, height, 2.0),
                new class_243(dock.field_1352 + 2.0, height, -2.0),
                new class_243(dock.field_1352 + 2.0, height, 2.0));
    }

    /** The lift lever at the walkway's far end. */
    public static class_2338 lever() {
        return new class_2338(X1, 0, 1);
    }

    /** The block the lever is mounted on. */
    public static class_2338 pillar() {
        return new class_2338(X1, 0, 1 + 1);
    }

    private static class_2680 log(class_2350.class_2351 axis) {
        return class_2246.field_10010.method_9564().method_11657(class_2465.field_11459, axis);
    }

    public static void place(Map<class_2338, class_2680> blocks) {
        class_2680 plank = class_2246.field_10075.method_9564();
        class_2680 spruce = class_2246.field_9975.method_9564();
        // The boards, with the space above them cleared.
        for (int x = X0; x <= X1; x++) {
            for (int z = -HALF; z <= HALF; z++) {
                for (int y = 0; y <= 2; y++) blocks.remove(new class_2338(x, y, z));
                // Java's % gives -1 for odd negative sums, which is still not 0, so the pattern
                // alternates on both sides. For example, (4, -1) gets spruce and (4, -2) gets
                // plank.
                blocks.put(new class_2338(x, FLOOR_Y, z), (x + z) % 2 == 0 ? plank : spruce);
            }
        }
        // Piles down from the boards at both edges, stopping at the first block below.
        for (int x : new int[] {X0 + 4, X0 + 8, X1}) {
            for (int z : new int[] {-HALF, HALF}) {
                // Each pile stops on the first block below. If there is none, it hangs down to row
                // -24.
                for (int y = -2; y >= -DeckGenerator.BELOW; y--) {
                    class_2338 at = new class_2338(x, y, z);
                    if (blocks.containsKey(at)) break;
                    blocks.put(at, log(class_2350.class_2351.field_11052));
                }
            }
        }
        // Fence rails along both edges.
        class_2680 rail = class_2246.field_10020.method_9564()
                .method_11657(class_2354.field_10907, true).method_11657(class_2354.field_10903, true);
        for (int x = X0 + 1; x < X1; x++) {
            // The rails stop before X1, which leaves x 17 free for the pillar and the lever.
            if (x == POST_X) continue; // the posts stand here
            for (int z : new int[] {-HALF, HALF}) blocks.put(new class_2338(x, 0, z), rail);
        }
        // Lanterns on the rails near the walkway's start.
        for (int z : new int[] {-HALF, HALF}) {
            // Each lantern sits on a rail, which exists at x 6 because the rails start at X0 + 1.
            blocks.put(new class_2338(X0 + 2, 1, z), class_2246.field_16541.method_9564());
        }

        // The frame: posts up to the beam, the beam out past the walkway's end, and a crossbeam
        // between the posts.
        for (int z : new int[] {-HALF, HALF}) {
            for (int y = 0; y <= BEAM_Y; y++) blocks.put(new class_2338(POST_X, y, z), log(class_2350.class_2351.field_11052));
            // The beam runs from x 16 to 22, past the walkway's end at 17 and over the dock at x
            // 20.
            for (int x = POST_X + 1; x <= BEAM_X1; x++) blocks.put(new class_2338(x, BEAM_Y, z), log(class_2350.class_2351.field_11048));
        }
        // The crossbeam spans only z -1 to 1, between the posts at -2 and 2.
        for (int z = -1; z < 2; z++) blocks.put(new class_2338(POST_X, BEAM_Y, z), log(class_2350.class_2351.field_11051));

        blocks.put(pillar(), plank);
        blocks.put(lever(), ModBlocks.LIFT_LEVER.get().method_9564()
                .method_11657(class_2401.field_11007, class_2738.field_12471)
                .method_11657(class_2401.field_11177, class_2350.field_11043));
    }
}
