package dev.zendera.colossi.deck;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * Upgrades a placed Scolopendra deck in the world from its unraised grid to
 * the raised one, leaving blocks alone that no longer match the old grid.
 */
public final class ScolopendraRaise {

    public static final int VERSION = 1;

    private ScolopendraRaise() {}

    /**
     * The deck role named by a template path, or {@code null} if the path is
     * not a Scolopendra deck.
     */
    public static String roleOf(String templatePath) {
        // A null path, a missing "scolopendra_" prefix or an unknown role gives null.
        // "scolopendra_garden" gives "garden".
        if (templatePath == null) return null;
        if (!templatePath.startsWith("scolopendra_")) return null;
        String role = templatePath.substring("scolopendra_".length());
        if (!role.equals("head") && !Arrays.asList(ScolopendraDeck.CARS).contains(role))
            return null;
        return role;
    }

    /**
     * The block changes that turn {@code old} into {@code now}.
     *
     * <p>{@code deck} reads the current block at a position. A position from
     * {@code old} is only changed if it still holds the old block; a position
     * only in {@code now} is only filled if it is currently air.
     */
    public static Map<class_2338, class_2680> plan(
        Map<class_2338, class_2680> old, Map<class_2338, class_2680> now,
        Function<class_2338, class_2680> deck) {
        // Keeps insertion order: changes at old positions come first, then new placements.
        Map<class_2338, class_2680> out = new LinkedHashMap<>();
        class_2680 air = class_2246.field_10124.method_9564();

        for (var e : old.entrySet()) {
            var next = now.get(e.getKey());
            if (e.getValue().equals(next)) continue; // unchanged
            // Only block types are compared, so a block whose properties differ, such as pipe
            // arms, still counts as untouched.
            if (deck.apply(e.getKey()).method_26204()
                != e.getValue().method_26204()) continue; // altered since placement
            out.put(e.getKey(), next == null ? air : next);
        }
        // New positions, only where nothing is in the way.
        for (var e : now.entrySet()) {
            // Every key in out comes from old, so only positions new to the grid reach this point.
            if (!old.containsKey(e.getKey()) && !out.containsKey(e.getKey())
                && deck.apply(e.getKey()).method_26215())
                out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    /**
     * Replace the role's unraised grid with the raised one, in place.
     *
     * @return {@code {cleared, placed}} block counts
     */
    public static int[] apply(class_1936 level, String role) {
        // Raise 0 rebuilds the grid as first placed, and the default raise gives the target.
        Map<class_2338, class_2680> old = ScolopendraDeck.generate(role, 0);
        Map<class_2338, class_2680> now = ScolopendraDeck.generate(role);
        Map<class_2338, class_2680> diff = plan(old, now, ((class_1922) level)::method_8320);
        int[] n = new int[2];
        for (var e : diff.entrySet()) {
            // Send to clients, skip neighbour shape updates.
            level.method_8652(e.getKey(), e.getValue(), 2 | 16);
            // Slot 1 also counts swapping one block for another, not only filling empty space.
            n[e.getValue().method_26215() ? 0 : 1]++;
        }
        return n;
    }
}
