/*
 * Runs a colossus's timed tunnel-boring ability through one shared BreakthroughState per colossus.
 * start checks the species, config, permission, walking and cooldown, then arms the state. tick
 * runs once per server tick: it carves, or it ends the boring through end, which sets the cooldown
 * and a tail period during which holdY is kept. Carving clears an arched cross-section ahead of
 * the body within a per-tick block budget and records each removed block in the crush ledger with
 * a restore time.
 */
package dev.zendera.colossi.ability;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.crush.CrushLedger;
import dev.zendera.colossi.crush.CrushMath;
import dev.zendera.colossi.crush.CrushRules;
import dev.zendera.colossi.crush.Crusher;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.ground.LevelMath;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.ownership.OwnershipService;
import dev.zendera.colossi.ownership.Permission;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.Ground;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;

public final class Breakthrough {

    /**
     * Sample step along and across the heading, below one block so adjacent samples seldom skip a
     * column; samples landing in the same column are merged.
     */
    private static final double SLICE = 0.7D;

    private Breakthrough() {
    }

    public enum Start { STARTED, UNAVAILABLE, ACTIVE, COOLDOWN, NOT_WALKING, DENIED }

    /**
     * Null when the species is null or its ground has no breakthrough configured.
     */
    public static Ground.Breakthrough of(ColossusSpecies species) {
        return species == null ? null : species.body().ground().breakthrough().orElse(null);
    }

    /**
     * Durations are in seconds and are turned into ticks at 20 per second; for example, duration
     * 10 and grace 5 at tick 1000 give until 1200 and graceUntil 1300.
     */
    public static Start start(class_3218 level, ColossusEntity e, ColossusSpecies species,
                              BreakthroughState st, class_3222 who, boolean walking) {
        Ground.Breakthrough b = of(species);
        if (b == null || !ColossiConfig.GOLEM_BREAKTHROUGH.get()) return Start.UNAVAILABLE;
        if (!OwnershipService.can(e, who, Permission.STEER)) return Start.DENIED;
        long now = level.method_8510();
        // Checked before walking and cooldown, so a repeat request during a boring reports ACTIVE.
        if (st.boring) return Start.ACTIVE;
        if (!walking) return Start.NOT_WALKING;
        if (!TunnelMath.canStart(now, st.cooldownUntil, st.boring)) return Start.COOLDOWN;
        st.until = now + 20L * b.duration();
        st.graceUntil = st.until + 20L * b.grace();
        // The current height becomes the fixed floor for body and chain until the tail ends.
        st.holdY = e.method_23318();
        // A fresh boring has nothing cleared yet, so carving starts from the body.
        st.open = 0.0D;
        st.yaw = e.method_36454();
        st.who = who.method_5667();
        st.boring = true;
        st.insideRock = false;
        e.roar();
        who.method_7353(class_2561.method_43471("message.colossi.breakthrough.started"), true);
        return Start.STARTED;
    }

    public static void tick(class_3218 level, ColossusEntity e, ColossusSpecies species,
                            BreakthroughState st, double speed) {
        // NaN holdY means fully idle, once the tail after a boring has passed.
        if (Double.isNaN(st.holdY)) return;
        Ground.Breakthrough b = of(species);
        long now = level.method_8510();
        if (!st.boring) {
            // After the boring stops, the hold stays until tailUntil so the chain keeps its floor,
            // and is then cleared.
            if (now >= st.tailUntil) st.holdY = Double.NaN;
            return;
        }
        // The steering player is looked up by UUID each tick; if they are offline, who is null and
        // the boring ends.
        class_3222 who = st.who == null ? null
            : level.method_8503().method_3760().method_14602(st.who);
        if (b == null || who == null || !ColossiConfig.GOLEM_BREAKTHROUGH.get()
            || !TunnelMath.active(now, st.until, st.graceUntil, st.insideRock)) {
            end(level, e, species, st, who, speed, b);
            return;
        }
        // Checked before carving, so no blocks are removed on the tick that lava is found.
        if (lavaAhead(level, e, st)) {
            who.method_7353(class_2561.method_43471("message.colossi.breakthrough.liquid"), true);
            end(level, e, species, st, who, speed, b);
            return;
        }
        carve(level, e, b, st, who, speed);
        // Plays the ambient sound on one tick in every 12.
        if (now % 12L == 0L) {
            level.method_43128(null, e.method_23317(), e.method_23318() + 3.0D, e.method_23321(),
                class_3417.field_28973, class_3419.field_15254, 8.0F, 0.45F);
        }
    }

