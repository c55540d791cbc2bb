package dev.zendera.colossi.deck;

import dev.zendera.colossi.ModBlocks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2354;
import net.minecraft.class_2401;
import net.minecraft.class_243;
import net.minecraft.class_2482;
import net.minecraft.class_2510;
import net.minecraft.class_2544;
import net.minecraft.class_2680;
import net.minecraft.class_2738;
import net.minecraft.class_2771;
import net.minecraft.class_4778;

/**
 * The lift's cab: a 5×5 slab floor with a wall on its +X side, railings along the
 * ±Z rims, a post with a lantern at each corner, and the lever that works it.
 *
 * <p>Generation returns a pure block map keyed by position relative to the cab's
 * center; {@link #ANCHOR} is that center measured from the low corner.
 */
public final class LiftGenerator {

	/** Half-extent: the cab is (2·HALF+1)³ = 5³. */
	public static final int HALF = 2;
	/**
	 * All three sizes come to 5 while HALF is 2.
	 */
	public static final int SIZE_X = HALF * 2 + 1;
	public static final int SIZE_Y = HALF * 2 + 1;
	public static final int SIZE_Z = HALF * 2 + 1;
	/** The cab's center, measured from its low corner. */
	public static final class_2338 ANCHOR = new class_2338(HALF, 0, HALF);

	/**
	 * The relative lever position: on the inner face of the +X wall, two blocks
	 * above the floor.
	 */
	public static final class_2338 LEVER = new class_2338(HALF - 1, 2, 0);

	/** Relative position of the wall block the lever hangs on. */
	public static final class_2338 LEVER_WALL = new class_2338(HALF, 2, 0);

	/** A wall block joined on two opposite sides: the railing along a rim. */
	private static class_2680 rail() {
		return class_2246.field_10252.method_9564()
				.method_11657(class_2544.field_22156, class_4778.field_22179)
				.method_11657(class_2544.field_22159, class_4778.field_22179);
	}

	/** Top of the corner posts; a lantern sits above. */
	public static final int POST_TOP = 3;
	/** Height of the cable ends above the cab floor. */
	public static final double CABLE_Y = 3.6;

	/** The four cable ends, one above each corner post, relative to the cab's center. */
	public static List<class_243> cableBottom() {
		// These share x and z with the corner posts at ±HALF, so moving the posts means moving
		// these too.
		return List.of(new class_243(-HALF, CABLE_Y, -HALF), new class_243(-HALF, CABLE_Y, HALF),
				new class_243(HALF, CABLE_Y, -HALF), new class_243(HALF, CABLE_Y, HALF));
	}

	/**
	 * Pure cab model: relative position → block; no world. Order: floor (a rim of
	 * slabs around a slab core) → wall at +X → railings along the ±Z rims →
	 * corner posts with lanterns → lever.
	 */
	public static Map<class_2338, class_2680> generate() {
		// Insertion order is kept and a later put at the same key replaces the value in place.
		// This matters because corner posts land on wall blocks.
		Map<class_2338, class_2680> blocks = new LinkedHashMap<>();

		class_2680 brick = class_2246.field_10056.method_9564();
		class_2680 rimSlab = class_2246.field_10131.method_9564()
				.method_11657(class_2482.field_11501, class_2771.field_12679);
		class_2680 plankSlab = class_2246.field_10071.method_9564().method_11657(class_2482.field_11501, class_2771.field_12679);

		// Floor: a ring of rim slabs around a core of plank slabs.
		for (int dx = -HALF; dx <= HALF; dx++)
			for (int dz = -HALF; dz <= HALF; dz++)
				blocks.put(new class_2338(dx, 0, dz), Math.abs(dx) == HALF || Math.abs(dz) == HALF ? rimSlab : plankSlab);

		// Wall at +X, two blocks high.
		for (int dz = -HALF; dz <= HALF; dz++)
			for (int dy = 1; dy <= 2; dy++)
				blocks.put(new class_2338(HALF, dy, dz), brick);
		// Railings along the ±Z rims, between the corner posts.
		for (int dx = -HALF + 1; dx < HALF; dx++)
			for (int dz : new int[] { -HALF, HALF })
				blocks.put(new class_2338(dx, 1, dz), rail());

		// Corner posts with a lantern on top.
		for (int dx : new int[] { -HALF, HALF })
			for (int dz : new int[] { -HALF, HALF }) {
				// Posts span y 1 to 3. At dx = HALF they overwrite the wall's corner blocks, which
				// leaves three bricks per row of the wall.
				for (int dy = POST_TOP - 2; dy <= POST_TOP; dy++)
					blocks.put(new class_2338(dx, dy, dz), class_2246.field_10620.method_9564());
				// The lantern sits at POST_TOP + 1 = 4.
				blocks.put(new class_2338(dx, POST_TOP + 1, dz), class_2246.field_16541.method_9564());
			}

		// Put last. It sits at (1, 2, 0), against the wall brick at LEVER_WALL (2, 2, 0); the wall
		// must stay two high for that brick to exist.
		blocks.put(LEVER, ModBlocks.LIFT_LEVER.get().method_9564()
				.method_11657(class_2401.field_11007, class_2738.field_12471)
				.method_11657(class_2401.field_11177, class_2350.field_11039));
		return blocks;
	}

