/*
 * Keeps, per level, a map from packed block position to the block state that was there and the
 * tick at which it may be restored. get returns this level's instance, built fresh or read back
 * through load. put, forget and postpone change the map, and each calls method_80; postpone calls
 * it even when no entry exists. entries hands out a copy, so callers may forget or postpone while
 * walking it. Saving and loading go through parallel arrays indexed into a shared palette of
 * states.
 */
package dev.zendera.colossi.dredge;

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
 * What can be given back: what was there before, when, and where. Persisted rather than
 * remembered, so the queue survives a restart.
 *
 * Saved as parallel arrays of position, restore time and palette index, with one shared palette
 * of block states.
 */
public final class DredgeLedger extends class_18 {
	private static final String NAME = "colossi_dredge";

	public static final class Entry {
		private final class_2680 original;
		/**
		 * Only postpone changes this after construction; the original state never changes.
		 */
		private long restoreAt;

		Entry(class_2680 original, long restoreAt) {
			this.original = original;
			this.restoreAt = restoreAt;
		}

		public class_2680 original() {
			return original;
		}

		public long restoreAt() {
			return restoreAt;
		}
	}

	/**
	 * Keys are the longs from method_10063, so forget and postpone take the same long that
	 * entries() yields.
	 */
	private final Map<Long, Entry> ledger = new HashMap<>();

	public static DredgeLedger get(class_3218 level) {
		return level.method_17983()
				.method_17924(new class_18.class_8645(DredgeLedger::new, DredgeLedger::load, null), NAME);
	}

	public int pending() {
		return ledger.size();
	}

	public boolean has(class_2338 pos) {
		return ledger.containsKey(pos.method_10063());
	}

	public Entry get(class_2338 pos) {
		return ledger.get(pos.method_10063());
	}

	public void put(class_2338 pos, class_2680 original, long restoreAt) {
		ledger.put(pos.method_10063(), new Entry(original, restoreAt));
		method_80();
	}

	public void forget(long pos) {
		if (ledger.remove(pos) != null) {
			method_80();
		}
	}

	public void postpone(long pos, long restoreAt) {
		Entry e = ledger.get(pos);
		if (e != null) {
			e.restoreAt = restoreAt;
		}

		method_80();
	}

	/**
	 * A copy of the entry set, so removing from the map while iterating this list does not disturb
	 * the iteration.
	 */
	public List<Map.Entry<Long, Entry>> entries() {
		return new ArrayList<>(ledger.entrySet());
	}

	@Override
	public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
		List<class_2680> palette = new ArrayList<>();
		Map<class_2680, Integer> index = new HashMap<>();
		// The three arrays are filled together in map iteration order, and i ties position, time
		// and state for one entry.
		int n = ledger.size();
		long[] pos = new long[n];
		long[] at = new long[n];
		int[] state = new int[n];
		int i = 0;

		for (Map.Entry<Long, Entry> e : ledger.entrySet()) {
			pos[i] = e.getKey();
			at[i] = e.getValue().restoreAt;

			// Each distinct state gets the next palette index; states A, B, A give palette [A, B]
			// and State [0, 1, 0].
			state[i] = index.computeIfAbsent(e.getValue().original, s -> {
				palette.add(s);
				return palette.size() - 1;
			});
			i++;
		}

		class_2499 list = new class_2499();

		for (class_2680 s : palette) {
			list.add(class_2512.method_10686(s));
		}

		tag.method_10566("Palette", list);
		tag.method_10566("Pos", new class_2501(pos));
		tag.method_10566("At", new class_2501(at));
		tag.method_10566("State", new class_2495(state));
		return tag;
	}

	public static DredgeLedger load(class_2487 tag, class_7225.class_7874 registries) {
		DredgeLedger book = new DredgeLedger();
		List<class_2680> palette = new ArrayList<>();

		for (class_2520 elem : tag.method_10554("Palette", 10)) {
			palette.add(class_2512.method_10681(class_7923.field_41175.method_46771(), (class_2487) elem));
		}

		long[] pos = tag.method_10565("Pos");
		long[] at = tag.method_10565("At");
		int[] state = tag.method_10561("State");

		// Reading stops at the shortest array, so unequal lengths drop the tail rather than throw.
		for (int i = 0; i < pos.length && i < at.length && i < state.length; i++) {
			// An index outside the palette drops that entry.
			if (state[i] < 0 || state[i] >= palette.size()) {
				continue;
			}

			book.ledger.put(pos[i], new Entry(palette.get(state[i]), at[i]));
		}

		return book;
	}
}
