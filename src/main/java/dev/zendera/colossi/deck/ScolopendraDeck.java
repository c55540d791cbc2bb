package dev.zendera.colossi.deck;

import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.block.AttachedBlock;
import dev.zendera.colossi.block.PipeBlock;
import dev.zendera.colossi.block.PortholeBlock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntBinaryOperator;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2354;
import net.minecraft.class_2399;
import net.minecraft.class_2465;
import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_2682;
import net.minecraft.class_2741;
import net.minecraft.class_2760;
import net.minecraft.class_3749;

/**
 * Generates the Scolopendra's decks: the head and one compartment per car,
 * each as a map from template position to block state.
 */
public final class ScolopendraDeck {

    /** Anchor position of the deck template. */
    public static final class_2338 ANCHOR = new class_2338(12, 23, 15);
    public static final int SIZE_X = 25;
    public static final int SIZE_Y = 26;
    public static final int SIZE_Z = 31;

    /** Template y the deck floor is shifted to. */
    public static final int FLOOR_INDEX = 6;

    /** Console position in deck-local coordinates. */
    public static final class_2338 CONSOLE = new class_2338(0, 1, -6);

    /** Car roles behind the head, in order. */
    public static final String[] CARS = {"workshop", "garden", "cargo", "cabins", "lounge", "gallery", "yard", "tail"};

    public static final double CHIMNEY_TOP = 20.0;

    /** Default number of blocks the walls are raised by. */
    public static final int RAISE = 2;
    /**
     * Read by palette, top, headTop and doorways. Only generate(String, int) changes it, and its
     * finally block restores RAISE even when generation throws.
     */
    private static int raise = RAISE;

    private static final class_2680 FLOOR = class_2246.field_10075.method_9564();

    /**
     * palette() fills these at the start of each generation, because FINGER depends on raise.
     * Helpers must not read them before that.
     */
    private static class_2680 EDGE;
    private static class_2680 FINGER;
    private static class_2680 ORANGE;
    private static class_2680 TAN;
    private static class_2680 SEAM;
    private static class_2680 SKIRT;
    private static class_2680 RIB;
    private static class_2680 SPINE;
    private static class_2680 PIPE;
    private static class_2680 DRUM;
    private static class_2680 CHIMNEY;
    private static class_2680 STAIRS;
    private static class_2680 SPOT_EAST;
    private static class_2680 TANK;
    private static class_2680 SEARCHLIGHT;

    /** Rebuild palette with current {@code raise} value. */
    private static void palette() {
        var iron = ModBlocks.GUNMETAL_PLATE.get().method_9564();
        var tan = ModBlocks.BRASS_PLATE.get().method_9564();
        EDGE = iron;
        // With raise 0, which gives the grid ScolopendraRaise treats as the old one, the fingers
        // are brass plate.
        FINGER = raise > 0 ? ModBlocks.COMB_FINGER.get().method_9564() : tan;
        ORANGE = ModBlocks.GUNMETAL_TILES.get().method_9564();
        TAN = iron;
        SEAM = iron;
        SKIRT = iron;
        RIB = tan;
        SPINE = ModBlocks.STEAM_PIPE.get().method_9564();
        PIPE = ModBlocks.STEAM_PIPE.get().method_9564();
        DRUM = iron;
        CHIMNEY = ModBlocks.BOILER_TANK.get().method_9564();
        STAIRS = ModBlocks.GUNMETAL_STAIRS.get().method_9564();
        SEARCHLIGHT = ModBlocks.SEARCHLIGHT.get().method_9564();
        TANK = ModBlocks.BOILER_TANK.get().method_9564().method_11657(class_2465.field_11459, class_2350.class_2351.field_11051);
    }

    private ScolopendraDeck() {}

    // --- Helpers ---

    /** Set one block at a deck-local coordinate. */
    private static void put(Map<class_2338, class_2680> m, int x, int y, int z, class_2680 state) {
        m.put(new class_2338(x, y, z), state);
    }

