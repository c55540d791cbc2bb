package dev.zendera.colossi.deck;

import dev.zendera.colossi.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3749;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * Dresses the wreck shape: materials by part and noise, rubble under the hull, a filled gap in
 * the deck, a boarding stair, the fallen mast, barrels, lanterns, the chests and the console.
 */
public final class WreckGenerator {

    private static final int X_MIN = -16;
    private static final int X_MAX = 18;
    private static final int Z_MIN = -40;
    private static final int Z_MAX = 54;
    private static final int Y_MIN = -14;

    /** What the wreck leaves behind: its chests and the console. */
    public record Result(List<IslandPieces.Chest> chests, class_2338 console) {}

    private WreckGenerator() {}

    private static class_5321<class_52> table(String name) {
        return class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("chests/" + name));
    }

    /** Paints the wreck into {@code blocks} (where the deck already stands), over a copy of them as ground. */
    public static Result place(Map<class_2338, class_2680> blocks, long seed) {
        // Taken before any wreck block is painted. Rubble, the valley, the stair and the mast all
        // measure the deck's own surface, not the hull.
        Map<class_2338, class_2680> ground = new HashMap<>(blocks);
        Map<class_2338, WreckShape.Part> parts = new HashMap<>();
        for (int x = X_MIN; x <= X_MAX; x++) {
            for (int z = Z_MIN; z <= Z_MAX; z++) {
                // The top row 16 is repeated in deckTop and settle, so all three must change
                // together.
                for (int y = Y_MIN; y <= DeckGenerator.ABOVE; y++) {
                    WreckShape.Part part = WreckShape.atDeck(x, y, z);
                    // Only AIR is left out here, so material's default branch sees no AIR.
                    if (part != WreckShape.Part.AIR) parts.put(new class_2338(x, y, z), part);
                }
            }
        }

        // The hull, by part and weather.
        for (Map.Entry<class_2338, WreckShape.Part> entry : parts.entrySet()) {
            // A cavity removes the deck block there as well, carving room inside the hull.
            if (entry.getValue() == WreckShape.Part.CAVITY) blocks.remove(entry.getKey());
            else blocks.put(entry.getKey(), material(entry.getValue(), entry.getKey(), seed));
        }
        // The order matters. Rubble and the scar fill only free cells left by the hull. The valley
        // and the stair overwrite.
        rubble(blocks, ground, parts);
        valley(blocks, ground, parts);
        boardingStairs(blocks, ground, parts);
        fallenMast(blocks, ground);
        details(blocks, parts);

        // Chests and the console come after all dressing, so settle finds the final floors. A
        // missing floor throws and fails the whole build.
        List<IslandPieces.Chest> chests = new ArrayList<>();
        chests.add(chest(blocks, -36, -4, true, "treasure_chest", "shipwreck_treasure"));
        chests.add(chest(blocks, -36, 4, true, "map_chest", "shipwreck_map"));
        chests.add(chest(blocks, 14, -3, false, "supply_chest", "shipwreck_supply"));
        chests.add(chest(blocks, 30, 3, false, "supply_chest", "shipwreck_supply"));

        // The lift console at the wheel, on the first floor found there.
        double[] wheel = WreckShape.toDeck(-36, 0, 4.5);
        // Searches from two rows below the wheel point upward to row 16.
        class_2338 console = settle(blocks, (int) Math.round(wheel[0]), (int) Math.round(wheel[2]),
                (int) Math.round(wheel[1]) - 2);
        if (console == null) throw new IllegalStateException(
                "no floor for the console at " + wheel[0] + "," + wheel[2]);
        blocks.put(console, ModBlocks.CONSOLE.get().method_9564());
        return new Result(chests, console);
    }

    /** The block for a part, varied by noise. */
    private static class_2680 material(WreckShape.Part part, class_2338 pos, long seed) {
        // Only the low 32 bits of the seed reach the noise, added to z.
        double u = WreckShape.noise(pos.method_10263(), pos.method_10264(), pos.method_10260() + (int) seed);
        return switch (part) {
            case HULL -> u < 0.88 ? class_2246.field_10075.method_9564()
                    : u < 0.96 ? class_2246.field_10178.method_9564()
                            : class_2246.field_28681.method_9564();
            case WALE -> class_2246.field_9975.method_9564();
            case PORT -> class_2246.field_23873.method_9564();
            case RIB -> class_2246.field_10374.method_9564();
            case DECK, QDECK -> u < 0.8 ? class_2246.field_9975.method_9564()
                    : class_2246.field_10161.method_9564();
            case CASTLE_WALL -> u < 0.85 ? class_2246.field_10075.method_9564()
                    : class_2246.field_9975.method_9564();
            case WINDOW -> class_2246.field_10033.method_9564();
            case RAIL -> class_2246.field_10132.method_9564();
            case STEP -> class_2246.field_9975.method_9564();
            case MAST -> class_2246.field_10037.method_9564();
            case YARD -> class_2246.field_10155.method_9564();
            case SAIL -> u < 0.6 ? class_2246.field_10446.method_9564() : class_2246.field_10222.method_9564();
            case CHAIN -> class_2246.field_23985.method_9564();
            // CAVITY is removed before this is called and AIR is never stored, so this only throws
            // for a part added to the shape but not listed here.
            default -> throw new IllegalArgumentException(part.name());
        };
    }

    private static class_2680 rubbleBlock(int x, int y, int z) {
        // Unseeded, so rubble looks the same for every seed.
        double u = WreckShape.noise(x, y, z);
        if (u < 0.35) return class_2246.field_10445.method_9564();
        if (u < 0.55) return class_2246.field_9989.method_9564();
        if (u < 0.75) return class_2246.field_9975.method_9564();
        if (u < 0.9) return class_2246.field_10253.method_9564();
        return class_2246.field_10614.method_9564();
    }

    /**
     * Quarterdeck, rails, mast and rigging are left out, so no rubble is piled under them.
     */
    private static boolean solidHull(WreckShape.Part p) {
        return p == WreckShape.Part.HULL || p == WreckShape.Part.WALE || p == WreckShape.Part.PORT
                || p == WreckShape.Part.RIB || p == WreckShape.Part.DECK;
    }

    /** Under each hull column, fill from the ground up to the hull's lowest block; scatter a layer around it. */
    private static void rubble(Map<class_2338, class_2680> blocks, Map<class_2338, class_2680> ground,
            Map<class_2338, WreckShape.Part> parts) {
        Map<class_2338, Integer> lowest = new HashMap<>();
        for (Map.Entry<class_2338, WreckShape.Part> entry : parts.entrySet()) {
            if (!solidHull(entry.getValue())) continue;
            class_2338 column = new class_2338(entry.getKey().method_10263(), 0, entry.getKey().method_10260());
            // Keyed at row 0 so each x,z column keeps one entry with its lowest hull row.
            lowest.merge(column, entry.getKey().method_10264(), Math::min);
        }
        for (Map.Entry<class_2338, Integer> entry : lowest.entrySet()) {
            int x = entry.getKey().method_10263(), z = entry.getKey().method_10260();
            int top = DeckGenerator.topAt(ground, x, z);
            if (top == Integer.MIN_VALUE) continue;
            // Fills strictly between the ground and the hull's lowest block. Blocks already there
            // are kept.
            for (int y = top + 1; y < entry.getValue(); y++) {
                class_2338 at = new class_2338(x, y, z);
                if (!blocks.containsKey(at)) blocks.put(at, rubbleBlock(x, y, z));
            }
        }
        // The landing scar: a patchy layer on the ground around the hull's underside.
        for (class_2338 column : new ArrayList<>(lowest.keySet())) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    class_2338 near = new class_2338(column.method_10263() + dx, 0, column.method_10260() + dz);
                    if (lowest.containsKey(near)) continue;
                    int top = DeckGenerator.topAt(ground, near.method_10263(), near.method_10260());
                    // Noise at a fixed row of 5 makes the scar a flat pattern. Columns above 0.45
                    // are skipped.
                    if (top == Integer.MIN_VALUE || WreckShape.noise(near.method_10263(), 5, near.method_10260()) > 0.45) continue;
                    class_2338 at = new class_2338(near.method_10263(), top + 1, near.method_10260());
                    if (!blocks.containsKey(at)) blocks.put(at, class_2246.field_10253.method_9564());
                }
            }
        }
    }

    private static int deckTop(Map<class_2338, WreckShape.Part> parts, int x, int z) {
        // Scans downward, so the highest deck cell in the column wins.
        for (int y = DeckGenerator.ABOVE; y >= Y_MIN; y--) {
            if (parts.get(new class_2338(x, y, z)) == WreckShape.Part.DECK) return y;
        }
        return Integer.MIN_VALUE;
    }

    /** The far end of the deck, walking from a point along (dx, dz). */
    private static class_2338 lastDeck(Map<class_2338, WreckShape.Part> parts, int fromX, int fromZ, int dx, int dz) {
        if (deckTop(parts, fromX, fromZ) == Integer.MIN_VALUE) return null;
        int x = fromX, z = fromZ, count = 0;
        // The 60-step cap bounds the walk if the deck runs on.
        while (count < 60 && deckTop(parts, x + dx, z + dz) != Integer.MIN_VALUE) {
            x += dx;
            z += dz;
            count++;
        }
        return new class_2338(x, deckTop(parts, x, z), z);
    }

    /**
     * Fills the break in the deck: from the ground up to a V that slopes down from the deck ends on
     * either side of the gap.
     */
    private static void valley(Map<class_2338, class_2680> blocks, Map<class_2338, class_2680> ground,
            Map<class_2338, WreckShape.Part> parts) {
        double[] centre = WreckShape.toDeck(-6, 0, 0);
        for (int x = (int) Math.round(centre[0]) - 2; x <= (int) Math.round(centre[0]) + 2; x++) {
            // The end of the deck before the gap on this line.
            int zStart = (int) Math.round(centre[2]) - 8;
            class_2338 stern = lastDeck(parts, x, zStart, 0, 1);
            if (stern == null) continue;
            int bow = stern.method_10260() + 1;
            while (bow < stern.method_10260() + 16 && deckTop(parts, x, bow) == Integer.MIN_VALUE) bow++;
            if (deckTop(parts, x, bow) == Integer.MIN_VALUE) continue;
            int yStern = stern.method_10264(), yBow = deckTop(parts, x, bow);
            for (int z = stern.method_10260() + 1; z < bow; z++) {
                // Each side drops one row per block away from its deck end, and the higher side
                // wins. For example, with the stern at z 10, row 4, and the bow at z 14, row 6,
                // the fill reaches rows 4, 5 and 6 at z 11, 12 and 13.
                int top = Math.max(yStern - (z - stern.method_10260() - 1), yBow - (bow - 1 - z));
                int groundY = DeckGenerator.topAt(ground, x, z);
                if (groundY == Integer.MIN_VALUE) continue;
                for (int y = groundY + 1; y <= top; y++) {
                    blocks.put(new class_2338(x, y, z), class_2246.field_9975.method_9564());
                }
            }
        }
    }

    /** A stair down from the sill, one block per step, filled to the ground, with rails on both edges. */
    private static void steps(Map<class_2338, class_2680> blocks, Map<class_2338, class_2680> ground,
            class_2338 sill, int dx, int dz, int half) {
        class_2680 plank = class_2246.field_9975.method_9564();
        for (int step = 1; step <= 16; step++) {
            // Each step is one row below the last. The stair ends once its centre would sit at or
            // below the ground.
            int top = sill.method_10264() - (step - 1);
            int cx = sill.method_10263() + dx * step, cz = sill.method_10260() + dz * step;
            int centreGround = DeckGenerator.topAt(ground, cx, cz);
            if (centreGround == Integer.MIN_VALUE || top <= centreGround) break; // reached the ground
            for (int offset = -half - 1; offset <= half + 1; offset++) {
                // The width runs across the direction of travel. With half 1, that is offsets -2
                // to 2, and a rail stands one row above each outermost offset.
                int x = cx + (dz != 0 ? offset : 0), z = cz + (dx != 0 ? offset : 0);
                int groundY = DeckGenerator.topAt(ground, x, z);
                if (groundY == Integer.MIN_VALUE) continue;
                for (int y = groundY + 1; y <= top; y++) {
                    blocks.put(new class_2338(x, y, z), plank);
                }
                if (Math.abs(offset) == half + 1) {
                    blocks.put(new class_2338(x, top + 1, z), class_2246.field_10132.method_9564());
                }
            }
        }
    }

    /** The boarding stair from the deck's side at the waist, running out along +X. */
    private static void boardingStairs(Map<class_2338, class_2680> blocks, Map<class_2338, class_2680> ground,
            Map<class_2338, WreckShape.Part> parts) {
        double[] waist = WreckShape.toDeck(-15, 4, 0);
        class_2338 side = lastDeck(parts, (int) Math.round(waist[0]), (int) Math.round(waist[2]), 1, 0);
        if (side != null) steps(blocks, ground, side, 1, 0, 1);
    }

    /** The fallen mast: a line from its foot on the ship down to the ground. */
    private static void fallenMast(Map<class_2338, class_2680> blocks, Map<class_2338, class_2680> ground) {
        double[] mast = WreckShape.toDeck(-12, 0, 8.5);
        int segments = 18;
        for (int seg = 0; seg <= segments; seg++) {
            double frac = seg / (double) segments;
            // The mast runs 16 back along x and 9 along z over 18 segments. Its height goes from
            // the foot to one above the ground.
            int x = (int) Math.round(mast[0] - frac * 16);
            int z = (int) Math.round(mast[2] + frac * 9);
            int groundY = DeckGenerator.topAt(ground, x, z);
            // Where there is no ground, the mast ends on row 0.
            if (groundY == Integer.MIN_VALUE) groundY = -1;
            int y = (int) Math.round(mast[1] * (1.0 - frac) + (groundY + 1) * frac);
            // Hull and anything already placed are kept; the mast only fills gaps.
            blocks.putIfAbsent(new class_2338(x, y, z), class_2246.field_10155.method_9564());
        }
    }

    /** Barrels on the deck and three hanging lanterns. */
    private static void details(Map<class_2338, class_2680> blocks, Map<class_2338, WreckShape.Part> parts) {
        double[][] barrels = {{-14, 5.5}, {-16, -6}, {22, 4}, {28, -4.5}, {9, 5}, {-26, 6}};
        for (double[] barrel : barrels) {
            double[] c = WreckShape.toDeck(barrel[0], barrel[1], 0.6);
            int x = (int) Math.round(c[0]), z = (int) Math.round(c[2]);
            int top = deckTop(parts, x, z);
            class_2338 at = new class_2338(x, top + 1, z);
            // Skipped where the column has no deck cell.
            if (top != Integer.MIN_VALUE && !blocks.containsKey(at)) {
                blocks.put(at, class_2246.field_16328.method_9564());
            }
        }
        double[][] lanterns = {{-30, -5}, {-30, 5}, {-36, 0}};
        for (double[] lamp : lanterns) {
            double[] c = WreckShape.toDeck(lamp[0], lamp[1], 2.5);
            class_2338 at = new class_2338((int) Math.round(c[0]), (int) Math.round(c[1]), (int) Math.round(c[2]));
            // Only where there is a block above to hang from.
            if (blocks.containsKey(at.method_10084()) && !blocks.containsKey(at)) {
                blocks.put(at, class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true));
            }
        }
    }

    /**
     * Where to rest: rise from {@code yFrom} to the first free block standing on a solid one, or null
     * if there is none up to y 16.
     */
    private static class_2338 settle(Map<class_2338, class_2680> blocks, int x, int z, int yFrom) {
        for (int y = yFrom; y <= DeckGenerator.ABOVE; y++) {
            class_2338 p = new class_2338(x, y, z);
            class_2680 below = blocks.get(p.method_10074());
            if (blocks.containsKey(p) || below == null || below.method_26215()) continue;
            return p;
        }
        return null;
    }

    /** A chest facing east at the ship point ({@code s},{@code t}), on the first floor found there. */
    private static IslandPieces.Chest chest(Map<class_2338, class_2680> blocks, double s, double t,
            boolean cabin, String marker, String loot) {
        // Cabin chests search up from one row below their point. Hold chests search from Y_MIN, so
        // they take the lowest floor in the column.
        double[] c = WreckShape.toDeck(s, t, cabin ? 1 : -6);
        class_2338 at = settle(blocks, (int) Math.round(c[0]), (int) Math.round(c[2]),
                cabin ? (int) Math.round(c[1]) - 1 : Y_MIN);
        if (at == null) throw new IllegalStateException(
                "no floor for the " + marker + " at ship " + s + "," + t);
        blocks.put(at, class_2246.field_10034.method_9564().method_11657(class_2281.field_10768, class_2350.field_11034));
        return new IslandPieces.Chest(at, table(loot));
    }
}
