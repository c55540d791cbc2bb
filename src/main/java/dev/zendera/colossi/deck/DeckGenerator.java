package dev.zendera.colossi.deck;

import dev.zendera.colossi.species.DeckShape;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2510;
import net.minecraft.class_2544;
import net.minecraft.class_2680;
import net.minecraft.class_4778;
import net.minecraft.class_5819;

/**
 * Generates deck islands from a seed.
 *
 * Generated blocks are island-local and centred on the origin. {@link #ANCHOR} is the island's
 * centre in template coordinates, where the whole footprint has positive coordinates - handy
 * because a structure template's origin is a corner, not a centre.
 */
public final class DeckGenerator {

    /** Half-width of the island footprint. */
    public static final int REACH = 56;
    public static final int BELOW = 24;
    public static final int ABOVE = 16;

    /**
     * Footprint is 113 × 41 × 113, covering local y from -24 to 16 inclusive.
     */
    public static final int SIZE_X = REACH * 2 + 1;
    public static final int SIZE_Y = BELOW + ABOVE + 1;
    public static final int SIZE_Z = REACH * 2 + 1;

    /** The island centre in template coordinates. */
    public static final class_2338 ANCHOR = new class_2338(REACH, BELOW, REACH);
    public static final int SHELL_DEPTH = 12;
    public static final double DOME = 2.0;
    public static final int RAMP_START = 20;
    public static final int RAMP_DROP = 14;
    private static final int RAMP_HALF_WIDTH = 9;
    public static final int HELM_Z = 40;
    public static final int GANGWAY_HALF = 3;
    private static final int LANTERN_EVERY = 8;

    private DeckGenerator() {}

    /** Hermite smoothstep of {@code v} between {@code edge0} and {@code edge1}, clamped to [0, 1]. */
    private static double smooth(double edge0, double edge1, double v) {
        // Callers must pass edge1 ≠ edge0, or this divides by zero. Every call here keeps them
        // apart (the taper in surface() clamps edge1 to at least 9).
        double t = Math.max(0, Math.min(1, (v - edge0) / (edge1 - edge0)));
        // For example, t = 0.25 gives 0.15625, t = 0.5 gives 0.5, and t = 1 gives 1.
        return t * t * (3 - 2 * t);
    }

    /**
     * Surface height of the island at horizontal offset {@code (x, z)}, given the local hull
     * ratio {@code t} (0 at the centre, 1 at the edge).
     *
     * Layered ingredients:
     * - low-frequency heightmap noise so the island undulates, falling off towards the edge;
     * - a dome over the centre;
     * - a terminal taper at the tail;
     * - a ramp sloping down along the tail's centre line.
     */
    public static double surface(int x, int z, double t, double tailEdge) {
        return surface(x, z, t, tailEdge, DeckStyle.ZARATAN);
    }

    /**
     * Same as above, shaped by the given style.
     */
    public static double surface(int x, int z, double t, double tailEdge, DeckStyle style) {
        double noise = 3.0 * Math.sin(x * 0.11 + 1) * Math.cos(z * 0.09 + 2)
                + 2.0 * Math.sin(x * 0.21 + z * 0.17)
                + 1.5 * Math.cos(x * 0.05 - z * 0.07);
        // At the centre (t = 0) this is (noise + 2)·relief + dome. At the edge (t = 1) both terms
        // vanish and it sinks to -3·relief.
        double h = (noise + 2.0) * style.relief() * (1 - t * t) - 3.0 * style.relief() * t * t * t
                + style.dome() * (1 - t * t);
        // --- Terminal taper towards the tail edge ---
        double taper = smooth(8, Math.max(9, tailEdge), -z);
        h = h * (1 - 0.6 * taper) - 5 * taper * taper;
        // --- The ramp down towards the tail ---
        double along = Math.max(0.0, -z - style.rampStart()) / Math.max(1, tailEdge - style.rampStart());
        // At along = 1 the ramp sits a full rampDrop below level, so 14 gives -14.
        double rampH = -style.rampDrop() * Math.pow(along, 1.15);
        // Blend the ramp in near the centre line at the tail.
        double w = (1 - smooth(style.rampHalfWidth() - 3, style.rampHalfWidth() + 6, Math.abs(x)))
                * smooth(style.rampStart() - 8, style.rampStart() + 2, -z);
        h = h * (1 - w) + rampH * w;

        return h + style.level();
    }

    /**
     * The default Zaratan island.
     */
    public static Map<class_2338, class_2680> generate(long seed) {
        return generate(seed, DeckShape.ZARATAN, DeckStyle.ZARATAN);
    }

