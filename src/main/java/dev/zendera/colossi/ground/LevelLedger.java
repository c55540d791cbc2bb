package dev.zendera.colossi.ground;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Saved record of blocks changed by levelling. Each changed cell keeps its
 * original block and when it is due to be put back.
 */
public final class LevelLedger extends class_18 {

    /**
     * This is the saved-data key; changing it leaves records saved under the old key unread.
     */
    private static final String NAME = "colossi_level";

    /** How many due cells one restore pass handles at most. */
    private static final int SWEEP_MAX = 3000;

    /** block before the change, block placed, and the game time it is due back */
    public record Entry(class_2680 original, class_2680 placed, long restoreAt) {}

    /**
     * Keys are the packed long form of a position, made by method_10063 and unpacked by
     * method_10092.
     */
    private final Map<Long, Entry> ledger = new HashMap<>();

    /**
     * All callers for one level share one instance, which is either created empty or loaded from
     * the save.
     */
    public static LevelLedger get(class_3218 level) {
        return level.method_17983().method_17924(
                new class_18.class_8645(LevelLedger::new, LevelLedger::load, null), NAME);
    }

    public int pending() {
        return ledger.size();
    }

    /** Whether this cell has a pending restore. */
    public boolean has(class_2338 pos) {
        return ledger.containsKey(pos.method_10063());
    }

    /**
     * Records a change. A cell already recorded keeps its first original
     * block; a new cell is refused once the configured maximum is reached.
     */
    public boolean record(class_2338 pos, class_2680 original, class_2680 placed, long restoreAt) {
        Entry old = ledger.get(pos.method_10063());
        // The cap only blocks new cells; rewriting a cell already recorded is always allowed, so
        // repeated levelling cannot grow the record past the maximum.
        if (old == null && ledger.size() >= ColossiConfig.GOLEM_LEVEL_MAX_RECORDS.get()) return false;
        ledger.put(pos.method_10063(),
                new Entry(old == null ? original : old.original(), placed, restoreAt));
        method_80();
        return true;
    }

    /**
     * Puts due cells in loaded chunks back. Cells near a levelling colossus
     * or inside a player are postponed; cells whose block changed since are
     * dropped from the record and left as they are.
     */
    public static int sweep(class_3218 level) {
        LevelLedger book = get(level);
        if (book.ledger.isEmpty()) return 0;
        long now = level.method_8510();
        List<Map.Entry<Long, Entry>> due = new ArrayList<>();
        for (var e : book.ledger.entrySet()) {
            if (now < e.getValue().restoreAt()) continue;
            // Shifting x and z right by 4 gives the chunk coordinates; cells in unloaded chunks
            // stay recorded and wait.
            if (!level.method_8393(class_2338.method_10061(e.getKey()) >> 4, class_2338.method_10083(e.getKey()) >> 4)) continue;
            due.add(e);
        }
        if (due.isEmpty()) return 0;
        // lowest cells first, and at most SWEEP_MAX of them per sweep
        due.sort(Comparator.comparingInt(e -> class_2338.method_10071(e.getKey())));
        List<ColossusEntity> golems = new ArrayList<>();
        for (ColossusEntity g : ColossiCommands.all(level)) {
            // Only levelling colossi postpone restores; other colossi are ignored.
            if (g.species() != null && g.species().body().ground().level()) golems.add(g);
        }
        int restored = 0;
        int i = 0;
        for (var e : due) {
            // The cap counts every examined cell, including postponed and dropped ones, so it
            // bounds the work rather than the restores. Due cells beyond it wait for a later
            // sweep.
            if (i++ >= SWEEP_MAX) break;
            class_2338 pos = class_2338.method_10092(e.getKey());
            Entry entry = e.getValue();
            // This check comes before the block comparison, so a cell near a levelling colossus is
            // kept even if its block differs right now.
            if (near(golems, pos)) {
                // a levelling colossus is still close; try again later
                book.ledger.put(e.getKey(), new Entry(entry.original(), entry.placed(), now + 100));
                continue;
            }
            // States are compared by identity. Any other block means something else changed the
            // cell, so the record is dropped and the block is left as it is.
            if (level.method_8320(pos) != entry.placed()) {
                book.ledger.remove(e.getKey());
                continue;
            }
            if (occupied(level, pos)) {
                // A player in the cell postpones it by 60 ticks instead of placing a block inside
                // them.
                book.ledger.put(e.getKey(), new Entry(entry.original(), entry.placed(), now + 60));
                continue;
            }
            level.method_8652(pos, entry.original(), 2);
            book.ledger.remove(e.getKey());
            restored++;
        }
        // The record is marked only when at least one cell was examined.
        if (i > 0) book.method_80();
        return restored;
    }

    private static boolean near(List<ColossusEntity> golems, class_2338 pos) {
        for (ColossusEntity g : golems) {
            // The test is a square on x and z and ignores height; for example, a footprint radius
            // of 4 postpones cells within 16 blocks on both axes.
            double reach = g.species().footprintRadius() + 12.0;
            if (Math.abs(pos.method_10263() + 0.5 - g.method_23317()) < reach
                    && Math.abs(pos.method_10260() + 0.5 - g.method_23321()) < reach) {
                return true;
            }
        }
        return false;
    }

    private static boolean occupied(class_3218 level, class_2338 pos) {
        class_238 cell = new class_238(pos);
        for (class_3222 p : level.method_18456()) {
            if (!p.method_7325() && p.method_5829().method_994(cell)) return true;
        }
        return false;
    }

    /**
     * Puts back every recorded cell in a loaded chunk, regardless of when it
     * is due, as long as the placed block is still there. Recorded cells in
     * loaded chunks are removed from the record.
     */
    public static int restoreAll(class_3218 level) {
        // Unlike sweep, this ignores restoreAt, nearby colossi and players.
        LevelLedger book = get(level);
        int restored = 0;
        List<Map.Entry<Long, Entry>> all = new ArrayList<>(book.ledger.entrySet());
        all.sort(Comparator.comparingInt(e -> class_2338.method_10071(e.getKey())));
        for (var e : all) {
            class_2338 pos = class_2338.method_10092(e.getKey());
            if (!level.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) continue;
            if (level.method_8320(pos) == e.getValue().placed()) {
                level.method_8652(pos, e.getValue().original(), 2);
                restored++;
            }
            // The record is removed even when the placed block is gone; only cells in unloaded
            // chunks remain afterwards.
            book.ledger.remove(e.getKey());
        }
        book.method_80();
        return restored;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        ledger.forEach((pos, entry) -> {
            class_2487 t = new class_2487();
            t.method_10544("Pos", pos);
            t.method_10566("Was", class_2512.method_10686(entry.original()));
            t.method_10566("Now", class_2512.method_10686(entry.placed()));
            t.method_10544("At", entry.restoreAt());
            list.add(t);
        });
        tag.method_10566("Blocks", list);
        return tag;
    }

    private static LevelLedger load(class_2487 tag, class_7225.class_7874 registries) {
        LevelLedger data = new LevelLedger();
        for (class_2520 element : tag.method_10554("Blocks", 10)) {
            class_2487 t = (class_2487) element;
            class_2680 was = class_2512.method_10681(class_7923.field_41175.method_46771(), t.method_10562("Was"));
            class_2680 now = class_2512.method_10681(class_7923.field_41175.method_46771(), t.method_10562("Now"));
            data.ledger.put(t.method_10537("Pos"), new Entry(was, now, t.method_10537("At")));
        }
        return data;
    }
}
