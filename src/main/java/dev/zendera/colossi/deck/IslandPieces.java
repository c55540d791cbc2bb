/*
 * Turns each spot chosen for the island's open ground into blocks written into a shared
 * position-to-state map, and collects chest positions paired with loot table keys. build picks a
 * builder from the spot's piece, and each builder places blocks around the spot's centre relative
 * to h0, the top of the ground, mostly one block above it. Nearly all writes go through set and so
 * through DeckGenerator.put. Chests are only recorded here, so that IslandLoot.fill can roll their
 * loot once the island stands in its plot.
 */
package dev.zendera.colossi.deck;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2465;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3830;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7924;

/**
 * What is built on the island's open ground.
 *
 * <p>{@link IslandSpots} decides where things go; this decides what they are.
 */
public final class IslandPieces {

	private IslandPieces() {}

	/** A loot table key in the {@code minecraft} namespace. */
	private static class_5321<class_52> loot(String path) {
		// Pairs the loot table registry key with the path; nothing here checks that a table with
		// that path exists.
		return class_5321.method_29179(class_7924.field_50079, class_2960.method_60656(path));
	}

	/**
	 * pos is in the same coordinates as the blocks map; IslandLoot.fill later mixes it into the
	 * seed for this chest.
	 */
	public record Chest(class_2338 pos, class_5321<class_52> table) {}

	private static final class_2680 GRASS = class_2246.field_10219.method_9564();
	private static final class_2680 LEAVES = class_2246.field_10503.method_9564().method_11657(class_2397.field_11200, true);
	private static final class_2680 BIRCH_LEAVES = class_2246.field_10539.method_9564().method_11657(class_2397.field_11200, true);
	/**
	 * meadow picks from this array with floorMod over its length, so adding or removing entries
	 * shifts which flower each patch gets.
	 */
	private static final class_2680[] FLOWERS = {
			class_2246.field_10182.method_9564(), class_2246.field_10449.method_9564(),
			class_2246.field_10573.method_9564(), class_2246.field_9995.method_9564(),
			class_2246.field_10554.method_9564(), class_2246.field_10226.method_9564(),
			class_2246.field_10548.method_9564(), class_2246.field_10479.method_9564(),
	};

	/** Builds the piece a spot asks for, on ground whose top is at height h0. */
	public static void build(Map<class_2338, class_2680> blocks, List<Chest> chests, IslandSpots.Spot spot, int h0, class_5819 random) {
		// Any piece value that matches none of the six named cases falls through to mushrooms.
		switch (spot.piece()) {
			case IslandSpots.GROVE -> grove(blocks, spot, h0, random);
			case IslandSpots.CAMP -> camp(blocks, chests, spot, h0, random);
			case IslandSpots.POND -> pond(blocks, spot, h0, random);
			case IslandSpots.RUIN -> ruin(blocks, chests, spot, h0, random);
			case IslandSpots.MEADOW -> meadow(blocks, spot, h0, random);
			case IslandSpots.THICKET -> thicket(blocks, spot, h0, random);
			default -> mushrooms(blocks, spot, h0, random);
		}
	}

	private static void set(Map<class_2338, class_2680> blocks, int x, int y, int z, class_2680 state) {
		DeckGenerator.put(blocks, new class_2338(x, y, z), state, true);
	}

	/**
	 * camp lays its two side logs with one axis and the back log with another, so each lies along
	 * the line it sits on.
	 */
	private static class_2680 log(class_2350.class_2351 axis) {
		return class_2246.field_10431.method_9564().method_11657(class_2465.field_11459, axis);
	}

	/**
	 * Compares squared distances, so no square root is needed: for dx=3, dz=2 the sum 13 is above
	 * 3.4² = 11.56 but within 5.0² = 25, so pond treats that cell as bank rather than water.
	 */
	private static boolean inDisc(int dx, int dz, double r) {
		return dx * dx + dz * dz <= r * r;
	}

