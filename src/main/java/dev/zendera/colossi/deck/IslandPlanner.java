package dev.zendera.colossi.deck;

import dev.zendera.colossi.species.DeckShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_5819;

/**
 * Lays out the shape's islands and returns every block of them: the flattened dirt
 * body, the chosen piece and its loot chests, plus the spots they were built on.
 * Pure: the same seed grows the same islands.
 */
public final class IslandPlanner {

	private IslandPlanner() {}

	/** The islands: their blocks, their chests, and the spots they stand on. */
	public record Plan(Map<class_2338, class_2680> blocks, List<IslandPieces.Chest> chests, List<IslandSpots.Spot> spots) {}

	/** @param spots how many islands */
	public static Plan plan(Map<class_2338, class_2680> base, long seed, int spots, DeckShape shape) {
		// Works on a copy, so the caller's base map is never changed by flattening, building or
		// dropping.
		Map<class_2338, class_2680> blocks = new HashMap<>(base);
		List<IslandPieces.Chest> chests = new ArrayList<>();
		List<IslandSpots.Spot> chosen = IslandSpots.choose(seed, spots, shape);
		for (int i = 0; i < chosen.size(); i++) {
			IslandSpots.Spot spot = chosen.get(i);
			int h0 = flatten(blocks, spot);
			// Each island's value is derived from seed·31 + i, so islands differ from one another
			// but repeat with the seed; e.g. seed 2, island 1 gives 63.
			IslandPieces.build(blocks, chests, spot, h0, class_5819.method_43049(seed * 31L + i));
		}
		// Drop blocks left floating, and any chest that went with them.
		DeckGenerator.dropFloaters(blocks);
		chests.removeIf(c -> !blocks.containsKey(c.pos()));
		return new Plan(blocks, chests, chosen);
	}

	/** Levels the island to a single height over a dirt base and returns that height. */
	static int flatten(Map<class_2338, class_2680> blocks, IslandSpots.Spot spot) {
		long sum = 0;
		int n = 0;
		int r = spot.radius();
		for (int dx = -r; dx <= r; dx++)
			for (int dz = -r; dz <= r; dz++) {
				// Only columns within the circle of radius r count; with r = 6, (6, 0) is in but
				// (5, 4) is out, since 41 > 36.
				if (dx * dx + dz * dz > r * r)
					continue;
				int top = DeckGenerator.topAt(blocks, spot.x() + dx, spot.z() + dz);
				if (top <= -DeckGenerator.BELOW) // the void, or open air: nothing to count
					continue;
				sum += top;
				n++;
			}
		// The mean height of the covered columns, capped at 6.
		int h0 = Math.min((n == 0) ? 0 : (int) Math.round((double) sum / n), 6);
		class_2680 dirt = class_2246.field_10566.method_9564();
		for (int dx = -r; dx <= r; dx++)
			for (int dz = -r; dz <= r; dz++) {
				if (dx * dx + dz * dz > r * r)
					continue;
				int x = spot.x() + dx;
				int z = spot.z() + dz;
				int top = DeckGenerator.topAt(blocks, x, z);
				// Clear everything above the island's surface and fill dirt up to it.
				for (int y = h0 + 1; y <= DeckGenerator.ABOVE; y++)
					blocks.remove(new class_2338(x, y, z));
				// Void columns are filled from -24 up. A column already at or above h0 gets no
				// dirt and is only cut down and capped with grass.
				for (int y = Math.max(top + 1, -DeckGenerator.BELOW); y < h0; y++)
					blocks.put(new class_2338(x, y, z), dirt);
				blocks.put(new class_2338(x, h0, z), IslandPieces.grass());
			}
		return h0;
	}
}