    /**
     * Generates an island with the given footprint and style; the seed picks its coastline and
     * decoration.
     */
    public static Map<class_2338, class_2680> generate(long seed, DeckShape shape, DeckStyle style) {
        // One random stream drives the whole island in a fixed loop order. Adding, removing or
        // reordering any draw changes every block after it for the same seed.
        class_5819 rnd = class_5819.method_43049(seed);
        Map<class_2338, class_2680> blocks = new LinkedHashMap<>();

        class_2680 grass = class_2246.field_10219.method_9564();
        class_2680 dirt = class_2246.field_10566.method_9564();
        class_2680 sand = class_2246.field_10102.method_9564();
        class_2680 sandstone = class_2246.field_9979.method_9564();
        class_2680 stone = class_2246.field_10340.method_9564();
        class_2680 leaves = class_2246.field_10503.method_9564().method_11657(class_2397.field_11200, true);
        class_2680 birchLeaves = class_2246.field_10539.method_9564().method_11657(class_2397.field_11200, true);
        double tailEdge = shape.tailEdge(seed);

        for (int x = -REACH; x <= REACH; x++) {
            for (int z = -REACH; z <= REACH; z++) {
                double edge = shape.edgeFactor(x, z, seed);
                double n = shape.radius(x, z);
                // Columns outside the coastline are skipped, so t stays within [0, 1].
                if (n > edge) continue;

                double t = n / edge;
                int top = (int) Math.round(surface(x, z, t, tailEdge, style));
                // The ramp band starts 4 blocks before rampStart and is 4 blocks wider than the
                // ramp half-width, so it covers the blend zone.
                boolean ramp = z <= -(style.rampStart() - 4) && Math.abs(x) <= style.rampHalfWidth() + 4;
                boolean beach = !ramp && t > 0.86;
                // The shell is at least 3 deep, so the top, subsurface and stone bottom layers
                // never coincide. For example, a shellDepth of 12 gives 12 at the centre and 6 at
                // t = 0.75.
                int shell = Math.max(3, (int) Math.round(style.shellDepth() * Math.pow(1 - t, 0.5)));

                for (int d = 0; d < shell; d++) {
                    int y = top - d;
                    // Stops above y = -24, so the shell never reaches the bottom template layer.
                    if (y <= -BELOW) break;

                    class_2680 block;
                    if (d == shell - 1) {
                        block = stone;
                    } else if (d == 0) {
                        // Sandy styles get a mixed crust instead of grass and sand.
                        block = style.sandy() ? sandyCrust(rnd) : beach ? sand : grass;
                    } else if (d <= 3) {
                        block = (beach || style.sandy()) ? sandstone : dirt;
                    } else {
                        block = ore(rnd, stone);
                    }
                    blocks.put(new class_2338(x, y, z), block);
                }

                // Beaches, the ramp and the outer 20% of the radius get no decoration.
                if (beach || ramp || t > 0.80) continue;

                // --- Decoration -------------------------------------------------------------------
                if (style.sandy()) {
                    if (rnd.method_43048(50) == 0) // sparse decoration on sandy ground
                        blocks.putIfAbsent(new class_2338(x, top+1, z), class_2246.field_10428.method_9564());
                    continue;
                }

                class_2338 atop = new class_2338(x, top + 1, z);
                // A tree of height up to 6 has leaves up to base + height + 1 = top + 8, so this
                // keeps the canopy under ABOVE. The draw counts differ per branch, so reordering
                // these tests changes the layout.
                if (rnd.method_43048(60) == 0 && top + 8 <= ABOVE) {
                    boolean birch = rnd.method_43048(4) == 0;
                    tree(blocks, atop, rnd,
                            birch ? birchLeaves : leaves,
                            birch ? class_2246.field_10511.method_9564() : class_2246.field_10431.method_9564());
                } else if (rnd.method_43048(420) == 0) {
                    boulder(blocks, new class_2338(x, top, z), rnd);
                } else if (rnd.method_43048(7) == 0) {
                    class_2680 plant = rnd.method_43048(5) == 0
                            ? flower(rnd)
                            : class_2246.field_10479.method_9564();
                    blocks.putIfAbsent(atop, plant);
                }
            }
        }
        return blocks;
    }

    /** Random top block for sandy styles. */
    private static class_2680 sandyCrust(class_5819 rnd) {
        int r = rnd.method_43048(100);
        if (r < 55) return class_2246.field_10102.method_9564();
        if (r < 78) return class_2246.field_10255.method_9564();
        if (r < 90) return class_2246.field_10253.method_9564();
        if (r < 96) return class_2246.field_10614.method_9564();
        return class_2246.field_27165.method_9564();
    }