    /** Fill a box of deck-local coordinates. Any argument order works. */
    private static void fill(
        Map<class_2338, class_2680> m,
        int x0, int y0, int z0, int x1, int y1, int z1, class_2680 state) {
        // Bounds are inclusive at both ends, so equal corners fill one block.
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++) {
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
                    put(m, x, y, z, state);
                }
            }
        }
    }

    /** Clear a box of deck-local coordinates (doorways). */
    private static void remove(Map<class_2338, class_2680> m, int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++) {
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
                    m.remove(new class_2338(x, y, z));
                }
            }
        }
    }

    /** Default state of a block turned to face a direction, if it has a facing property. */
    private static class_2680 facing(class_2248 block, class_2350 dir) {
        var s = block.method_9564();
        // The first property present wins. A block with neither keeps its default state.
        if (s.method_28498(class_2741.field_12481)) return s.method_11657(class_2741.field_12481, dir);
        if (s.method_28498(class_2741.field_12525)) return s.method_11657(class_2741.field_12525, dir);
        return s;
    }

    // --- Shell shape ---

    /** Lantern, optionally hanging. */
    private static class_2680 lantern(boolean hanging) {
        return class_2246.field_16541.method_9564()
            .method_11657(class_3749.field_16545, hanging);
    }

    /**
     * Roof height of a car at a point: a rounded arch across x, optionally
     * tapering towards both ends along z.
     * @param scale height factor of this car
     */
    static int top(int x, int z, boolean taper, double scale) {
        double ax = 10.5;
        // With raise 2 and scale 1, x = 0, z = 0 gives 4 + 2 = 6. At z = 10 the taper is 1 - 0.2 =
        // 0.8, so round(3.2) + 2 = 5. Past |x| = 10.5 the arch is 0.
        double top = 4 * scale * Math.sqrt(Math.max(0, 1 - Math.pow(x / ax, 2)));
        double knuckle = taper ? 1 - 0.20 * Math.pow(Math.max(0, (Math.abs(z) - 5) / 5.0), 2) : 1;
        // For raise >= 0 this is never below 2, so in a car only |x| >= 9 makes a column walled.
        return Math.max(2, (int) Math.round(top * knuckle)) + raise;
    }

    /** Height factor per car; each car further back is slightly lower. */
    static double scaleOf(int car) {
        // Car 0 gets 1.0 and car 7 gets 0.86, so its centre arch is round(3.44) = 3.
        return 1.0 - 0.02 * car;
    }

    /** Shell block for height {@code y} of a column topping out at {@code top}. */
    private static class_2680 plateAt(int y, int top) {
        if (y == 1) return SKIRT;
        // && binds tighter than ||. The top block is TAN when top >= 3, and when top is 6 or more
        // the block under it is TAN too.
        if (y == top && top >= 3 || (top >= 6 && y >= top - 1)) return TAN;
        return ORANGE;
    }

    /** Build the shell; interior columns only get the blocks above their lowest neighbour. */
    private static void carapace(Map<class_2338, class_2680> m, int z0, int z1, IntBinaryOperator top) {
        for (int z = z0; z <= z1; z++) {
            // Rib rows fall every fourth z from z0, plus the last row. For -10..10 these are -10,
            // -6, -2, 2, 6 and 10, and the head adds 14.
            boolean rib = Math.floorMod((z - z0), 4) == 0 || z == z1;
            for (int x = -10; x <= 10; x++) {
                int ceil = top.applyAsInt(x, z);
                if (ceil <= 0) continue;
                int n = top.applyAsInt(x - 1, z);
                int p = top.applyAsInt(x + 1, z);
                int s = top.applyAsInt(x, z - 1);
                int nn = top.applyAsInt(x, z + 1);
                // Side columns, and columns next to a point with top <= 0, are solid from y = 1.
                // Other columns start at their lowest neighbour's height, which keeps the inside
                // hollow. At x = 0, z = 0 with raise 2 every neighbour is also 6, so only the roof
                // block is placed.
                boolean walled = Math.abs(x) >= 9 || n <= 0 || p <= 0 || s <= 0 || nn <= 0;
                int floor = walled ? 1 : Math.max(1, Math.min(Math.min(ceil, n), Math.min(p, Math.min(s, nn))));
                for (int y = floor; y <= ceil; y++) {
                    put(m, x, y, z, rib ? (y == ceil ? RIB : SEAM) : plateAt(y, ceil));
                }
            }
        }
    }
    private static void carapace(Map<class_2338, class_2680> m, int z0, int z1, boolean taper, double scale) {
        carapace(m, z0, z1, (x, z) -> top(x, z, taper, scale));
    }

    /** Put upside-down stairs on roof steps that rise towards the centre. */
    private static void smooth(Map<class_2338, class_2680> m, int z0, int z1, IntBinaryOperator top) {
        // Integer division makes the middle row 0 for a car and 2 for the head. That row gets no
        // z-step.
        int mid = (z0 + z1) / 2;
        for (int z = z0; z <= z1; z++) {
            for (int x = -8; x <= 8; x++) {
                int here = top.applyAsInt(x, z);
                if (here <= 0 || x == 0) continue;
                int ix = x > 0 ? -1 : 1;
                int dz = z > mid ? -1 : 1;
                class_2350 face = null;
                // A step towards the centre in x wins. The z-step is checked only when there is
                // none, and only a rise of exactly one gets a stair.
                if (top.applyAsInt(x + ix, z) == here + 1)
                    face = ix < 0 ? class_2350.field_11039 : class_2350.field_11034;
                else if (z != mid && top.applyAsInt(x, z + dz) == here + 1)
                    face = dz < 0 ? class_2350.field_11043 : class_2350.field_11035;
                if (face != null) put(m, x, here + 1, z,
                    STAIRS.method_11657(class_2510.field_11571, face)
                        .method_11657(class_2510.field_11572, class_2760.field_12617));
            }
        }
    }

    /** Portholes in both side walls at the given z positions. */
    private static void portholes(Map<class_2338, class_2680> m, int[] zs) {
        // This only replaces a wall block already at x = ±9, y = 2, so a porthole never lands in a
        // gap.
        for (int side : new int[]{-1, 1}) {
            for (int z : zs) {
                class_2338 p = new class_2338(side * 9, 2, z);
                if (m.containsKey(p)) m.put(p, ModBlocks.PORTHOLE.get().method_9564()
                    .method_11657(PortholeBlock.FACING, side > 0 ? class_2350.field_11034 : class_2350.field_11039));
            }
        }
    }

    /** Doorways through both side walls. */
    private static void doorways(Map<class_2338, class_2680> m) {
        for (int side : new int[]{-1, 1}) {
            // Clears x = ±9..±10 and z = -1..1 above the floor: three blocks high with a raise,
            // two without.
            remove(m, side * 9, 1, -1, side * 10, (raise > 0 ? 3 : 2), 1);
        }
    }

    // --- Lanterns ---

    /** Hanging lantern one block under the roof. */
    private static void hang(Map<class_2338, class_2680> m, int x, int z, boolean taper, double scale) {
        put(m, x, top(x, z, taper, scale) - 1, z, lantern(true));
    }

    /** Floor slab with comb fingers at both ends and ladders down the sides. */
    private static void platform(Map<class_2338, class_2680> m) {
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++)
                put(m, x, 0, z, Math.abs(x) == 10 || Math.abs(z) == 10 ? EDGE : FLOOR);
            // floorMod keeps negative x right: floorMod(-1, 2) is 1, while -1 % 2 is -1. Front
            // fingers take odd x and rear fingers even x, so the two rows never share a column.
            for (int z = 11; z <= 13; z++)
                if (Math.floorMod(x, 2) == 1) put(m, x, 0, z, FINGER);
            for (int z = -13; z <= -11; z++)
                if (Math.floorMod(x, 2) == 0) put(m, x, 0, z, FINGER);
        }
        for (int side : new int[]{-10, 10}) {
            class_2350 out = side > 0 ? class_2350.field_11034 : class_2350.field_11039;
            // A column of EDGE sits under each side edge at z = 0, and the outer column one block
            // further out runs from y = -5 up to the floor.
            for (int y = -5; y <= -1; y++) {
                put(m, side, y, 0, EDGE);
                put(m, side + (side > 0 ? 1 : -1), y, 0,
                    class_2246.field_9983.method_9564().method_11657(class_2399.field_11253, out));
            }
            put(m, side + (side > 0 ? 1 : -1), 0, 0,
                class_2246.field_9983.method_9564().method_11657(class_2399.field_11253, out));
        }
    }

    /** Half-width of the head at {@code z}; it narrows past z = 8. */
    static double headHalf(int z) {
        // Past z = 8 the width follows an ellipse: about 9.19 at z = 11, 2.65 at z = 14, and 0
        // from z = 14.2 on.
        return z <= 8 ? 10.5 : 10.5 * Math.sqrt(Math.max(0.0, 1.0 - Math.pow((z - 8) / 6.2, 2.0)));
    }

    /** Roof height of the head at a point, or 0 outside it. */
    static int headTop(int x, int z) {
        double half = headHalf(z);
        // A point is outside when z > 14, the width there is under 1, or |x| exceeds it. carapace
        // treats the 0 as empty and walls the neighbours.
        if (z <= 14 && !(half < 1.0) && !(Math.abs(x) > half)) {
            // With raise 2, x = 0, z = 0 gives round(5) + 2 = 7. At z = 14 the drop is about 0.67,
            // so the result is round(3.36) + 2 = 5.
            double drop = z <= 8 ? 1.0 : 1.0 - 0.35 * Math.pow((z - 8) / 6.2, 2.0);
            double round = 5.0 * drop * Math.sqrt(Math.max(0.0, 1.0 - Math.pow(x / (half + 0.5), 2.0)));
            return Math.max(2, (int) Math.round(round)) + raise;
        }
        return 0;
    }

    /** The head compartment: rounded nose, console, boiler and chimneys. */
    private static void head(Map<class_2338, class_2680> m) {
        for (int x = -10; x <= 10; x++)
            for (int z = 9; z <= 13; z++)
                m.remove(new class_2338(x, 0, z)); // clear bow fingers and floor rows for the nose

        // Rows 9 and 10 keep half-width 10. Later rows use the floored head width, for example 9
        // at z = 11 and 2 at z = 14. Row 10, an edge ring on the platform, becomes floor so the
        // deck runs on into the nose.
        for (int z = 9; z <= 14; z++) {
            int half = z <= 10 ? 10 : (int) Math.floor(headHalf(z));
            for (int x = -half; x <= half; x++)
                put(m, x, 0, z, Math.abs(x) == half || z == 14 ? EDGE : FLOOR);
        }
        carapace(m, -10, 14, ScolopendraDeck::headTop);
        doorways(m);
        smooth(m, -10, 14, ScolopendraDeck::headTop);

        // At z = 14 only |x| <= 2 lies inside the head. The other columns return 0 and are
        // skipped.
        for (int x = -4; x <= 4; x++) { // prow
            int top = headTop(x, 14);
            if (top > 0) for (int y = 1; y <= top; y++) put(m, x, y, 14, RIB);
        }

        for (int z = -9; z <= 12; z++) { // centre steam run
            if (z == 14) continue;
            int top = headTop(0, z);
            if (top > 0) put(m, 0, top + 1, z, PIPE);
        }

        portholes(m, new int[]{-8, -4, 4, 8});

        // This must match CONSOLE, which console() reports to callers.
        m.put(CONSOLE, ModBlocks.CONSOLE.get().method_9564());
        hangHead(m, 0, -6);
        hangHead(m, -4, -6);
        hangHead(m, 4, -6);
        // These are placed after smooth, so a searchlight replaces any stair at the same spot.
        for (int side : new int[]{-6, 6}) // searchlights
            put(m, side, headTop(side, 3) + 1, 3, SEARCHLIGHT);

        for (int z = 0; z <= 8; z++) { // boiler
            fill(m, -3, 1, z, 3, 1, z, EDGE);
            fill(m, -1, 2, z, 1, 3, z, TANK);
        }
        put(m, 0, 2, 9, facing(class_2246.field_16333, class_2350.field_11035));

        for (int z = 1; z <= 8; z += 3)
            hangHead(m, 0, z);

        for (int side : new int[]{-3, 3}) { // chimneys
            // With raise 2, headTop(±3, 5) is 7, so each chimney runs from y = 8 to 13 and is
            // capped with RIB.
            for (int y = headTop(side, 5) + 1; y <= 13; y++)
                put(m, side, y, 5, y == 13 ? RIB : CHIMNEY);
        }
    }

    /** Hanging lantern one block under the head's roof. */
    private static void hangHead(Map<class_2338, class_2680> m, int x, int z) {
        // Call this only inside the head. Outside it headTop is 0 and the lantern would land at y
        // = -1.
        put(m, x, headTop(x, z) - 1, z, lantern(true));
    }

    /** Roof ribs, side pipes and the cogwheels on the crown. */
    private static void machinery(Map<class_2338, class_2680> m, int z0, int z1, boolean taper, double scale) {
        for (int z = z0; z <= z1; z++) {
            // These are the same rib rows as carapace. car calls this after smooth, so ribs and
            // pipes replace any stairs there.
            boolean rib = Math.floorMod((z - z0), 4) == 0 || z == z1;
            for (int x = -8; x <= 8; x++) {
                int top = top(x, z, taper, scale);
                if (rib && (Math.abs(x) >= 5 || Math.abs(x) == 3))
                    put(m, x, top + 1, z, RIB);
                else if ((x == -3 || x == 3) && Math.abs(z) > 2)
                    put(m, x, top + 1, z, PIPE);
            }
        }
        int crown = top(0, 0, taper, scale) + 1;
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                put(m, x, crown, z, ModBlocks.COGWHEEL.get().method_9564()
                    .method_11657(AttachedBlock.FACING, class_2350.field_11036)
                    .method_11657(AttachedBlock.PHASE, Math.floorMod(x + z, 2) == 1));
    }

    /** One car compartment; the last car gets a railing at its rear. */
    private static void car(Map<class_2338, class_2680> m, int car) {
        double scale = scaleOf(car);
        carapace(m, -10, 10, true, scale);
        smooth(m, -10, 10, (x, z) -> top(x, z, true, scale));
        machinery(m, -10, 10, true, scale);

        portholes(m, new int[]{-8, -4, 4, 8});
        doorways(m);

        hang(m, 0, -5, true, scale);
        hang(m, 0, 5, true, scale);

        put(m, 0, top(0, 6, true, scale) + 1, 6, SEARCHLIGHT);
        if (car == CARS.length - 1) {
            for (int x = -8; x <= 8; x += 1)
                put(m, x, 1, -10, ModBlocks.BRASS_RAILING.get().method_9564());
        }
    }

    /** Set the connection properties of pipes, fences and panes from their neighbours. */
    private static void connect(Map<class_2338, class_2680> m) {
        // Iterates over a copy while writing back into m. Neighbours are read from m, but only
        // their block type is tested, so states already rewritten do not change later results.
        for (var e : new HashMap<>(m).entrySet()) {
            var state = e.getValue();
            if (state.method_26204() instanceof PipeBlock) {
                for (var dir : class_2350.values()) {
                    var there = m.get(e.getKey().method_10093(dir));
                    // Pipes also join brass plate, which includes every RIB block.
                    boolean joins = there != null && (there.method_26204() instanceof PipeBlock
                        || there.method_27852(ModBlocks.BOILER_TANK.get())
                        || there.method_27852(ModBlocks.BRASS_PLATE.get()));
                    state = state.method_11657(PipeBlock.ARM.get(dir), joins);
                }
                m.put(e.getKey(), state);
            } else if (state.method_26204() instanceof class_2354) {
                for (var dir : class_2350.class_2353.field_11062) {
                    var there = m.get(e.getKey().method_10093(dir));
                    var arm = switch (dir) {
                        case field_11043 -> class_2741.field_12489;
                        case field_11035 -> class_2741.field_12540;
                        case field_11034 -> class_2741.field_12487;
                        default -> class_2741.field_12527;
                    };
                    state = state.method_11657(arm, there != null && there.method_26204() instanceof class_2354);
                }
                m.put(e.getKey(), state);
            } else if (state.method_27852(class_2246.field_10576) || state.method_27852(class_2246.field_10285)) {
                for (var dir : class_2350.class_2353.field_11062) {
                    var there = m.get(e.getKey().method_10093(dir));
                    boolean joins = there != null && !there.method_26215()
                        && (there.method_27852(class_2246.field_10576)
                            || there.method_27852(class_2246.field_10285)
                            || there.method_26234(class_2682.field_12294, class_2338.field_10980));
                    var facing = switch (dir) {
                        case field_11043 -> class_2741.field_12489;
                        case field_11035 -> class_2741.field_12540;
                        case field_11034 -> class_2741.field_12487;
                        default -> class_2741.field_12527;
                    };
                    state = state.method_11657(facing, joins);
                }
                m.put(e.getKey(), state);
            }
        }
    }

    /** Generate a deck with the default wall raise. */
    public static Map<class_2338, class_2680> generate(String role) {
        return generate(role, RAISE);
    }

    /**
     * Generate a deck with the walls raised by {@code wall} blocks; the
     * {@link #raise} field is set for the duration of the call.
     */
    public static synchronized Map<class_2338, class_2680> generate(String role, int wall) {
        // synchronized because raise and the palette are shared static state. Concurrent calls
        // would otherwise mix raise values within one deck.
        raise = wall;
        try {
            return generateNow(role);
        } finally {
            raise = RAISE;
        }
    }

    private static Map<class_2338, class_2680> generateNow(String role) {
        // This must run before any shape code, because FINGER depends on raise.
        palette();
        Map<class_2338, class_2680> m = new HashMap<>();
        platform(m);
        if (role.equals("head")) head(m);
        else {
            int car = Arrays.asList(CARS).indexOf(role);
            // generate's finally still restores raise after this throws.
            if (car < 0) throw new IllegalArgumentException("no such deck: " + role);
            car(m, car);
        }
        m.values().removeIf(s -> s.method_26215());
        // Connections are resolved once every block is in place.
        connect(m);
        // Shift into template coordinates so the floor sits at FLOOR_INDEX.
        Map<class_2338, class_2680> lifted = new HashMap<>(m.size() * 2);
        // lift = 6 - 23 = -17, so deck-local y = 0 becomes -17. Presizing to twice the entries
        // stays above size / 0.75, so the map does not rehash.
        int lift = FLOOR_INDEX - ANCHOR.method_10264();
        for (var e : m.entrySet()) lifted.put(e.getKey().method_10069(0, lift, 0), e.getValue());
        return lifted;
    }

    /** Console position in template coordinates. */
    public static class_2338 console() {
        // Uses the same lift as generateNow: (0, 1, -6) becomes (0, -16, -6).
        return CONSOLE.method_10069(0, FLOOR_INDEX - ANCHOR.method_10264(), 0);
    }
}
