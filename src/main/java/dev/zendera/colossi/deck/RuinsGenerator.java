/*
 * Builds a seeded set of ruin blocks into a shared position-to-state map, using DeckGenerator's
 * volume bounds and column heights. A Layout fixes every x anchor from one shift, while z and y
 * come from fixed constants. The dock, cable and lever helpers read the same Layout, so they line
 * up with the placed blocks. addRuins runs terrace, tower, path, jetty, crane and lever in that
 * order from one random source, so later stages overwrite or clear what earlier ones put down.
 * terrace reads the map's existing column heights, and levelColumn stops its fill at blocks
 * already present.
 */
package dev.zendera.colossi.deck;

import dev.zendera.colossi.ModBlocks;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2401;
import net.minecraft.class_243;
import net.minecraft.class_2465;
import net.minecraft.class_2482;
import net.minecraft.class_2544;
import net.minecraft.class_2680;
import net.minecraft.class_2738;
import net.minecraft.class_2771;
import net.minecraft.class_3713;
import net.minecraft.class_4778;
import net.minecraft.class_5819;

/**
 * Seed-derived ruins around Zaratan's landing: a levelled terrace with a ruined
 * tower, a path down to a jetty, a crane over the jetty and the landing lever.
 */
public final class RuinsGenerator {

    private RuinsGenerator() {}

    /** Shift of the default layout along x. */
    public static final int SHIFT_X = -12;

    /** Height of the terrace surface. */
    public static final int TERRACE_Y = 0;
    /**
     * Half-width of the terrace in z: the flat part covers z -5..5, and feathering widens it to
     * -8..8.
     */
    public static final int TERRACE_Z = 5;
    /**
     * Half-width of the tower in z: the walls stand at z -3 and 3.
     */
    public static final int TOWER_Z = 3;
    /**
     * Height of the jetty deck, three below the terrace surface.
     */
    public static final int JETTY_Y = -3;
    /**
     * Half-width of the jetty in z: the deck spans z -2..2, with railings and crane posts on the
     * outer rows.
     */
    public static final int JETTY_HALF = 2;
    /**
     * Height of the crane beams; the tower's crenellation gaps sit one below it.
     */
    public static final int BEAM_Y = 4;

    /** X anchors of the ruin's parts for one shift. */
    public record Layout(
        int terraceX0, int terraceX1,
        int towerX0, int towerX1,
        int jettyX0, int jettyX1,
        int postX,
        int beamX1
    ) {
        /**
         * Every anchor is a fixed offset plus the shift. With the default -12 this gives terrace
         * 17..27, tower 19..25, jetty 32..38, crane post 35 and beam end 43.
         */
        public static Layout of(int shiftX) {
            return new Layout(
                29 + shiftX, 39 + shiftX,
                31 + shiftX, 37 + shiftX,
                44 + shiftX, 50 + shiftX, 47 + shiftX,
                55 + shiftX
            );
        }

        /**
         * One above the deck at the seaward end of the jetty; for the default layout this is (38,
         * -2, 1).
         */
        public class_2338 landingLever() {
            return new class_2338(jettyX1, JETTY_Y + 1, 1);
        }

        /**
         * Next to the lever at z 2, so with the default layout the pillar is at (38, -2, 2).
         */
        public class_2338 landingPillar() {
            return new class_2338(jettyX1, JETTY_Y + 1, 2);
        }
    }

    /**
     * The default layout; the constants below copy its anchors for callers that need plain
     * numbers.
     */
    public static final Layout ZARATAN = Layout.of(SHIFT_X);