    private static class_2680 ore(class_5819 rnd, class_2680 stone) {
        int roll = rnd.method_43048(400);
        if (roll < 6) return class_2246.field_10418.method_9564();
        if (roll < 9) return class_2246.field_10212.method_9564();
        if (roll < 10) return class_2246.field_27120.method_9564();
        if (roll < 22) return class_2246.field_10115.method_9564();
        return stone;
    }

    private static class_2680 flower(class_5819 rnd) {
        return switch (rnd.method_43048(3)) {
            case 0 -> class_2246.field_10182.method_9564();
            case 1 -> class_2246.field_10449.method_9564();
            default -> class_2246.field_9995.method_9564();
        };
    }

    static void put(Map<class_2338, class_2680> blocks, class_2338 pos, class_2680 state, boolean overwrite) {
        // Anything outside the template's vertical range is silently dropped.
        if (pos.method_10264() > ABOVE || pos.method_10264() < -BELOW) return;
        if (overwrite) blocks.put(pos, state);
        else blocks.putIfAbsent(pos, state);
    }

    static void tree(Map<class_2338, class_2680> blocks, class_2338 base, class_5819 rnd,
                     class_2680 leaves, class_2680 log) {
        // The trunk is 4 to 6 logs tall.
        int height = 4 + rnd.method_43048(3);
        for (int y = 0; y < height; y++) put(blocks, base.method_10086(y), log, true);

        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = height - 2; dy <= height + 1; dy++) {
                    // The top two leaf layers have radius 1 and the lower two radius 2. Each
                    // corner is skipped on a coin flip.
                    int r = dy >= height ? 1 : 2;
                    if (Math.abs(dx) > r || Math.abs(dz) > r) continue;
                    if (Math.abs(dx) == r && Math.abs(dz) == r && rnd.method_43056()) continue;
                    put(blocks, base.method_10069(dx, dy, dz), leaves, false);
                }
            }
        }
    }

    private static void boulder(Map<class_2338, class_2680> blocks, class_2338 surface, class_5819 rnd) {
        class_2680[] rock = {class_2246.field_10340.method_9564(),
                class_2246.field_9989.method_9564(),
                class_2246.field_10445.method_9564()};
        int r = 1 + rnd.method_43048(2);
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                for (int dy = 0; dy <= r; dy++) {
                    // A squashed dome: with r = 1 the base is a full 3×3 and the top only the
                    // centre; with r = 2 the limit is 5.
                    if (dx * dx + dz * dz + dy * dy * 2 > r * r + 1) continue;
                    put(blocks, surface.method_10069(dx, 1 + dy, dz), rock[rnd.method_43048(rock.length)], true);
                }
            }
        }
    }

    // --- Deck dressing. --------------------------------------------------------------------------

    public static class_2338 addHelm(Map<class_2338, class_2680> blocks, class_2680 wheel) {
        return addHelm(blocks, wheel, HELM_Z);
    }

    /**
     * Clears a brick pad around {@code (0, helmZ)}, with a wall and lantern at each corner, and
     * sets the wheel in its centre.
     *
     * @return where the wheel was placed.
     */
    public static class_2338 addHelm(Map<class_2338, class_2680> blocks, class_2680 wheel, int helmZ) {
        // Pad height is taken from the centre column before any change. Clearing each column above
        // it first guarantees topAt there is at most top when filling.
        int top = topAt(blocks, 0, helmZ);
        class_2680 brick = class_2246.field_10056.method_9564();
        class_2680 dirt = class_2246.field_10566.method_9564();
        for (int x = -4; x <= 4; x++) {
            for (int z = helmZ - 4; z <= helmZ + 4; z++) {
                for (int y = top + 1; y <= ABOVE; y++) blocks.remove(new class_2338(x, y, z));
                // Clearing covers 9×9, while the brick pad covers only the inner 7×7.
                if (Math.abs(x) > 3 || Math.abs(z - helmZ) > 3) continue;
                // Fill up to the pad, then floor it with brick.
                for (int y = topAt(blocks, x, z) + 1; y < top; y++) blocks.put(new class_2338(x, y, z), dirt);
                blocks.put(new class_2338(x, top, z), brick);
            }
        }
        for (int[] c : new int[][]{{-3, helmZ - 3}, {3, helmZ - 3}, {-3, helmZ + 3}, {3, helmZ + 3}}) {
            blocks.put(new class_2338(c[0], top + 1, c[1]), class_2246.field_10252.method_9564());
            blocks.put(new class_2338(c[0], top + 2, c[1]), class_2246.field_16541.method_9564());
        }
        class_2338 pos = new class_2338(0, top + 1, helmZ);
        blocks.put(pos, wheel);
        return pos;
    }

    public static void addGangway(Map<class_2338, class_2680> blocks, long seed) {
        addGangway(blocks, seed, DeckStyle.ZARATAN);
    }

    /**
     * Cuts a stone-brick stair down the ramp at the tail, walled on both sides.
     */
    public static void addGangway(Map<class_2338, class_2680> blocks, long seed, DeckStyle style) {
        // The +77 keeps this stream apart from the island's own stream for the same seed.
        class_5819 rnd = class_5819.method_43049(seed + 77);
        class_2680 brick = class_2246.field_10056.method_9564();
        class_2680 mossy = class_2246.field_10065.method_9564();
        class_2680 step = class_2246.field_10392.method_9564()
                .method_11657(class_2510.field_11571, class_2350.field_11035);
        class_2680 rail = class_2246.field_10252.method_9564()
                .method_11657(class_2544.field_22157, class_4778.field_22179)
                .method_11657(class_2544.field_22158, class_4778.field_22179);

        // Extend the run toward the tail while there is ground on the centre line.
        int start = -(style.rampStart() - 4);
        int end = start;
        // The run ends at the first centre-line gap; ground past a gap is never reached.
        for (int z = start; z >= -REACH; z--) {
            if (topAt(blocks, 0, z) == Integer.MIN_VALUE) break;
            end = z;
        }
        // Take the heights before cutting, so the stair follows the natural surface rather than
        // its own output.
        Map<Integer, Integer> cutAt = new HashMap<>();
        for (int z = start; z >= end; z--) cutAt.put(z, topAt(blocks, 0, z));

        for (int z = start; z >= end; z--) {
            int h = cutAt.get(z);
            // up is the height of the previous, higher-z step. A stair is added only when the run
            // drops by exactly one.
            int up = z == start ? h : cutAt.get(z + 1);

            // The cut: everything above the run is gone, down to the deck.
            for (int x = -4; x <= 4; x++) {
                int under = topAt(blocks, x, z);
                if (under == Integer.MIN_VALUE) continue;
                for (int y = h + 1; y <= ABOVE; y++) blocks.remove(new class_2338(x, y, z));
                // The x = ±4 columns are only cleared here; they get the rails below.
                if (Math.abs(x) > 3) continue; // the shoulders, below
                for (int y = under + 1; y < h; y++) blocks.put(new class_2338(x, y, z), class_2246.field_10566.method_9564());
                blocks.put(new class_2338(x, h, z), rnd.method_43048(5) == 0 ? mossy : brick);
                if (up == h + 1) blocks.put(new class_2338(x, h + 1, z), step);
            }

            // The cheeks: a wall on each side, with a lantern every few blocks.
            for (int side = -1; side <= 1; side += 2) {
                int x = side * 4;
                if (topAt(blocks, x, z) == Integer.MIN_VALUE) continue;
                blocks.put(new class_2338(x, h + 1, z), rail);
                // Java's remainder of a negative multiple of 8 is 0, so lanterns fall at z = -16,
                // -24, and so on.
                if (z % LANTERN_EVERY == 0) blocks.put(new class_2338(x, h + 2, z), class_2246.field_16541.method_9564());
            }
        }
    }

    /**
     * Removes every block not connected to the rest of the island.
     *
     * @return how many blocks were removed.
     */
    public static int dropFloaters(Map<class_2338, class_2680> blocks) {
        // Only positions returned by buildOrder survive; everything else in the map is removed.
        Set<class_2338> keep = new HashSet<>(DeckTemplates.buildOrder(blocks));
        int before = blocks.size();
        blocks.keySet().removeIf(p -> !keep.contains(p));
        return before - blocks.size();
    }

    /** Highest solid, non-plant block in the column, or {@link Integer#MIN_VALUE} if there is none. */
    public static int topAt(Map<class_2338, class_2680> blocks, int x, int z) {
        for (int y = ABOVE; y >= -BELOW; y--) {
            class_2680 s = blocks.get(new class_2338(x, y, z));
            // Air and class_2261 blocks are skipped. The scan goes top-down, so the first hit is
            // the highest.
            if (s != null && !s.method_27852(class_2246.field_10124) && !(s.method_26204() instanceof class_2261)) {
                return y;
            }
        }
        return Integer.MIN_VALUE;
    }

    /** Whether the state falls when unsupported. */
    public static boolean isFalling(class_2680 state) {
        return state.method_26204() instanceof class_2346;
    }

    /** True when the given block appears in the layout. */
    public static boolean hasBlock(class_2248 block, Map<class_2338, class_2680> blocks) {
        // A linear scan over every state in the layout.
        return blocks.values().stream().anyMatch(s -> s.method_27852(block));
    }
}