    private static void end(class_3218 level, ColossusEntity e, ColossusSpecies species,
                            BreakthroughState st, class_3222 who, double speed, Ground.Breakthrough b) {
        long now = level.method_8510();
        st.boring = false;
        // With no breakthrough config, the cooldown ends immediately.
        st.cooldownUntil = now + 20L * (b == null ? 0 : b.cooldown());
        Optional<Body.Chain> ch = species.body().chain();
        // Adds a 20-block margin to the chain length; for example, chain 40 at speed 4 gives
        // tailSeconds(60, 4) = 15, so 300 ticks.
        double chainLength = ch.isPresent() ? ch.get().length() + 20.0D : 20.0D;
        st.tailUntil = now + 20L * TunnelMath.tailSeconds(chainLength, speed);
        if (who != null) who.method_7353(
            class_2561.method_43471("message.colossi.breakthrough.ended"), true);
    }

    /**
     * Probes one point 10 blocks ahead, one block below the floor target; an unloaded chunk counts
     * as no lava.
     */
    private static boolean lavaAhead(class_3218 level, ColossusEntity e, BreakthroughState st) {
        float yaw = e.method_36454();
        int x = (int) Math.floor(e.method_23317() + Locomotion.forwardX(yaw) * 10.0D);
        int z = (int) Math.floor(e.method_23321() + Locomotion.forwardZ(yaw) * 10.0D);
        if (!level.method_8393(x >> 4, z >> 4)) return false;
        class_2338 p = new class_2338(x, LevelMath.targetFor(st.holdY) - 1, z);
        return level.method_8316(p).method_15767(class_3486.field_15518);
    }

    private static void carve(class_3218 level, ColossusEntity e, Ground.Breakthrough b,
                              BreakthroughState st, class_3222 who, double speed) {
        float yaw = e.method_36454();
        // Turns of 2 degrees or less keep the cleared stretch.
        if (Math.abs(Locomotion.wrapDegrees(yaw - st.yaw)) > 2.0F) {
            // The heading changed; dig anew along the current axis.
            st.open = 0.0D;
            st.yaw = yaw;
        }
        // speed is divided by 20 to get the distance moved this tick, which is taken off the
        // cleared stretch.
        st.open = TunnelMath.openAfterMove(st.open, speed / 20.0D);
        int baseY = LevelMath.targetFor(st.holdY);
        double half = b.width() / 2.0D;
        // Insertion order follows d ascending, so nearer columns are cut first; each entry keeps
        // the tallest ceiling seen and the first, smallest, distance.
        Map<Long, double[]> cols = new LinkedHashMap<>();   // column key -> { ceiling height, distance ahead }
        // Only the part from the open edge to b.ahead() is resampled, so cleared ground is not
        // scanned again.
        for (double d = st.open; d <= b.ahead(); d += SLICE) {
            // The small epsilon lets the last sample reach +half despite floating-point drift.
            for (double s = -half; s <= half + 1.0E-9D; s += SLICE) {
                double c = TunnelMath.ceiling(s, b.width(), b.height(), b.base());
                if (c < 0.0D) continue;
                int x = (int) Math.floor(Locomotion.worldX(e.method_23317(), yaw, s, d));
                int z = (int) Math.floor(Locomotion.worldZ(e.method_23321(), yaw, s, d));
                // y is fixed at 0 so the key names a column, not a block.
                long key = class_2338.method_10064(x, 0, z);
                double[] known = cols.get(key);
                if (known == null) cols.put(key, new double[] { Math.ceil(c), d });
                else known[0] = Math.max(known[0], Math.ceil(c));
            }
        }
        CrushLedger book = CrushLedger.get(level);
        long restoreAt = level.method_8510() + 20L * ColossiConfig.GOLEM_BT_RESTORE_SECONDS.get();
        // Single-element arrays let column() spend the shared budget and report the first removed
        // state back to this loop.
        int[] budget = { b.blocksPerTick() };
        class_2680[] sample = new class_2680[1];
        double reached = st.open;
        boolean complete = true;
        // Stops at the first unfinished column, so reached never passes an uncut gap.
        for (Map.Entry<Long, double[]> col : cols.entrySet()) {
            if (budget[0] <= 0) { complete = false; break; }
            int x = class_2338.method_10061(col.getKey());
            int z = class_2338.method_10083(col.getKey());
            boolean ok = column(level, book, x, z, baseY, (int) col.getValue()[0], restoreAt, budget, sample, who);
            if (!ok) { complete = false; break; }
            reached = Math.max(reached, col.getValue()[1]);
        }
        // Advance only across what was fully cleared; if the budget runs out or the ledger fills,
        // the open edge stays where the cut stopped.
        st.open = complete ? b.ahead() : reached;
        // Particles every third tick, drawn from the first block removed this tick and placed past
        // OPEN_AHEAD.
        if (sample[0] != null && level.method_8510() % 3L == 0L) {
            double fx = e.method_23317() + Locomotion.forwardX(yaw) * (TunnelMath.OPEN_AHEAD + 2.0D);
            double fz = e.method_23321() + Locomotion.forwardZ(yaw) * (TunnelMath.OPEN_AHEAD + 2.0D);
            level.method_14199(new class_2388(class_2398.field_11217, sample[0]),
                fx, baseY + 5.0D, fz, 40, half * 0.5D, 4.0D, 2.0D, 0.06D);
        }
    }

