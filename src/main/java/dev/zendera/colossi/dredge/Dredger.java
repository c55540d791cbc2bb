package dev.zendera.colossi.dredge;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.crush.CrushRules;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.motion.TerrainMode;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongSupplier;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

/*
 * A water colossus lowers the seabed under its hull while it swims, so its keel
 * clears the floor. Everything removed is recorded in the ledger (unless the
 * terrain mode is permanent) and put back once due, unless a hull still covers
 * the cell, a player stands in it, or it lacks support.
 */
public final class Dredger {
    private Dredger() {
    }

    /**
     * Water species always, amphibious ones only while swimming.
     */
    public static boolean enabledFor(ColossusSpecies species, ColossusEntity e) {
        // A null species or an absent dredge spec disables dredging. The entity is only consulted
        // for amphibious species.
        if (species == null || !ColossiConfig.DREDGE_ENABLED.get() || species.medium().dredge().isEmpty()) {
            return false;
        }
        MediumSpec.Type t = species.medium().type();
        return t == MediumSpec.Type.WATER || (t == MediumSpec.Type.AMPHIBIOUS && e.swimming());
    }

    /**
     * The effective depth budget: the species' depth, raised to the configured
     * dredge depth in destructive mode.
     */
    private static int depthLimit(int speciesDepth) {
        TerrainMode.Limits limits = TerrainMode.limits();
        if (limits.mode() != TerrainMode.DESTRUCTIVE || limits.dredgeDepth() <= 0) {
            return speciesDepth;
        }
        return Math.max(speciesDepth, limits.dredgeDepth());
    }

    /**
     * Soft blocks are always removable; hard ones only in destructive mode with
     * hard blocks enabled and the crush rules allowing them.
     */
    private static boolean scrapable(class_2680 state, TerrainMode.Limits limits) {
        if (SoftBlocks.isSoft(state)) {
            return true;
        }
        return limits.mode() == TerrainMode.DESTRUCTIVE && limits.hardBlocks()
                && CrushRules.terrain(state, true, limits.buildings());
    }

    private static final int INTERVAL = 4;
    private static final int BUDGET = 900;
    private static final int SWEEP_MAX = 400;
    private static final int JITTER_SECONDS = 30;
    /** A restore is postponed while the block lies within this margin of a hull footprint. */
    private static final double HULL_MARGIN = 3.0;

    private static final Map<MediumSpec.Dredge, List<double[]>> FOOTPRINTS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> CURSORS = new ConcurrentHashMap<>();

    /** The footprint cells of a dredge, cached per spec. */
    private static List<double[]> footprint(MediumSpec.Dredge d) {
        // Cached per Dredge spec, so equal specs share one list. Callers only read it, so it must
        // not be modified.
        return FOOTPRINTS.computeIfAbsent(d, k -> DredgeMath.footprint(k.halfWidth(), k.zFrom(), k.zTo(), 0.7));
    }

    /**
     * @return the blocks to remove so the keel clears the column — an empty list
     *         when nothing needs removing, null when it is infeasible (not
     *         flooded, too deep, or blocked by something that may not be scraped).
     */
    static List<class_2338> plan(class_3218 level, int x, int z, double keelY, int speciesDepth) {
        TerrainMode.Limits limits = TerrainMode.limits();
        int maxDepth = depthLimit(speciesDepth);
        double depth = TerrainProbe.waterDepth(level, x + 0.5, z + 0.5);
        // No water over the column (NaN or zero depth) yields null, not an empty list. Callers
        // treat it as infeasible, not as already clear.
        if (Double.isNaN(depth) || depth <= 0.0) {
            return null;
        }
        // the floor top: the surface height minus the water depth
        int surface = (int) TerrainProbe.height(level, x + 0.5, z + 0.5);
        // Both casts truncate, e.g. surface 62.0 and depth 3.6 give floorTop 62 - 3 = 59.
        int floorTop = surface - (int) depth;
        int remove = DredgeMath.toRemove(keelY, floorTop);
        // Empty means feasible with nothing to cut, which differs from null.
        if (remove == 0) {
            return List.of();
        }
        if (!DredgeMath.feasible(remove, maxDepth)) {
            return null;
        }
        List<class_2338> out = new ArrayList<>();
        // plants standing on the floor go with the cut
        for (int y = floorTop; y < surface; y++) {
            class_2338 at = new class_2338(x, y, z);
            if (!SoftBlocks.isPlant(level.method_8320(at))) {
                break;
            }
            out.add(at);
        }
        // the floor itself down to the needed depth: water is skipped, and any
        // block that may not be scraped makes the column infeasible
        for (int y = floorTop - 1; y >= floorTop - remove; y--) {
            class_2338 at = new class_2338(x, y, z);
            class_2680 state = level.method_8320(at);
            if (state.method_27852(class_2246.field_10382)) {
                continue;
            }
            if (!scrapable(state, limits)) {
                // One forbidden block rejects the whole column, including plants already
                // collected. plan changes nothing, so no partial cut occurs.
                return null;
            }
            out.add(at);
        }
        return out;
    }

