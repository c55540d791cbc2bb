package dev.zendera.colossi.deck;

import dev.zendera.colossi.ModBlocks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2482;
import net.minecraft.class_2680;
import net.minecraft.class_2771;
import net.minecraft.class_3749;

/**
 * The control cabin's floor: a slab platform cut from the hull's plan section —
 * a superellipse whose size follows {@link #fraction} with height — inset by the
 * hull's wall, with posts, lanterns and the console standing on it.
 */
public final class LimaxDeck {

	private LimaxDeck() {}

	/** The origin of the block map, measured from the structure's low corner. */
	public static final class_2338 ANCHOR = new class_2338(12, 23, 13);
	/**
	 * These are 2·12+1 and 2·13+1 around ANCHOR. With ANCHOR's y of 23 and FLOOR at -23, the floor
	 * sits on the structure's bottom layer.
	 */
	public static final int SIZE_X = 25;
	public static final int SIZE_Y = 26;
	public static final int SIZE_Z = 27;

	/** The floor's height relative to the origin. */
	public static final int FLOOR = -23;

	/** Hull half-width, half-length and height, and the plan's superellipse exponent. */
	static final double HALF_W = 11.0;
	static final double HALF_L = 12.0;
	static final double HEIGHT = 18.0;
	static final double PLAN_EXP = 3.0;

	/**
	 * Wall thickness: the room is the plan section inset by this much.
	 */
	static final double HULL_WALL = 1.6;

	/** The plan's size at this height above the floor, as a fraction of the full
	 * half-size: rising smoothly from 0.93 to 1 over the lowest 3.5 blocks, then
	 * closing to 0 at {@link #HEIGHT}. */
	static double fraction(double y) {
		// Clamped: below 0 the result is 0.93, and above HEIGHT it is 0.
		y = Math.max(0.0, Math.min(HEIGHT, y));
		if (y <= 3.5) {
			double t = y / 3.5;
			// Cosine ease: t = 0 gives 0.93, t = 1 gives 1. At y = 0.5, t = 1/7, giving about
			// 0.9335.
			return 0.93 + 0.07 * (1.0 - Math.cos(Math.PI * t)) / 2.0;
		}
		double t = (y - 3.5) / (HEIGHT - 3.5);
		// The exponent is 1/2.4, so this gives 1 at y = 3.5 and 0 at HEIGHT, joining the lower
		// part without a jump.
		return Math.pow(1.0 - Math.pow(t, 2.4), 0.4166666666666667);
	}

	/** Whether (x, z) lies inside the superellipse with these half-sizes. */
	static boolean insidePlan(double x, double z, double halfW, double halfL) {
		// An inset larger than the section leaves a zero or negative half-size, and then no column
		// is inside.
		if (halfW <= 0 || halfL <= 0)
			return false;
		return Math.pow(Math.abs(x) / halfW, PLAN_EXP)
				+ Math.pow(Math.abs(z) / halfL, PLAN_EXP) <= 1.0;
	}

	/**
	 * Whether the column (dx, dz) lies inside the room: the plan section just
	 * above the floor, inset by the hull's wall thickness. Pure.
	 */
	static boolean insideRoom(int dx, int dz) {
		double f = fraction(0.5); // just above the floor
		// f ≈ 0.9335 gives half-sizes of about 8.67 by 9.60, so the floor reaches |dx| ≤ 8 and
		// |dz| ≤ 9 on the axes.
		return insidePlan(dx, dz, HALF_W * f - HULL_WALL, HALF_L * f - HULL_WALL);
	}

	/** The console's position, one block above the floor. */
	public static class_2338 console() {
		return new class_2338(0, -22, 4);
	}

	/**
	 * The floor's layout by role: the room's floor cells, three posts, the
	 * console and two lanterns. {@link #generate} turns this into blocks.
	 */
	public static Map<class_2338, Kind> layout() {
		Map<class_2338, Kind> out = new HashMap<>();
		// Scans ±12 by ±13, which covers the room's 8.67 by 9.60 extent.
		for (int dx = -ANCHOR.method_10263(); dx <= ANCHOR.method_10263(); dx++)
			for (int dz = -ANCHOR.method_10260(); dz <= ANCHOR.method_10260(); dz++)
				if (insideRoom(dx, dz))
					out.put(new class_2338(dx, FLOOR, dz), Kind.FLOOR);
		// Posts: one under the console and two at (±6, -4).
		out.put(console().method_10074(), Kind.POST);
		out.put(new class_2338(-6, FLOOR, -4), Kind.POST);
		out.put(new class_2338(6, FLOOR, -4), Kind.POST);
		// The console on its post.
		out.put(console(), Kind.CONSOLE);
		// Lanterns on top of the two side posts.
		out.put(new class_2338(-6, FLOOR + 1, -4), Kind.LANTERN);
		out.put(new class_2338(6, FLOOR + 1, -4), Kind.LANTERN);
		return out;
	}

	public enum Kind { FLOOR, POST, LANTERN, CONSOLE }

	/** Relative block map of the floor — a pure function of the plan section. */
	public static Map<class_2338, class_2680> generate() {
		// The floor: top slabs.
		class_2680 slab = class_2246.field_10405.method_9564().method_11657(class_2482.field_11501, class_2771.field_12679);
		// Posts and standing lanterns.
		class_2680 post = class_2246.field_9989.method_9564();
		class_2680 lantern = class_2246.field_16541.method_9564()
				.method_11657(class_3749.field_16545, false);

		Map<class_2338, class_2680> out = new HashMap<>();
		for (var e : layout().entrySet()) {
			class_2338 key = e.getKey();
			out.put(key, switch (e.getValue()) {
				case FLOOR -> slab;
				case POST -> post;
				case LANTERN -> lantern;
				case CONSOLE -> ModBlocks.CONSOLE.get().method_9564();
			});
		}
		return out;
	}
}