    public static final int TERRACE_X0 = ZARATAN.terraceX0();
    public static final int TERRACE_X1 = ZARATAN.terraceX1();
    public static final int TOWER_X0 = ZARATAN.towerX0();
    public static final int TOWER_X1 = ZARATAN.towerX1();
    public static final int JETTY_X0 = ZARATAN.jettyX0();
    public static final int JETTY_X1 = ZARATAN.jettyX1();
    public static final int POST_X = ZARATAN.postX();
    public static final int BEAM_X1 = ZARATAN.beamX1();
    public static final class_2338 LANDING_LEVER = ZARATAN.landingLever();
    public static final class_2338 LANDING_PILLAR = ZARATAN.landingPillar();

    /** Width of the feathered border around the terrace. */
    private static final int TERRACE_MARGIN = 3;
    /** How far below a levelled column the dirt fill reaches. */
    private static final int FILL_DEPTH = 5;

    /** Dock position for the default layout. */
    public static class_243 dock() {
        return dock(ZARATAN);
    }

    /** Landing lever position derived from a dock position. */
    public static class_2338 landingLeverAt(class_243 dock) {
        // Inverts dock(Layout): x drops the 1 + JETTY_HALF offset, and y maps the fixed 21 back to
        // JETTY_Y + 1. For the default dock (41, 21, 0) this gives (41 - 3, -3 + 1, 1) = (38, -2,
        // 1), matching LANDING_LEVER.
        return new class_2338(
            (int) Math.round(dock.field_1352) - 1 - JETTY_HALF, (int) Math.round(dock.field_1351 - 24.0) + 1, 1
        );
    }

    public static class_243 dock(Layout l) {
        // Sits 1 + JETTY_HALF past the jetty end at a fixed height of 21 and z 0; with the default
        // layout this is (41, 21, 0).
        return new class_243(l.jettyX1 + 1 + JETTY_HALF, 21.0, 0.0);
    }

    /** Top anchor points of the four cables around the dock. */
    public static List<class_243> cableTop() {
        return cableTop(ZARATAN);
    }

    /**
     * Four corners of a 4-by-4 square centred on the dock's x and z 0, all at y 27; for the
     * default layout x is 39 or 43 and z is -2 or 2.
     */
    public static List<class_243> cableTop(Layout l) {
        class_243 dock = dock(l);
        double y = 27.0;
        return java.util.List.of(
               new class_243(dock.field_1352 - 2.0, y, -2.0), new class_243(dock.field_1352 - 2.0, y,  2.0),
               new class_243(dock.field_1352 + 2.0, y, -2.0), new class_243(dock.field_1352 + 2.0, y,  2.0)
        );
    }

    /**
     * Every bounded write goes through here, so parts of the ruin that fall outside
     * DeckGenerator's REACH, ABOVE and BELOW box are dropped without error.
     */
    private static void set(Map<class_2338, class_2680> blocks, class_2338 pos, class_2680 state) {
        // Ignore positions outside the generated volume.
        if (Math.abs(pos.method_10263()) > DeckGenerator.REACH
            || Math.abs(pos.method_10260()) > DeckGenerator.REACH
            || pos.method_10264() > DeckGenerator.ABOVE || pos.method_10264() < -DeckGenerator.BELOW) return;
        blocks.put(pos, state);
    }

    /** Removes everything above the level up to the top of the volume. */
    private static void clearAbove(Map<class_2338, class_2680> blocks, int x, int z, int y) {
        // Removing keys rather than writing a state leaves those positions absent from the map.
        for (int yy = y + 1; yy <= DeckGenerator.ABOVE; yy++) blocks.remove(new class_2338(x, yy, z));
    }

    private static class_2680 brick(class_5819 random) {
        // Weights the three brick states 5, 3 and 2 out of 10.
        int roll = random.method_43048(10);
        if (roll < 5) return class_2246.field_10056.method_9564();
        if (roll < 8) return class_2246.field_10065.method_9564();
        return class_2246.field_10416.method_9564();
    }

    /**
     * Each flag picks one of two values for one side property of the wall state.
     */
    private static class_2680 wall(boolean east, boolean west) {
        return class_2246.field_10252.method_9564()
            .method_11657(class_2544.field_22156,
                east ? class_4778.field_22179 : class_4778.field_22178)
            .method_11657(class_2544.field_22159,
                west ? class_4778.field_22179 : class_4778.field_22178);
    }