	private static void grove(Map<class_2338, class_2680> blocks, IslandSpots.Spot s, int h0, class_5819 random) {
		int planted = 0;
		// Sized for six entries, though the loop stops after five trees.
		int[][] placed = new int[6][];
		// Stops after five trees or sixty attempts, whichever comes first, so a crowded or small
		// disc can end with fewer trees.
		for (int attempt = 0; attempt < 60 && planted < 5; attempt++) {
			// The draw spans -(r-2) to r-2: with radius 6, a value from 0 to 8 minus 4 gives
			// -4..4, and the disc check then rejects the square's corners. The bound 2r-3 is only
			// positive when the radius is at least 2.
			int dx = random.method_43048(2 * s.radius() - 3) - (s.radius() - 2);
			int dz = random.method_43048(2 * s.radius() - 3) - (s.radius() - 2);
			if (!inDisc(dx, dz, s.radius() - 2)) continue;
			boolean apart = true;
			for (int i = 0; i < planted; i++) {
				// Rejects a trunk within 4 blocks of any earlier one; (0,0) and (3,2) are about
				// 3.6 apart, so the second is dropped.
				if (Math.hypot(dx - placed[i][0], dz - placed[i][1]) < 4) apart = false;
			}
			if (!apart) continue;
			placed[planted++] = new int[] { dx, dz };
			// About one tree in three gets the birch leaves and log pair.
			boolean birch = random.method_43048(3) == 0;
			DeckGenerator.tree(blocks, new class_2338(s.x() + dx, h0 + 1, s.z() + dz), random,
					birch ? BIRCH_LEAVES : LEAVES,
					birch ? class_2246.field_10511.method_9564() : class_2246.field_10431.method_9564());
		}
		for (int dx = -s.radius(); dx <= s.radius(); dx++) {
			for (int dz = -s.radius(); dz <= s.radius(); dz++) {
				if (!inDisc(dx, dz, s.radius())) continue;
				// putIfAbsent keeps any trunk or leaf already at that height, so the scattered
				// plants never overwrite the trees placed above.
				if (random.method_43048(5) == 0)
					blocks.putIfAbsent(new class_2338(s.x() + dx, h0 + 1, s.z() + dz), class_2246.field_10112.method_9564());
			}
		}
	}

	private static void camp(Map<class_2338, class_2680> blocks, List<Chest> chests, IslandSpots.Spot s, int h0, class_5819 random) {
		int x = s.x();
		int z = s.z();
		// Everything in the camp is built from one block above the ground.
		int y = h0 + 1;
		// A campfire with logs laid around it.
		set(blocks, x, y, z, class_2246.field_17350.method_9564());
		set(blocks, x - 2, y, z, log(class_2350.class_2351.field_11051));
		set(blocks, x + 2, y, z, log(class_2350.class_2351.field_11051));
		set(blocks, x, y, z - 2, log(class_2350.class_2351.field_11048));

		set(blocks, x - 1, y, z - 4, class_2246.field_10359.method_9564());
		set(blocks, x, y, z - 4, class_2246.field_10359.method_9564());
		set(blocks, x, y + 1, z - 4, class_2246.field_10359.method_9564());
		// A sloped tent, closed at the back.
		class_2680 wool = class_2246.field_10314.method_9564();
		class_2680 edge = class_2246.field_10446.method_9564();
		// Each slice along z+2..z+4 is a roof profile rising 0,1,2,2,2,1,0 above y across
		// x-3..x+3, with the edge state on the shoulders and ridge.
		for (int dz = 2; dz <= 4; dz++) {
			set(blocks, x - 3, y, z + dz, wool);
			set(blocks, x - 2, y + 1, z + dz, edge);
			set(blocks, x - 1, y + 2, z + dz, wool);
			set(blocks, x, y + 2, z + dz, edge);
			set(blocks, x + 1, y + 2, z + dz, wool);
			set(blocks, x + 2, y + 1, z + dz, edge);
			set(blocks, x + 3, y, z + dz, wool);
		}
		// The back wall at z+5 fills the tent's cross-section, up to the ridge height, to close
		// it.
		for (int dx = -2; dx <= 2; dx++) set(blocks, x + dx, y, z + 5, wool);
		set(blocks, x - 2, y + 1, z + 5, wool);
		set(blocks, x + 2, y + 1, z + 5, wool);
		set(blocks, x, y + 1, z + 5, wool);
		set(blocks, x - 1, y + 1, z + 5, wool);
		set(blocks, x + 1, y + 1, z + 5, wool);
		set(blocks, x - 1, y + 2, z + 5, wool);
		set(blocks, x, y + 2, z + 5, wool);
		set(blocks, x + 1, y + 2, z + 5, wool);

		// A chest with village loot inside the tent.
		set(blocks, x, y, z + 3, class_2246.field_10359.method_9564());
		// The chest sits at x+1, z+3, inside the tent's covered span; a coin flip picks between
		// the two village tables.
		chest(blocks, chests, x + 1, y, z + 3, class_2350.field_11039,
				random.method_43056() ? "chests/village/village_plains_house" : "chests/village/village_desert_house");
		set(blocks, x + 4, y, z - 1, class_2246.field_10620.method_9564());
		set(blocks, x + 4, y + 1, z - 1, class_2246.field_10620.method_9564());
		set(blocks, x + 4, y + 2, z - 1, class_2246.field_16541.method_9564());
	}

