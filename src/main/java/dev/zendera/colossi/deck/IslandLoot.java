package dev.zendera.colossi.deck;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.EmbeddedPlotLevelAccessor;

import java.util.List;

import net.minecraft.class_2621;

/**
 * Fills the loot chests once the island has been assembled in its plot.
 *
 * <p>The seed is mixed with each chest's position, so each chest rolls its own loot.
 */
public final class IslandLoot {

	private IslandLoot() {}

	/**
	 * Returns how many chests were filled. A position that no longer holds a lootable container is
	 * skipped and not counted.
	 */
	public static int fill(ServerSubLevel deck, List<IslandPieces.Chest> chests, long seed) {
		EmbeddedPlotLevelAccessor accessor = deck.getPlot().getEmbeddedLevelAccessor();
		int filled = 0;
		for (IslandPieces.Chest chest : chests) {
			if (accessor.method_8321(chest.pos()) instanceof class_2621 container) {
				// The same seed and position always give the same roll, while chests at different
				// positions differ.
				container.method_54867(chest.table(), seed ^ chest.pos().method_10063());
				filled++;
			}
		}
		return filled;
	}
}