	/**
	 * The lifeboat cab: the same frame size, cable points and lever as
	 * {@link #generate}, with its own rim and wall, fence railings and a
	 * two-seat bench.
	 */
	public static Map<class_2338, class_2680> generateLifeboat() {
		Map<class_2338, class_2680> blocks = new LinkedHashMap<>();
		class_2680 rimSlab = class_2246.field_10500.method_9564()
				.method_11657(class_2482.field_11501, class_2771.field_12679);
		class_2680 plankSlab = class_2246.field_10071.method_9564().method_11657(class_2482.field_11501, class_2771.field_12679);
		// Floor: a ring of rim slabs around a core of plank slabs.
		for (int dx = -HALF; dx <= HALF; dx++)
			for (int dz = -HALF; dz <= HALF; dz++)
				blocks.put(new class_2338(dx, 0, dz), Math.abs(dx) == HALF || Math.abs(dz) == HALF ? rimSlab : plankSlab);
		// Wall at +X, two blocks high.
		for (int dz = -HALF; dz <= HALF; dz++)
			for (int dy = 1; dy <= 2; dy++)
				blocks.put(new class_2338(HALF, dy, dz), class_2246.field_10075.method_9564());
		// Railings along the ±Z rims: fences joined on two sides.
		class_2680 rail = class_2246.field_10020.method_9564()
				.method_11657(class_2354.field_10907, true).method_11657(class_2354.field_10903, true);
		for (int dx = -HALF + 1; dx < HALF; dx++)
			for (int dz : new int[] { -HALF, HALF })
				blocks.put(new class_2338(dx, 1, dz), rail);
		// Corner posts with a lantern on top.
		for (int dx : new int[] { -HALF, HALF })
			for (int dz : new int[] { -HALF, HALF }) {
				// These are literal heights equal to POST_TOP - 2 .. POST_TOP and POST_TOP + 1, so
				// changing POST_TOP does not move them. The posts overwrite the wall's corners
				// here as well.
				for (int dy = 1; dy <= 3; dy++)
					blocks.put(new class_2338(dx, dy, dz), class_2246.field_10620.method_9564());
				blocks.put(new class_2338(dx, 4, dz), class_2246.field_16541.method_9564());
			}
		// The bench: two stairs on the line dx=1, one on each side of the middle.
		class_2680 bench = class_2246.field_10569.method_9564()
				.method_11657(class_2510.field_11571, class_2350.field_11039);
		// The seats are at (1, 1, ±1), leaving (1, 1, 0) empty beneath the lever at (1, 2, 0).
		for (int dz : new int[] { -1, 1 })
			blocks.put(new class_2338(1, 1, dz), bench);
		blocks.put(LEVER, ModBlocks.LIFT_LEVER.get().method_9564()
				.method_11657(class_2401.field_11007, class_2738.field_12471)
				.method_11657(class_2401.field_11177, class_2350.field_11039));
		return blocks;
	}

	/**
	 * The gondola cab: the same frame size, cable points and lever as
	 * {@link #generate}, built in a different wood, with a two-seat bench.
	 */
	public static Map<class_2338, class_2680> generateGondola() {
		Map<class_2338, class_2680> blocks = new LinkedHashMap<>();
		class_2680 rimSlab = class_2246.field_33410.method_9564().method_11657(class_2482.field_11501, class_2771.field_12679);
		class_2680 plankSlab = class_2246.field_10071.method_9564().method_11657(class_2482.field_11501, class_2771.field_12679);
		// Floor: a ring of rim slabs around a core of plank slabs.
		for (int dx = -HALF; dx <= HALF; dx++)
			for (int dz = -HALF; dz <= HALF; dz++)
				blocks.put(new class_2338(dx, 0, dz), Math.abs(dx) == HALF || Math.abs(dz) == HALF ? rimSlab : plankSlab);
		// Wall at +X, two blocks high. Its corner blocks are replaced by the posts below.
		for (int dz = -HALF; dz <= HALF; dz++)
			for (int dy = 1; dy <= 2; dy++)
				blocks.put(new class_2338(HALF, dy, dz), class_2246.field_33408.method_9564());
		// Railings along the ±Z rims.
		for (int dx = -HALF + 1; dx < HALF; dx++)
			for (int dz : new int[] { -HALF, HALF })
				blocks.put(new class_2338(dx, 1, dz), class_2246.field_47071.method_9564());
		// Posts are built from the same block as the wall, with literal heights 1 to 3 and the
		// lantern at 4.
		for (int dx : new int[] { -HALF, HALF })
			for (int dz : new int[] { -HALF, HALF }) {
				for (int dy = 1; dy <= 3; dy++)
					blocks.put(new class_2338(dx, dy, dz), class_2246.field_33408.method_9564());
				blocks.put(new class_2338(dx, 4, dz), class_2246.field_16541.method_9564());
			}
		// The bench: two stairs on the line dx=1, one on each side of the middle.
		class_2680 bench = class_2246.field_33409.method_9564()
				.method_11657(class_2510.field_11571, class_2350.field_11039);
		for (int dz : new int[] { -1, 1 })
			blocks.put(new class_2338(1, 1, dz), bench);

		blocks.put(LEVER, ModBlocks.LIFT_LEVER.get().method_9564()
				.method_11657(class_2401.field_11007, class_2738.field_12471)
				.method_11657(class_2401.field_11177, class_2350.field_11039));
		return blocks;
	}
}