    /** Clears one column; returns false when the budget runs out or the ledger is full before the
     *  column is finished, so the caller keeps the open edge where it is. */
    private static boolean column(class_3218 level, CrushLedger book, int x, int z,
                                  int baseY, int height, long restoreAt, int[] budget,
                                  class_2680[] sample, class_3222 who) {
        // Unloaded or disallowed chunks count as finished, so carving moves on past them without
        // cutting.
        if (!level.method_8393(x >> 4, z >> 4) || !Crusher.chunkAllowed(level, x, z, who)) return true;
        for (int y = baseY; y < baseY + height; y++) {
            class_2338 at = new class_2338(x, y, z);
            class_2680 s = level.method_8320(at);
            // Air, protected and non-terrain blocks are skipped without spending budget.
            if (s.method_26215() || CrushRules.never(s) || !CrushRules.terrain(s, true, false)) continue;
            if (budget[0] <= 0) return false;
            // Checked live: the ledger can fill up during the pass.
            if (CrushMath.capReached(book.pending(), ColossiConfig.CRUSH_MAX_RECORDS.get())) return false;
            // An existing record is kept, so the state recorded first is the one restored.
            if (!book.has(at)) book.put(at, s, restoreAt);
            // Update clients without drops; neighbours are not notified.
            level.method_8652(at, class_2246.field_10124.method_9564(), 34);
            budget[0]--;
            if (sample[0] == null) sample[0] = s;
        }
        return true;
    }

    /**
     * The cross-section profile.
     *
     * @return pairs of { lateral offset, ceiling height }, from one side to the other.
     */
    public static List<int[]> section(int width, int height, int base) {
        List<int[]> out = new ArrayList<>();
        // Integer offsets only; for example, width 5, height 6, base 2 gives ceilings 5, 6, 6, 6,
        // 5 for s = -2 to 2 (s = 2: 2 + 4 * 0.6 = 4.4, rounded up to 5).
        for (int s = -width / 2; s <= width / 2; s++) {
            double c = TunnelMath.ceiling(s, width, height, base);
            if (c >= 0.0D) out.add(new int[] { s, (int) Math.ceil(c) });
        }
        return out;
    }
}
