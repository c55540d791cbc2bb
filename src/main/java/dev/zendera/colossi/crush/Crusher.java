package dev.zendera.colossi.crush;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.dredge.DredgeMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.motion.TerrainMode;
import dev.zendera.colossi.platform.Platform;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Clears vegetation and too-high ground in a swath ahead of a walking colossus.
 *
 * <p>Removed blocks are recorded in the {@link CrushLedger} (unless the mode is permanent) and
 * put back by {@link #sweep} once due. Work is bounded by a per-tick block budget, the ledger
 * cap, and optionally by claim checks through the platform's break permission.
 */
public final class Crusher {
    /** Evaluations are phase-staggered modulo this many ticks. */
    private static final int INTERVAL = 4;
    /** Restore time jitter, in seconds. */
    private static final int JITTER_SECONDS = 20;
    /** Above this speed a colossus holds back restores near it. */
    private static final double MOVING = 1.0;
    /** Margin in blocks around a colossus's footprint in which restores wait. */
    private static final double NEAR_MARGIN = 30.0;
    /** Cache life for claim verdicts, ~10 s. */
    private static final int CLAIM_VERDICT_TICKS = 200;

    /**
     * until is the game time at which the cached verdict expires; level and player are the ones
     * the verdict was probed for.
     */
    private record Verdict(boolean allowed, long until, class_3218 level, UUID player) {}

    /** chunk key -> cached claim verdict, shared across entities. */
    private static final Map<Long, Verdict> VERDICTS = new ConcurrentHashMap<>();

    /** Whether the ledger-full message was shown; reset once the ledger is empty. */
    private static boolean fullWarned;

    /**
     * Set once and never reset, not even by clear(), so the permanent-mode notice is given only
     * once.
     */
    private static boolean permanentNotified;

    private Crusher() {}

    /**
     * Whether the crush runs at all: enabled in config, and the species walks on land, or is
     * amphibious and not currently swimming.
     */
    public static boolean enabledFor(ColossusSpecies species, ColossusEntity e) {
        // A null species disables the crush.
        if (species == null || !ColossiConfig.CRUSH_ENABLED.get()) return false;
        MediumSpec.Type type = species.medium().type();
        return type == MediumSpec.Type.LAND
                || (type == MediumSpec.Type.AMPHIBIOUS && !e.swimming());
    }

    /** The online owner of a tamed colossus, else null. */
    private static class_3222 owner(class_3218 level, ColossusEntity e) {
        if (e.ownership().wild()) return null;
        // Null when the owner is offline, which stops unattended work.
        return level.method_8503().method_3760().method_14602(e.ownership().owner());
    }

    /**
     * Per-tick entry with the current terrain mode's limits.
     */
    public static void tick(class_3218 level, ColossusEntity e, ColossusSpecies species,
                             double speed, class_3222 helmsman) {
        tick(level, e, species, speed, helmsman, TerrainMode.limits());
    }

    /**
     * Per-tick entry for the given limits. Without a helmsman the crush only runs when the mode
     * allows unattended work, acting as the colossus's online owner.
     */
    public static void tick(class_3218 level, ColossusEntity e, ColossusSpecies species,
                             double speed, class_3222 helmsman, TerrainMode.Limits limits) {
        if (!enabledFor(species, e)) return;
        // A mode that does not destroy skips everything, including the permanent notice.
        if (!limits.destroys()) return;
        class_3222 who = helmsman;
        if (who == null) {
            if (!limits.unattendedWork()) return;
            who = owner(level, e);
            if (who == null) return;
        }
        // steered is passed as true because a helmsman or online owner has already been found.
        if (!CrushMath.active(true, speed, limits.minSpeed())) return;
        long now = level.method_8510();
        // The entity id offsets the phase so colossi do not all work on the same tick. Each one
        // evaluates every 4th tick.
        if ((now + e.method_5628()) % INTERVAL != 0) return;
        // The flag is static, so only the first colossus to reach this in permanent mode messages
        // its player.
        if (limits.permanent() && !permanentNotified) {
            permanentNotified = true;
            who.method_7353(class_2561.method_43471("message.colossi.crush.permanent"), false);
            Colossi.LOG.warn("terrain.destructive.permanent is on: the blocks a colossus removes do not come back");
        }
        // Computed once per evaluation: every block removed in this pass shares the same restore
        // time.
        long restoreAt = DredgeMath.restoreAt(now, ColossiConfig.CRUSH_REGROW_SECONDS.get(),
                JITTER_SECONDS, e.method_59922().method_43058());
        int removed = crushAhead(level, e, species, speed, who, restoreAt, limits);
        // Evaluations fall on every 4th tick, and only one of them lands in each window where now
        // % 20 < 4. So the sound plays at most once per 20 ticks per colossus.
        if (removed > 0 && now % 20 < INTERVAL) {
            level.method_43128(null, e.method_23317(), e.method_23318() + 2.0, e.method_23321(),
                    class_3417.field_15037, class_3419.field_15254, 6.0F, 0.5F);
        }
    }

    /** Crushes ahead with the current terrain mode's limits. */
    public static int crushAhead(class_3218 level, ColossusEntity e, ColossusSpecies species,
                                  double speed, class_3222 helmsman, long restoreAt) {
        return crushAhead(level, e, species, speed, helmsman, restoreAt, TerrainMode.limits());
    }

    /**
     * Crushes the swath ahead of the body within the given limits and returns how many blocks
     * were removed.
     */
    public static int crushAhead(class_3218 level, ColossusEntity e, ColossusSpecies species,
                                  double speed, class_3222 helmsman, long restoreAt,
                                  TerrainMode.Limits limits) {
        // The swath spans the widest foot plus a margin and starts just behind the front feet.
        double half = 0.0;
        // Sentinel so the first foot always sets front.
        double front = -1e9;
        for (Body.Foot foot : species.body().feet()) {
            half = Math.max(half, Math.abs(foot.side()));
            front = Math.max(front, foot.forward());
        }
        // The half width adds 6 blocks plus the mode's widening to the widest foot. The swath
        // starts 6 blocks behind the front feet.
        List<double[]> cells = CrushMath.swath(half + 6.0 + limits.widen(),
                front - 6.0, CrushMath.depthFor(speed, limits.ahead()));
        double allowed = CrushMath.allowedTop(e.method_23318(), limits.maxRise());
        CrushLedger book = CrushLedger.get(level);
        // Held in an array so crushColumn and remove can spend it. It is multiplied by INTERVAL
        // because work runs only every 4th tick: 8 per tick gives 32 per evaluation.
        int[] budget = {limits.blocksPerTick() * INTERVAL};
        // Holds the first removed state, used to colour the particles.
        class_2680[] sample = {null};
        int before = budget[0];

        for (double[] c : cells) {
            int x0 = (int) Math.floor(Locomotion.worldX(e.method_23317(), e.method_36454(), c[0], c[1]));
            int z0 = (int) Math.floor(Locomotion.worldZ(e.method_23321(), e.method_36454(), c[0], c[1]));
            for (int[] p : CrushMath.PATCH) {
                crushColumn(level, book, x0 + p[0], z0 + p[1], allowed, restoreAt, budget, sample,
                        helmsman, limits);
            }
            // Checked after the whole patch. Columns reached after the budget is spent stop at
            // once inside remove().
            if (budget[0] <= 0) break;
        }

        int removed = before - budget[0];
        if (removed > 0 && sample[0] != null) {
            level.method_14199(new class_2388(class_2398.field_11217, sample[0]),
                    e.method_23317() + Locomotion.forwardX(e.method_36454()) * (front + 8.0),
                    e.method_23318() + 1.0,
                    e.method_23321() + Locomotion.forwardZ(e.method_36454()) * (front + 8.0),
                    30, half * 0.4, 1.5, 3.0, 0.05);
        }
        return removed;
    }

    /**
     * Whether the player may break blocks in the chunk of this column, probed at the column's
     * surface and cached per chunk. Always true when claims are not respected.
     */
    public static boolean chunkAllowed(class_3218 level, int x, int z, class_3222 player) {
        if (!ColossiConfig.CRUSH_RESPECT_CLAIMS.get()) return true;
        // Chunk coordinates come from block coordinates shifted right by 4.
        long key = class_1923.method_8331(x >> 4, z >> 4);
        long now = level.method_8510();
        Verdict known = VERDICTS.get(key);
        UUID id = player == null ? null : player.method_5667();
        // A verdict serves only the same player in the same level while it lives.
        if (known != null && now < known.until() && known.level() == level
                && Objects.equals(known.player(), id)) return known.allowed();
        // Probes the top block of the heightmap at this column.
        class_2338 probe = new class_2338(x,
                level.method_8624(class_2902.class_2903.field_13202, x, z) - 1, z);
        boolean ok = Platform.get().canBreak(level, probe, level.method_8320(probe), player);
        VERDICTS.put(key, new Verdict(ok, now + CLAIM_VERDICT_TICKS, level, id));
        return ok;
    }

    /**
     * Remove one block: record it (unless permanent or already recorded), set it to air, spend
     * the budget. Fails when the budget is spent or the ledger is full; the latter is told once.
     */
    private static boolean remove(class_3218 level, CrushLedger book, class_2338 at, class_2680 state,
                                   long restoreAt, int[] budget, class_2680[] sample,
                                   class_3222 player, boolean permanent) {
        // The budget is checked before the cap, so a spent budget never touches the ledger or the
        // warning.
        if (budget[0] <= 0) return false;
        if (CrushMath.capReached(book.pending(), ColossiConfig.CRUSH_MAX_RECORDS.get())) {
            // Told once until sweep() finds the ledger empty or clear() runs.
            if (!fullWarned && player != null) {
                fullWarned = true;
                player.method_7353(class_2561.method_43471("message.colossi.crush.full"), true);
            }
            return false;
        }
        // An existing record keeps the block that was there first.
        if (!permanent && !book.has(at)) book.put(at, state, restoreAt);
        // Flags 34 (2 | 32) update clients and skip drops. No neighbour update is sent.
        level.method_8652(at, class_2246.field_10124.method_9564(), 34);
        budget[0]--;
        if (sample[0] == null) sample[0] = state;
        return true;
    }

    private static void crushColumn(class_3218 level, CrushLedger book, int x, int z, double allowedTop,
                                     long restoreAt, int[] budget, class_2680[] sample,
                                     class_3222 player, TerrainMode.Limits limits) {
        // Columns in unloaded chunks are skipped so crushing never loads chunks.
        if (!level.method_8393(x >> 4, z >> 4)) return;
        if (!chunkAllowed(level, x, z, player)) return;
        int minY = level.method_31607();

        // Vegetation first, top down from the surface.
        int y = level.method_8624(class_2902.class_2903.field_13202, x, z) - 1;
        if (ColossiConfig.CRUSH_VEGETATION.get()) {
            boolean crushedAbove = false;
            while (y >= minY) {
                class_2338 at = new class_2338(x, y, z);
                class_2680 s = level.method_8320(at);
                // An air gap resets crushedAbove, so trunk continuation does not jump gaps.
                if (s.method_26215()) { crushedAbove = false; y--; continue; }
                // The first block that is not vegetation ends the walk, and y stays on it for the
                // hill cut.
                if (!CrushRules.vegetation(level, at, s, crushedAbove)) break;
                // A spent budget or full ledger ends the whole column, hill cut included.
                if (!remove(level, book, at, s, restoreAt, budget, sample, player, limits.permanent())) return;
                crushedAbove = true;
                y--;
            }
        }
        if (!ColossiConfig.CRUSH_HILLS.get()) return;

        // Skip down through air to the ground.
        while (y >= minY && level.method_8320(new class_2338(x, y, z)).method_26215()) y--;
        // One above the topmost non-air block.
        int groundTop = y + 1;

        // Cut only what stands above the allowed top; a column already at or under it is untouched.
        int cut = CrushMath.cutDepth(groundTop, allowedTop, limits.maxCut());
        // Cuts from the top down. A cut of -1 runs no iterations, so a too-deep column is left
        // whole.
        for (int i = 0; i < cut; i++) {
            class_2338 at = new class_2338(x, groundTop - 1 - i, z);
            class_2680 s = level.method_8320(at);
            // The first block that may not be crushed ends the column. Blocks below it stay even
            // when they are above the allowed top.
            if (!CrushRules.terrain(s, limits.hardBlocks(), limits.buildings())) return;
            if (!remove(level, book, at, s, restoreAt, budget, sample, player, limits.permanent())) return;
        }
    }

    /* ------------------------------------------------------------------ restore */

    /**
     * Restores due ledger entries in loaded chunks, lowest first, up to the configured number per
     * call. An entry waits while a moving or ground-levelling colossus is near or a player stands
     * in the cell; it is dropped when the cell was filled meanwhile, or when the original cannot
     * stand there and nothing is pending below it.
     */
    public static int sweep(class_3218 level) {
        CrushLedger book = CrushLedger.get(level);
        // An empty ledger re-arms the ledger-full notice.
        if (book.pending() == 0) {
            fullWarned = false;
            return 0;
        }
        long now = level.method_8510();
        List<Map.Entry<Long, CrushLedger.Entry>> due = new ArrayList<>();
        for (Map.Entry<Long, CrushLedger.Entry> e : book.entries()) {
            // Due records in unloaded chunks wait until their chunk is loaded.
            if (now >= e.getValue().restoreAt()
                    && level.method_8393(class_2338.method_10061(e.getKey()) >> 4,
                    class_2338.method_10083(e.getKey()) >> 4)) {
                due.add(e);
            }
        }
        if (due.isEmpty()) return 0;
        // Lowest first, so a block is back before anything above that needs it for support.
        due.sort(Comparator.comparingInt(e -> class_2338.method_10071(e.getKey())));

        List<ColossusEntity> movers = new ArrayList<>();
        for (ColossusEntity c : ColossiCommands.all(level)) {
            // Besides fast movers, a colossus whose body levels the ground holds back restores
            // even when standing still.
            if (c.species() != null && (c.motion().speed() > MOVING
                    || c.species().body().ground().level())) {
                movers.add(c);
            }
        }

        int limit = ColossiConfig.CRUSH_RESTORE_PER_SECOND.get();
        int restored = 0;
        for (Map.Entry<Long, CrushLedger.Entry> e : due) {
            // Records past the limit stay due for the next call.
            if (restored >= limit) break;
            class_2338 pos = class_2338.method_10092(e.getKey());
            // Postponed and dropped records do not count toward the limit.
            if (near(movers, pos)) { book.postpone(e.getKey(), now + 100); continue; }
            // Whatever was placed in the cell meanwhile wins: the record is dropped, not restored
            // over it.
            if (!level.method_8320(pos).method_26215()) { book.forget(e.getKey()); continue; } // filled meanwhile
            if (occupied(level, pos)) { book.postpone(e.getKey(), now + 60); continue; }
            class_2680 original = e.getValue().original();
            if (!original.method_26184(level, pos)) {
                // Cannot stand here yet: wait while the block below is still pending, else drop it.
                if (book.has(pos.method_10074())) {
                    book.postpone(e.getKey(), now + 40);
                } else {
                    book.forget(e.getKey());
                }
                continue;
            }
            // Flag 2 updates clients without neighbour updates.
            level.method_8652(pos, original, 2);
            book.forget(e.getKey());
            restored++;
        }
        return restored;
    }

    private static boolean near(List<ColossusEntity> movers, class_2338 pos) {
        for (ColossusEntity c : movers) {
            // x and z are tested separately, so the hold zone is a square. A footprint radius of 8
            // gives a reach of 38, a square 76 blocks across.
            double reach = c.species().footprintRadius() + NEAR_MARGIN;
            if (Math.abs(pos.method_10263() + 0.5 - c.method_23317()) < reach
                    && Math.abs(pos.method_10260() + 0.5 - c.method_23321()) < reach) {
                return true;
            }
        }
        return false;
    }

    private static boolean occupied(class_3218 level, class_2338 pos) {
        class_238 cell = new class_238(pos);
        for (class_3222 p : level.method_18456()) {
            // Spectators do not block a restore.
            if (!p.method_7325() && p.method_5829().method_994(cell)) return true;
        }
        return false;
    }

    /** Drops cached claim verdicts and resets the ledger-full notice. */
    public static void clear() {
        // VERDICTS is static and shared, so this clears the cache for every level and entity.
        VERDICTS.clear();
        fullWarned = false;
    }
}
