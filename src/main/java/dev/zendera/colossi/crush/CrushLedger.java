/*
 * Keeps a map from packed block position to each removed block's original state and the game time
 * it is due back. Callers add records with put, drop them with forget and push restore times back
 * with postpone, and every change calls method_80. Saving writes three parallel arrays, Pos, At
 * and State, where State indexes a palette holding each distinct block state once. Loading
 * rebuilds the map from those arrays, and get fetches or creates the level's shared instance under
 * NAME.
 */
package dev.zendera.colossi.crush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2495;
import net.minecraft.class_2499;
import net.minecraft.class_2501;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Every block a colossus removed, keyed by packed position, with its original state and the
 * game time at which it is due to be restored. Saved with the level; block states are written
 * once each into a palette.
 */
public final class CrushLedger extends class_18 {

    private static final String NAME = "colossi_crush";

    public static final class Entry {
        private final class_2680 original;
        private long restoreAt;

        Entry(class_2680 original, long restoreAt) {
            this.original = original;
            this.restoreAt = restoreAt;
        }

        public class_2680 original() { return original; }

        public long restoreAt() { return restoreAt; }
    }

    /**
     * Keys are the long produced by method_10063, so has, get and put pack the position
     * themselves, while forget and postpone take the already packed key as returned by entries.
     */
    private final Map<Long, Entry> ledger = new HashMap<>();

    public static CrushLedger get(class_3218 level) {
        return level.method_17983().method_17924(new class_18.class_8645(CrushLedger::new, CrushLedger::load, null), NAME);
    }

    public int pending() { return ledger.size(); }

    public boolean has(class_2338 pos) { return ledger.containsKey(pos.method_10063()); }

    public Entry get(class_2338 pos) { return ledger.get(pos.method_10063()); }

    /** Records a removed block; an existing record at the same position is replaced. */
    public void put(class_2338 pos, class_2680 original, long restoreAt) {
        ledger.put(pos.method_10063(), new Entry(original, restoreAt));
        method_80();
    }

    public void forget(long pos) {
        if (ledger.remove(pos) != null) method_80();
    }

    /**
     * A key with no entry changes nothing here, but method_80 is still called.
     */
    public void postpone(long pos, long restoreAt) {
        Entry e = ledger.get(pos);
        if (e != null) e.restoreAt = restoreAt;
        method_80();
    }

    /**
     * Returns a copy, so a caller can forget or postpone entries while walking the list.
     */
    public List<Map.Entry<Long, Entry>> entries() { return new ArrayList<>(ledger.entrySet()); }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        List<class_2680> palette = new ArrayList<>();
        Map<class_2680, Integer> index = new HashMap<>();
        // Index i in pos, at and state describes the same entry, in the map's iteration order.
        int n = ledger.size();
        long[] pos = new long[n];
        long[] at = new long[n];
        int[] state = new int[n];
        int i = 0;
        for (Map.Entry<Long, Entry> e : ledger.entrySet()) {
            pos[i] = e.getKey();
            at[i] = e.getValue().restoreAt;
            // The first sight of a state appends it to the palette and keeps its index, so states
            // A, B, A give palette [A, B] and State [0, 1, 0].
            state[i] = index.computeIfAbsent(e.getValue().original, blockState -> {
                palette.add(blockState);
                return palette.size() - 1;
            });
            i++;
        }
        class_2499 list = new class_2499();
        for (class_2680 s : palette) list.add(class_2512.method_10686(s));
        tag.method_10566("Palette", list);
        tag.method_10566("Pos", new class_2501(pos));
        tag.method_10566("At", new class_2501(at));
        tag.method_10566("State", new class_2495(state));
        return tag;
    }

    public static CrushLedger load(class_2487 tag, class_7225.class_7874 registries) {
        CrushLedger book = new CrushLedger();
        List<class_2680> palette = new ArrayList<>();
        // Type 10 selects compound tags, the form in which the palette entries were written.
        for (class_2520 paletteTag : tag.method_10554("Palette", 10)) {
            palette.add(class_2512.method_10681(class_7923.field_41175.method_46771(), (class_2487) paletteTag));
        }
        long[] pos = tag.method_10565("Pos");
        long[] at = tag.method_10565("At");
        int[] state = tag.method_10561("State");
        // Stops at the shortest array, so mismatched lengths shorten the ledger instead of
        // throwing.
        for (int i = 0; i < pos.length && i < at.length && i < state.length; i++) {
            // An entry whose palette index is out of range is skipped and does not reach the map.
            if (state[i] >= 0 && state[i] < palette.size()) {
                book.ledger.put(pos[i], new Entry(palette.get(state[i]), at[i]));
            }
        }
        return book;
    }
}