    private static class_2680 log(class_2350.class_2351 axis) {
        return class_2246.field_10431.method_9564()
            .method_11657(class_2465.field_11459, axis);
    }

    /** Default layout, with the tower. */
    public static void addRuins(Map<class_2338, class_2680> blocks, long seed) {
        addRuins(blocks, seed, ZARATAN, true);
    }

    public static void addRuins(Map<class_2338, class_2680> blocks, long seed, Layout l, boolean withTower) {
        // One generator drives the tower, path and jetty in turn, so each stage's output depends
        // on how many draws the earlier ones made. Skipping the tower therefore changes the path
        // and jetty for the same seed.
        class_5819 random = class_5819.method_43049(seed + 7L);

        // Without the tower, the terrace is not levelled either.
        if (withTower) {
            terrace(blocks, l);
            tower(blocks, random, l);
        }
        path(blocks, random, l);
        jetty(blocks, random, l);
        crane(blocks, l);
        landingLever(blocks, l);
    }

    /** Levelled column: fill below → surface → air. */
    private static void levelColumn(Map<class_2338, class_2680> blocks, int x, int z, int target) {
        // The surface block is written with put, so it skips set's bounds check; the fill below
        // goes through set.
        clearAbove(blocks, x, z, target);
        blocks.put(new class_2338(x, target, z), class_2246.field_10219.method_9564());
        for (int y = target - 1; y >= target - FILL_DEPTH; y--) {
            class_2338 at = new class_2338(x, y, z);
            // Fill stops at the first block already in the map, so it only plugs gaps under the
            // new surface and never replaces existing terrain.
            if (blocks.containsKey(at)) break;
            set(blocks, at, class_2246.field_10566.method_9564());
        }
    }

    private static void terrace(Map<class_2338, class_2680> blocks, Layout l) {
        // Scans the terrace plus a three-block margin on every side; with the default layout x
        // runs 14..30 and z runs -8..8.
        for (int x = l.terraceX0 - TERRACE_MARGIN; x <= l.terraceX1 + TERRACE_MARGIN; x++) {
            for (int z = -TERRACE_Z - 3; z <= TERRACE_Z + 3; z++) {
                // Distance outside the flat rectangle, taking the larger of the x and z overshoot.
                // It is 0 or less inside the rectangle and up to 3 at the scan's edge.
                int outside = Math.max(Math.max(l.terraceX0 - x, x - l.terraceX1), Math.max(Math.abs(z) - TERRACE_Z, 0));
                int natural = DeckGenerator.topAt(blocks, x, z);
                // Columns for which topAt returns Integer.MIN_VALUE are left untouched.
                if (natural == Integer.MIN_VALUE) continue;

                if (outside <= 0) {
                    levelColumn(blocks, x, z, TERRACE_Y);
                } else if (outside <= TERRACE_MARGIN) {
                    // Feather into the island instead of ending in a wall.
                    double w = outside / (double) (TERRACE_MARGIN + 1);
                    // Blends from the terrace height toward the natural top as the column moves
                    // out. For a natural top of 8, outside 1 gives round(8 * 0.25) = 2 and outside
                    // 3 gives 6, so the edge never reaches the untouched height.
                    levelColumn(blocks, x, z, (int) Math.round(TERRACE_Y + (natural - TERRACE_Y) * w));
                }
            }
        }
    }