    /** True if dredging is enabled and the column there can be cleared for a keel at keelY. */
    public static boolean canClear(class_3218 level, int x, int z, double keelY, int maxDepth) {
        // maxDepth is the species depth, which depthLimit may still raise in destructive mode.
        return ColossiConfig.DREDGE_ENABLED.get() && plan(level, x, z, keelY, maxDepth) != null;
    }

    private static int scrape(class_3218 level, ColossusEntity e, MediumSpec.Dredge d,
                              int from, int count, LongSupplier restoreAt, class_2680[] sample) {
        DredgeLedger book = DredgeLedger.get(level);
        List<double[]> cells = footprint(d);
        int limit = ColossiConfig.DREDGE_MAX_BLOCKS.get();
        int removed = 0;
        double keelY = e.method_23318();
        for (int i = 0; i < count; i++) {
            // Wraps past the end of the footprint. Callers keep count at or below the size, so no
            // cell is visited twice.
            double[] c = cells.get((from + i) % cells.size());
            int x = (int) Math.floor(Locomotion.worldX(e.method_23317(), e.method_36454(), c[0], c[1]));
            int z = (int) Math.floor(Locomotion.worldZ(e.method_23321(), e.method_36454(), c[0], c[1]));
            // never force-load
            if (!level.method_8393(x >> 4, z >> 4)) {
                continue;
            }
            // planned against the world as it is at the moment of the cut
            List<class_2338> cut = plan(level, x, z, keelY, d.maxDepth());
            if (cut == null) {
                continue;
            }
            for (class_2338 at : cut) {
                // An already recorded cell keeps its first original rather than recording water.
                // In permanent mode nothing is recorded, so pending never grows and this cap never
                // stops cutting.
                if (book.has(at) || book.pending() >= limit) {
                    continue;
                }
                class_2680 original = level.method_8320(at);
                if (!TerrainMode.limits().permanent()) {
                    // Evaluated per block, so in tick each block gets its own jitter.
                    book.put(at, original, restoreAt.getAsLong());
                }
                // flag 2, no drops: the cut cell becomes water
                level.method_8652(at, class_2246.field_10382.method_9564(), 2);
                // Sample stays null when only plants were cut, and then no effects are shown.
                if (sample[0] == null && !SoftBlocks.isPlant(original)) {
                    sample[0] = original; // what to show in the effects
                }
                removed++;
            }
        }
        return removed;
    }

    /**
     * Clears the whole footprint at once, recording each block to be restored
     * restoreAfterTicks from now.
     *
     * @return how many blocks were removed
     */
    public static int sweepAll(class_3218 level, ColossusEntity e, long restoreAfterTicks) {
        MediumSpec.Dredge d = e.species().medium().dredge().orElseThrow();
        // Computed once, so every block of one sweep falls due on the same tick.
        long at = level.method_8510() + restoreAfterTicks;
        return scrape(level, e, d, 0, footprint(d).size(), () -> at, new class_2680[1]);
    }

    /** Every INTERVAL ticks, clears the next part of the footprint from the
     *  entity's cursor while the colossus swims. */
    public static void tick(class_3218 level, ColossusEntity e, ColossusSpecies species) {
        // Adding the entity id spreads colossi over the INTERVAL phases. Each one runs once per
        // INTERVAL ticks.
        if (!enabledFor(species, e) || !TerrainMode.limits().destroys()
                || (level.method_8510() + e.method_5628()) % INTERVAL != 0) {
            return;
        }
        MediumSpec.Dredge d = species.medium().dredge().get();
        int total = footprint(d).size();
        if (total == 0) {
            return;
        }
        long now = level.method_8510();
        // Taken modulo again because the footprint may be smaller than when the cursor was stored.
        int cursor = CURSORS.getOrDefault(e.method_5667(), 0) % total;
        // faster colossi clear more cells per tick
        int count = Math.min((int) (BUDGET * Math.max(1.0, e.motion().speed() / 3.0)), total);
        class_2680[] sample = new class_2680[1];
        int removed = scrape(level, e, d, cursor, count, () -> DredgeMath.restoreAt(now,
                ColossiConfig.DREDGE_RESTORE_SECONDS.get(), JITTER_SECONDS,
                e.method_59922().method_43058()), sample);
        // Advances by count even when cells were skipped, so those wait until the cursor wraps
        // round.
        CURSORS.put(e.method_5667(), (cursor + count) % total);
        if (removed > 0 && sample[0] != null) {
            // a burst of the scoured block ahead of the body
            double fx = Locomotion.forwardX(e.method_36454()) * d.zTo() * 0.5;
            double fz = Locomotion.forwardZ(e.method_36454()) * d.zTo() * 0.5;
            level.method_14199(new class_2388(class_2398.field_11217, sample[0]),
                    e.method_23317() + fx, e.method_23318() + 1.0, e.method_23321() + fz,
                    40, d.halfWidth() * 0.4, 1.0, d.halfWidth() * 0.4, 0.05);
            // and its sound, at most once a second
            if (now % 20 < INTERVAL) {
                level.method_43128(null, e.method_23317(), e.method_23318() + 2.0, e.method_23321(),
                        sample[0].method_26231().method_10595(), class_3419.field_15254, 8.0f, 0.35f);
            }
        }
    }

