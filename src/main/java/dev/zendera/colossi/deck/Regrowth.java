package dev.zendera.colossi.deck;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

/**
 * The rules of the timed regrowth, kept apart from the events that carry them out.
 *
 * <ul>
 *   <li>a block is set back only where something would support it — empty air above the deck stays empty;</li>
 *   <li>plants and falling blocks need something solid below them; anything else needs something
 *       solid on any side;</li>
 *   <li>not everything grows back on every lap: {@link #pick} takes only some of the candidates.</li>
 * </ul>
 */
public final class Regrowth {

	private Regrowth() {}

	/** A block a plant can stand on. Anything that is not air and is not itself a plant will do. */
	public static boolean solid(class_2680 s) {
		return !s.method_26215() && !(s.method_26204() instanceof class_2261);
	}

	/** @param soilBelow whether the block at a position is solid; plants and falling blocks
	 *  ask it of the block below, anything else of every neighbour */
	public static boolean ready(class_2338 at, class_2680 wanted, Predicate<class_2338> soilBelow) {
		// Blocks of class_2261 or class_2346 check only the block below; any other block needs
		// just one solid neighbour.
		if (wanted.method_26204() instanceof class_2261 || wanted.method_26204() instanceof class_2346)
			return soilBelow.test(at.method_10074());
		for (class_2350 d : class_2350.values())
			if (soilBelow.test(at.method_10093(d)))
				return true;
		return false;
	}

	/**
	 * Which candidates grow this lap, drawn at random without repeats.
	 * Never more than {@code count}, never fewer than would fit.
	 *
	 * @param random given a bound, returns an index; it is taken modulo the bound
	 */
	public static <T> List<T> pick(List<T> candidates, int count, IntUnaryOperator random) {
		// Works on a copy, so the candidates list is left as given. A count of 0 returns an empty
		// list.
		List<T> pool = new ArrayList<>(candidates);
		List<T> out = new ArrayList<>(Math.min(count, pool.size()));
		while (out.size() < count && !pool.isEmpty()) {
			// floorMod pulls any returned index into range; for example, -1 with 5 candidates
			// becomes 4.
			int i = Math.floorMod(random.applyAsInt(pool.size()), pool.size());
			out.add(pool.get(i));
			// Moves the last entry into the taken slot and drops the tail. Each entry is taken at
			// most once, though equal entries in the candidates can each be taken.
			pool.set(i, pool.get(pool.size() - 1));
			pool.remove(pool.size() - 1);
		}
		return out;
	}
}