	private static void chest(Map<class_2338, class_2680> blocks, List<Chest> chests, int x, int y, int z, class_2350 facing, String table) {
		set(blocks, x, y, z, class_2246.field_10034.method_9564().method_11657(class_2281.field_10768, facing));
		// Recorded with the absolute position so IslandLoot.fill can find the chest's block entity
		// later.
		chests.add(new Chest(new class_2338(x, y, z), loot(table)));
	}

	private static void pond(Map<class_2338, class_2680> blocks, IslandSpots.Spot s, int h0, class_5819 random) {
		for (int dx = -5; dx <= 5; dx++) {
			for (int dz = -5; dz <= 5; dz++) {
				int x = s.x() + dx;
				int z = s.z() + dz;
				// Cells within radius 3.4 become a sunken core: a bottom layer at h0-2 and two
				// identical layers at h0-1 and h0. Cells out to radius 5.0 become the bank ring
				// around it.
				if (inDisc(dx, dz, 3.4)) {
					set(blocks, x, h0 - 2, z, class_2246.field_10460.method_9564());
					set(blocks, x, h0 - 1, z, class_2246.field_10382.method_9564());
					set(blocks, x, h0, z, class_2246.field_10382.method_9564());
					if (random.method_43048(5) == 0) set(blocks, x, h0 + 1, z, class_2246.field_10588.method_9564());
				} else if (inDisc(dx, dz, 5.0)) {
					set(blocks, x, h0, z, class_2246.field_37576.method_9564());
					set(blocks, x, h0 - 1, z, class_2246.field_37576.method_9564());
					// Reeds on the bank cells next to the water.
					boolean byWater = inDisc(dx + 1, dz, 3.4) || inDisc(dx - 1, dz, 3.4)
							|| inDisc(dx, dz + 1, 3.4) || inDisc(dx, dz - 1, 3.4);
					// A bank cell counts as next to the water when any of its four side neighbours
					// falls inside the 3.4 disc; only one in three of those grows a stack.
					if (byWater && random.method_43048(3) == 0) {
						for (int k = 1; k <= 2 + random.method_43048(2); k++)
							set(blocks, x, h0 + k, z, class_2246.field_10424.method_9564());
					}
				}
			}
		}
	}

	private static void ruin(Map<class_2338, class_2680> blocks, List<Chest> chests, IslandSpots.Spot s, int h0, class_5819 random) {
		// The pillars and walls draw from these three states at random, one draw per block.
		class_2680[] bricks = { class_2246.field_10056.method_9564(), class_2246.field_10065.method_9564(), class_2246.field_10416.method_9564() };
		// The floor.
		for (int dx = -3; dx <= 3; dx++)
			for (int dz = -3; dz <= 3; dz++)
				set(blocks, s.x() + dx, h0, s.z() + dz, random.method_43048(3) == 0 ? class_2246.field_10065.method_9564() : class_2246.field_10056.method_9564());
		// Four broken corner pillars of random heights.
		for (int[] c : new int[][] { { -3, -3 }, { 3, -3 }, { -3, 3 }, { 3, 3 } }) {
			// Each pillar gets its own height of 2 to 5 blocks.
			int height = 2 + random.method_43048(4);
			for (int k = 1; k <= height; k++)
				set(blocks, s.x() + c[0], h0 + k, s.z() + c[1], bricks[random.method_43048(bricks.length)]);
		}
		// Half a wall.
		for (int d = -2; d <= 2; d++) {
			// Rolls are independent: the front course at z+3 gets a block two times in three,
			// while the back course and the second front course get one one time in three, so an
			// upper block can sit above a gap.
			if (random.method_43048(3) != 0) set(blocks, s.x() + d, h0 + 1, s.z() + 3, bricks[random.method_43048(bricks.length)]);
			if (random.method_43048(3) == 0) set(blocks, s.x() + d, h0 + 1, s.z() - 3, bricks[random.method_43048(bricks.length)]);
			if (random.method_43048(3) == 0) set(blocks, s.x() + d, h0 + 2, s.z() + 3, bricks[random.method_43048(bricks.length)]);
		}
		// A chest on a pedestal in the middle.
		set(blocks, s.x(), h0 + 1, s.z(), class_2246.field_10552.method_9564());
		// The chest at h0+2 rests on the pedestal placed at h0+1 just before it.
		chest(blocks, chests, s.x(), h0 + 2, s.z(), class_2350.field_11035,
				random.method_43056() ? "chests/simple_dungeon" : "chests/ruined_portal");
		set(blocks, s.x() - 1, h0 + 1, s.z(), class_2246.field_10343.method_9564());
	}