    /** Restores with the default postpone intervals: 200 ticks under a hull, 100 otherwise. */
    public static int sweep(class_3218 level) {
        // At 20 ticks a second, these are 10 and 5 seconds.
        return restore(level, 200, 100);
    }

    /**
     * Puts recorded blocks back once due, or postpones them while a hull covers
     * the cell, a player stands in it, or it lacks support. At most SWEEP_MAX
     * loaded cells are handled per call.
     *
     * @return how many blocks were restored
     */
    public static int restore(class_3218 level, int hullPostponeTicks, int waitPostponeTicks) {
        DredgeLedger book = DredgeLedger.get(level);
        // Avoids scanning the ledger and the entities when nothing is recorded.
        if (book.pending() == 0) {
            return 0;
        }
        long now = level.method_8510();
        List<Map.Entry<Long, DredgeLedger.Entry>> due = new ArrayList<>();
        for (Map.Entry<Long, DredgeLedger.Entry> e : book.entries()) {
            if (now >= e.getValue().restoreAt()) {
                due.add(e);
            }
        }
        if (due.isEmpty()) {
            return 0;
        }
        // bottom-up order, so a cell's support is restored before the cell
        due.sort(Comparator.comparingInt(e -> class_2338.method_10071(e.getKey())));
        List<ColossusEntity> hulls = new ArrayList<>();
        // Only colossi with a dredge spec count as hulls. The list is gathered once per call.
        for (ColossusEntity c : ColossiCommands.all(level)) {
            if (c.species() != null && c.species().medium().dredge().isPresent()) {
                hulls.add(c);
            }
        }
        int restored = 0;
        int handled = 0;
        for (Map.Entry<Long, DredgeLedger.Entry> e : due) {
            // Only loaded cells count toward SWEEP_MAX. Unloaded ones stay due and are tried on a
            // later call.
            if (handled >= SWEEP_MAX) {
                break;
            }
            class_2338 pos = class_2338.method_10092(e.getKey());
            // never force-load
            if (!level.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
                continue;
            }
            handled++;
            class_2680 original = e.getValue().original();
            boolean inWater = level.method_8320(pos).method_27852(class_2246.field_10382);
            boolean underHull = covered(hulls, pos);
            boolean occupied = occupied(level, pos);
            // falling blocks and plants need a solid, non-plant block below
            boolean gravity = (original.method_26204() instanceof class_2346)
                    || SoftBlocks.isPlant(original);
            // The block below must be neither air, water nor a plant. Bottom-up order lets a cell
            // restored earlier in this pass support the one above.
            boolean supported = !gravity || (!level.method_8320(pos.method_10074()).method_26215()
                    && !level.method_8320(pos.method_10074()).method_27852(class_2246.field_10382)
                    && !SoftBlocks.isPlant(level.method_8320(pos.method_10074())));
            DredgeMath.Verdict verdict = DredgeMath.verdict(true, true, underHull, occupied, inWater, supported);
            switch (verdict) {
                case RESTORE -> {
                    level.method_8652(pos, original, 2);
                    book.forget(e.getKey());
                    restored++;
                }
                case FORGET -> book.forget(e.getKey());
                // A covered cell waits longer, since the hull is likely still there.
                case POSTPONE -> book.postpone(e.getKey(),
                        now + (underHull ? hullPostponeTicks : waitPostponeTicks));
            }
        }
        return restored;
    }

    private static boolean covered(List<ColossusEntity> hulls, class_2338 pos) {
        for (ColossusEntity c : hulls) {
            MediumSpec.Dredge d = c.species().medium().dredge().get();
            // The cell centre is taken relative to the colossus and rotated into its body frame by
            // yaw.
            double[] local = DredgeMath.toLocal(pos.method_10263() + 0.5 - c.method_23317(),
                    pos.method_10260() + 0.5 - c.method_23321(), c.method_36454());
            // Cells more than 2 below the body are never covered. With halfWidth 4, zFrom -6 and
            // zTo 10, the margin widens the test to x within ±7 and z from -9 to 13.
            if (pos.method_10264() >= c.method_23318() - 2.0
                    && DredgeMath.inFootprint(local[0], local[1],
                    d.halfWidth() + HULL_MARGIN, d.zFrom() - HULL_MARGIN, d.zTo() + HULL_MARGIN)) {
                return true;
            }
        }
        return false;
    }

    /** True if any non-spectator player's box intersects the cell. */
    private static boolean occupied(class_3218 level, class_2338 pos) {
        class_238 cell = new class_238(pos);
        for (class_3222 p : level.method_18456()) {
            if (!p.method_7325() && p.method_5829().method_994(cell)) {
                return true;
            }
        }
        return false;
    }

    /** Drops the cached footprints and cursors. */
    public static void clear() {
        // The only place in this class where cursors are removed. Every colossus restarts at the
        // beginning of its footprint.
        CURSORS.clear();
        FOOTPRINTS.clear();
    }
}