    private static void tower(Map<class_2338, class_2680> blocks, class_5819 random, Layout l) {
        // Floor: sits flush on the terrace.
        for (int x = l.towerX0 + 1; x < l.towerX1; x++) {
            for (int z = -TOWER_Z + 1; z < TOWER_Z; z++) {
                // The interior floor, x 20..24 and z -2..2 by default, is 60% brick mix and 20%
                // each of two other states; a brick pick makes a second draw.
                int roll = random.method_43048(10);
                class_2680 floor = roll < 6 ? brick(random)
                    : roll < 8 ? class_2246.field_10255.method_9564()
                    : class_2246.field_9989.method_9564();
                set(blocks, new class_2338(x, TERRACE_Y, z), floor);
            }
        }

        for (int x = l.towerX0; x <= l.towerX1; x++) {
            for (int z = -TOWER_Z; z <= TOWER_Z; z++) {
                boolean edge = x == l.towerX0 || x == l.towerX1 || z == -TOWER_Z || z == TOWER_Z;
                if (!edge) {
                    // Open interior: just scattered debris on the floor.
                    if (random.method_43048(14) == 0) set(blocks, new class_2338(x, TERRACE_Y + 1, z), class_2246.field_9989.method_9564());
                    continue;
                }
                boolean corner = (x == l.towerX0 || x == l.towerX1) && (z == -TOWER_Z || z == TOWER_Z);
                // Corners reach higher than the side walls, but the thinning below skips every
                // block at y 7, since a roll out of 10 is always under 10. Corners therefore top
                // out at 6.
                int height = corner ? 7 : 5;
                for (int y = TERRACE_Y; y <= TERRACE_Y + height; y++) {
                    // Ruined crown: walls thin out near the top.
                    if (y > TERRACE_Y + 2 && random.method_43048(10) < (y - TERRACE_Y - 2) * 2) continue;
                    set(blocks, new class_2338(x, y, z), brick(random));
                }
            }
        }

        // Seaward archway.
        for (int z = -1; z <= 1; z++) {
            // Runs after the walls, so it cuts a three-high opening through the seaward wall at z
            // -1..1 and caps it with a lintel at height 4.
            for (int y = TERRACE_Y + 1; y <= TERRACE_Y + 3; y++) blocks.remove(new class_2338(l.towerX1, y, z));
            set(blocks, new class_2338(l.towerX1, TERRACE_Y + 4, z), class_2246.field_10056.method_9564());
        }

        // Crenellations along the top.
        for (int x = l.towerX0 + 2; x <= l.towerX1 - 2; x += 2) {
            // With the default layout the gaps fall at x 21 and 23, height 3, on both long walls.
            blocks.remove(new class_2338(x, TERRACE_Y + BEAM_Y - 1, -TOWER_Z));
            blocks.remove(new class_2338(x, TERRACE_Y + BEAM_Y - 1,  TOWER_Z));
        }

        // Collapsed roof remnant over the landward end.
        class_2680 slab = class_2246.field_10131.method_9564()
            .method_11657(class_2482.field_11501, class_2771.field_12681);
        for (int x = l.towerX0; x <= l.towerX0 + 3; x++) {
            for (int z = -TOWER_Z; z <= TOWER_Z; z++) {
                // Leaves about one slab in four missing across the landward four columns at height
                // 6.
                if (random.method_43048(4) == 0) continue;
                set(blocks, new class_2338(x, TERRACE_Y + 6, z), slab);
            }
        }
    }

    /**
     * One height per path column. The path always spans jettyX0 - towerX1 - 1 = 6 columns whatever
     * the shift, so the index stays within these six entries.
     */
    private static final int[] PATH_Y = { 0, 0, -1, -1, -2, -3 };

    private static void path(Map<class_2338, class_2680> blocks, class_5819 random, Layout l) {
        for (int x = l.towerX1 + 1; x < l.jettyX0; x++) {
            int y = PATH_Y[x - l.towerX1 - 1];
            for (int z = -JETTY_HALF + 1; z <= JETTY_HALF - 1; z++) {
                levelColumn(blocks, x, z, y);
                // Replaces the surface block levelColumn just placed with a paving block, and puts
                // it directly rather than through set.
                blocks.put(new class_2338(x, y, z), random.method_43048(3) == 0
                    ? class_2246.field_9989.method_9564() : brick(random));
            }
        }
    }