	private static void meadow(Map<class_2338, class_2680> blocks, IslandSpots.Spot s, int h0, class_5819 random) {
		for (int dx = -s.radius(); dx <= s.radius(); dx++) {
			for (int dz = -s.radius(); dz <= s.radius(); dz++) {
				// Roughly 62 of every 100 cells in the disc get a flower.
				if (!inDisc(dx, dz, s.radius()) || random.method_43048(100) >= 62) continue;
				// Patchy rather than uniform: neighbouring cells tend to share a flower.
				int kind = Math.floorMod((dx / 3) * 3 + (dz / 3) + random.method_43048(2), FLOWERS.length);
				set(blocks, s.x() + dx, h0 + 1, s.z() + dz, FLOWERS[kind]);
			}
		}
	}

	private static void thicket(Map<class_2338, class_2680> blocks, IslandSpots.Spot s, int h0, class_5819 random) {
		// One berry state with its property set to 3 is reused for every berry bush in the
		// thicket.
		class_2680 berries = class_2246.field_16999.method_9564().method_11657(class_3830.field_17000, 3);
		for (int dx = -s.radius(); dx <= s.radius(); dx++) {
			for (int dz = -s.radius(); dz <= s.radius(); dz++) {
				if (!inDisc(dx, dz, s.radius())) continue;
				// Rolls 0..44 place berries (45%), 45..64 the second plant (20%), and the
				// remaining 35% leave the cell empty.
				int roll = random.method_43048(100);
				if (roll < 45) set(blocks, s.x() + dx, h0 + 1, s.z() + dz, berries);
				else if (roll < 65) set(blocks, s.x() + dx, h0 + 1, s.z() + dz, class_2246.field_10112.method_9564());
			}
		}
		// A short log run through the middle.
		for (int d = -2; d <= 1; d++)
			set(blocks, s.x() + d, h0 + 1, s.z(), log(class_2350.class_2351.field_11048));
	}

	private static void mushrooms(Map<class_2338, class_2680> blocks, IslandSpots.Spot s, int h0, class_5819 random) {
		for (int dx = -s.radius(); dx <= s.radius(); dx++) {
			for (int dz = -s.radius(); dz <= s.radius(); dz++) {
				if (!inDisc(dx, dz, s.radius())) continue;
				set(blocks, s.x() + dx, h0, s.z() + dz, class_2246.field_10520.method_9564());
				// About 28 in 100 cells get one of two small mushrooms, chosen by a coin flip.
				if (random.method_43048(100) < 28)
					set(blocks, s.x() + dx, h0 + 1, s.z() + dz,
							random.method_43056() ? class_2246.field_10559.method_9564() : class_2246.field_10251.method_9564());
			}
		}
		// Two giant mushrooms among them.
		giantMushroom(blocks, s.x() - 2, s.z() - 1, h0, class_2246.field_10240.method_9564(), 4);
		// The two stems differ by one, so the two caps sit at different heights.
		giantMushroom(blocks, s.x() + 2, s.z() + 2, h0, class_2246.field_10580.method_9564(), 3);
	}

	/**
	 * The stem rises from y+1 to y+stem. The cap at y+stem+1 is a 5 by 5 square without its four
	 * corners (21 blocks), and the 12 outer cells of that shape repeat one block lower as a rim.
	 */
	private static void giantMushroom(Map<class_2338, class_2680> blocks, int x, int z, int y, class_2680 cap, int stem) {
		for (int k = 1; k <= stem; k++) set(blocks, x, y + k, z, class_2246.field_10556.method_9564());
		int top = y + stem + 1;
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				if (Math.abs(dx) == 2 && Math.abs(dz) == 2) continue;
				set(blocks, x + dx, top, z + dz, cap);
				if (Math.abs(dx) == 2 || Math.abs(dz) == 2) set(blocks, x + dx, top - 1, z + dz, cap);
			}
		}
	}

	/**
	 * Gives other classes in the package the same grass state this class holds.
	 */
	static class_2680 grass() {
		return GRASS;
	}
}