    private static void jetty(Map<class_2338, class_2680> blocks, class_5819 random, Layout l) {
        // Deck slab.
        for (int x = l.jettyX0; x <= l.jettyX1; x++) {
            for (int z = -JETTY_HALF; z <= JETTY_HALF; z++) {
                // Clearing above the deck removes terrain over the jetty so it stands open to the
                // sky.
                clearAbove(blocks, x, z, JETTY_Y);
                set(blocks, new class_2338(x, JETTY_Y, z), brick(random));
            }
        }

        // Piles under the deck.
        for (int x : new int[] { l.jettyX0 + 2, l.jettyX0 + 5 }) {
            // Piles hang from the deck's outer rows at x 34 and 37 by default, four blocks deep.
            for (int z : new int[] { -JETTY_HALF, JETTY_HALF }) {
                for (int y = JETTY_Y - 1; y >= JETTY_Y - 4; y--) set(blocks, new class_2338(x, y, z), brick(random));
            }
        }

        // Railings, with random gaps.
        for (int x = l.jettyX0 + 1; x < l.jettyX1; x++) {
            // x 33 by default never gets a gap, so the corner fixture and toppers placed next
            // always have a railing under or beside them.
            for (int z : new int[] { -JETTY_HALF, JETTY_HALF }) {
                if (x == l.postX) continue; // the crane stands here, not a rail
                if (x != l.jettyX0 + 1 && random.method_43048(4) == 0) continue; // rubble gaps
                set(blocks, new class_2338(x, JETTY_Y + 1, z), wall(true, true));
            }
        }
        // Wall-mounted fixture at the landward railing corner.
        set(blocks, new class_2338(l.jettyX0 + 1, JETTY_Y + 1, -JETTY_HALF),
            class_2246.field_16337.method_9564()
                .method_11657(class_3713.field_11007, class_2738.field_12475)
                .method_11657(class_3713.field_11177, class_2350.field_11034));

        // Topping both landward railing corners.
        for (int z : new int[] { -JETTY_HALF, JETTY_HALF }) {
            set(blocks, new class_2338(l.jettyX0 + 1, JETTY_Y + 2, z), class_2246.field_16541.method_9564());
        }
    }

    /**
     * Posts rise from just above the deck at postX on both outer rows up to BEAM_Y. The beams run
     * seaward to beamX1, past the jetty end, and the joist joins the two posts over the deck at z
     * -1..1.
     */
    private static void crane(Map<class_2338, class_2680> blocks, Layout l) {
        for (int z : new int[] { -JETTY_HALF, JETTY_HALF }) {
            for (int y = JETTY_Y + 1; y <= BEAM_Y; y++) {
                set(blocks, new class_2338(l.postX, y, z), log(class_2350.class_2351.field_11052));
            }
            for (int x = l.postX + 1; x <= l.beamX1; x++) {
                set(blocks, new class_2338(x, BEAM_Y, z), log(class_2350.class_2351.field_11048));
            }
        }
        // Joist over the deck.
        for (int z = -1; z < JETTY_HALF; z++) {
            set(blocks, new class_2338(l.postX, BEAM_Y, z), log(class_2350.class_2351.field_11051));
        }
    }

    /**
     * The pillar is placed beside the lever at the same height; both positions come from the
     * Layout methods used by landingLeverAt and dock.
     */
    private static void landingLever(Map<class_2338, class_2680> blocks, Layout l) {
        set(blocks, l.landingPillar(), class_2246.field_10056.method_9564());
        set(blocks, l.landingLever(),
            ModBlocks.LIFT_LEVER.get().method_9564()
                .method_11657(class_2401.field_11007, class_2738.field_12471)
                .method_11657(class_2401.field_11177, class_2350.field_11043));
    }
}
