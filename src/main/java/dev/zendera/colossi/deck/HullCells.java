package dev.zendera.colossi.deck;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.block.HullBlock;
import dev.zendera.colossi.block.SlimeMembraneBlock;
import dev.zendera.colossi.species.AnimationNames;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.EmbeddedPlotLevelAccessor;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1936;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2482;
import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3298;
import net.minecraft.class_7923;

/**
 * The hull is data, not code. {@code data/colossi/hull/<model>.json} holds the cells the outer
 * shell occupies, one voxel each. This file lowers the arena onto those cells and never names a
 * position itself.
 *
 * <p>Its main jobs:<ul>
 *   <li>{@link #blockOf} — which block a species' shell is made of;</li>
 *   <li>{@link #carve} — remove the shell where a walkable part of the interior needs it gone:
 *       the lift foyer, the space around ladders and the low floor;</li>
 *   <li>{@link #fit} — after the rooms are placed, fill the remaining open shell cells with the
 *       hull, but only the ones connected to the deck.</li>
 * </ul>
 */
public final class HullCells {

	/**
	 * Keyed by model name, so species that share a model share one cell list. An empty result from
	 * a missing or broken file is cached too, and is not read again until clear().
	 */
	private static final Map<String, List<class_2338>> CACHE = new ConcurrentHashMap<>();
	private static final List<class_2338> NONE = Collections.emptyList();

	/**
	 * Offset added to a hull cell's y before it is compared against interior positions.
	 */
	public static final int ANCHOR_Y = 23;

	private HullCells() {}

	/** Everything a resource reload invalidates. */
	public static void clear() {
		CACHE.clear();
	}

	/** The hull cells for a species, read from the data pack and cached by model name. */
	public static List<class_2338> of(class_3218 level, ColossusSpecies species, class_2960 speciesId) {
		// Checked before the cache, so switching hulls off takes effect without a reload and
		// caches nothing.
		if (!ColossiConfig.HULLS.get()) return NONE;
		String model = AnimationNames.modelOf(speciesId.method_12832());
		return CACHE.computeIfAbsent(model, m -> read(level, m));
	}

	private static List<class_2338> read(class_3218 level, String model) {
		class_2960 id = class_2960.method_60655(
				"colossi", "hull/" + model + ".json");
		Optional<class_3298> resource = level.method_8503().method_34864().method_14486(id);
		// No hull file for the model means no shell, with nothing logged.
		if (resource.isEmpty()) return NONE;
		try (Reader reader = resource.get().method_43039()) {
			JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
			JsonArray cells = root.getAsJsonArray("cells");
			List<class_2338> out = new ArrayList<>(cells.size());
			for (JsonElement e : cells) {
				JsonArray c = e.getAsJsonArray();
				// Each cell is an array whose first three numbers are x, y and z; extra entries
				// are ignored. A shorter or non-numeric entry throws, and the whole file is
				// dropped.
				out.add(new class_2338(c.get(0).getAsInt(), c.get(1).getAsInt(), c.get(2).getAsInt()));
			}
			return Collections.unmodifiableList(out);
		} catch (Exception e) {
			Colossi.LOG.error("Hull data {} could not be read: {}", id, e.toString());
			return NONE;
		}
	}

	/**
	 * Drops the hull cells the interior walks through: the foyer around the lift, the space around
	 * each ladder, and the low floor around blocks near the bottom of the deck.
	 */
	public static List<class_2338> carve(Map<class_2338, class_2680> blocks, List<class_2338> cells, ColossusSpecies species) {
		// Nothing is copied when nothing is carved; the caller gets the same list back.
		if (cells.isEmpty() || !species.body().hull().carve()) return cells;
		// Each box is {minX, maxX, minY, maxY, minZ, maxZ}, inclusive, compared against y already
		// shifted by ANCHOR_Y.
		List<int[]> boxes = new ArrayList<>();
		species.lift().ifPresent(lift -> {
			// A box around the foyer, reaching six blocks above the dock.
			int x = (int) Math.round(lift.dock().field_1352);
			int z = (int) Math.round(lift.dock().field_1350);
			// Rounding up keeps a fractional dock height from cutting the box short: a dock at y
			// 10.2 gives a top of 17. The box is 13 by 13 columns.
			int top = (int) Math.ceil(lift.dock().field_1351) + 6;
			boxes.add(new int[] { x - 6, x + 6, 0, top, z - 6, z + 6 });
		});
		// One box around each ladder block, and one low box per column for blocks near the bottom;
		// stairs and slabs count up to a little higher than other blocks.
		Set<Long> seenLow = new HashSet<>();
		Set<Long> seenLadder = new HashSet<>();
		for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
			class_2338 p = e.getKey();
			// Template blocks get the same ANCHOR_Y shift as hull cells, so ladder and low boxes
			// line up with the cells they clear.
			int j = p.method_10264() + ANCHOR_Y;
			class_2680 s = e.getValue();
			if (s.method_27852(class_2246.field_9983) && seenLadder.add(class_2338.method_10064(p.method_10263(), j, p.method_10260()))) {
				// 5 wide, 7 tall and 5 deep, centred on the ladder.
				boxes.add(new int[] { p.method_10263() - 2, p.method_10263() + 2, j - 3, j + 3, p.method_10260() - 2, p.method_10260() + 2 });
			}
			boolean step = s.method_26204() instanceof class_2510 || s.method_26204() instanceof class_2482;
			// Low means shifted y 3 or less; stairs and slabs count up to 6.
			if (j <= 3 || step && j <= 6) {
				// The y is packed as 0, so a column gets one low box however many low blocks it
				// holds. Each box is 7 by 7 and spans y 0 to 6.
				if (seenLow.add(class_2338.method_10064(p.method_10263(), 0, p.method_10260()))) {
					boxes.add(new int[] { p.method_10263() - 3, p.method_10263() + 3, 0, 6, p.method_10260() - 3, p.method_10260() + 3 });
				}
			}
		}
		if (boxes.isEmpty()) return cells;
		List<class_2338> kept = new ArrayList<>(cells.size());
		// A cell inside any box is dropped; the kept cells stay in their original order.
		cell:
		for (class_2338 c : cells) {
			int j = c.method_10264() + ANCHOR_Y;
			for (int[] b : boxes) {
				if (c.method_10263() >= b[0] && c.method_10263() <= b[1] && j >= b[2] && j <= b[3] && c.method_10260() >= b[4] && c.method_10260() <= b[5]) continue cell;
			}
			kept.add(c);
		}
		return kept;
	}

	/** The block a species' shell is made of. */
	public static class_2680 blockOf(ColossusSpecies species) {
		class_2960 id = species.body().hull().block();
		// An unknown id, or one that is not a HullBlock, falls back to the mod's own hull block.
		// The default state is always used.
		class_2248 b = class_7923.field_41175.method_17966(id)
				.filter(x -> x instanceof HullBlock)
				.orElse(ModBlocks.HULL.get());
		return b.method_9564();
	}

	/**
	 * The state a hull cell takes. A slime membrane shell is marked low on the bottom layer; every
	 * other cell takes the hull state unchanged.
	 */
	public static class_2680 stateAt(class_2680 hull, class_2338 cell) {
		// The bottom layer is hull y -ANCHOR_Y, which is 0 once shifted.
		if (hull.method_26204() instanceof SlimeMembraneBlock && cell.method_10264() == -ANCHOR_Y)
			return hull.method_11657(SlimeMembraneBlock.LOW, Boolean.TRUE);
		return hull;
	}

	/** The hull cells after carving against this species' deck template. */
	public static List<class_2338> carved(class_3218 level, ColossusSpecies species, class_2960 speciesId) {
		List<class_2338> all = of(level, species, speciesId);
		return carve(DeckTemplates.get(level, species).blocks(), all, species);
	}

	/**
	 * Builds a template entry with the hull shell, carved against the entry's blocks, merged in.
	 * Template blocks win over hull cells, and the build order is derived again from the merged map.
	 */
	public static DeckTemplates.Entry with(DeckTemplates.Entry entry, List<class_2338> cells, ColossusSpecies species) {
		// With no template blocks the entry comes back without any shell.
		if (cells.isEmpty() || entry.blocks().isEmpty()) return entry;
		// Carved against this entry's blocks, not the species' stored template.
		cells = carve(entry.blocks(), cells, species);
		class_2680 hull = blockOf(species);
		Map<class_2338, class_2680> merged = new HashMap<>(entry.blocks().size() + cells.size());
		merged.putAll(entry.blocks());
		// Template blocks win, so a hull cell never replaces one.
		for (class_2338 c : cells) merged.putIfAbsent(c, stateAt(hull, c));
		List<class_2338> order = DeckTemplates.buildOrder(merged);
		// The last argument counts merged blocks that the build order could not reach.
		return new DeckTemplates.Entry(Collections.unmodifiableMap(merged), entry.profile(), order,
				merged.size() - order.size());
	}

	/**
	 * How many more blocks become unreachable once the shell is merged into the template.
	 */
	public static int loose(DeckTemplates.Entry entry, List<class_2338> cells, ColossusSpecies species) {
		if (cells.isEmpty()) return 0;
		DeckTemplates.Entry merged = with(entry, cells, species);
		int templateLoose = entry.unreachable();
		// Clamped so a merge that leaves fewer blocks unreachable reports 0, not a negative count.
		return Math.max(0, merged.unreachable() - templateLoose);
	}

	/**
	 * Fills the hull into the open shell cells connected to the assembled deck, and returns how many
	 * blocks were placed.
	 *
	 * <p>The flood is seeded only by shell cells that border something other than air or hull, and
	 * spreads through neighbouring shell cells from there.
	 */
	public static int fit(ServerSubLevel sub, List<class_2338> all, List<class_2338> cells, class_2680 hull) {
		// all is the uncarved shell and cells the carved one. Any hull block in a cell carved away
		// is turned back to air first.
		if (all.isEmpty()) return 0;
		ServerLevelPlot plot = sub.getPlot();
		EmbeddedPlotLevelAccessor accessor = plot.getEmbeddedLevelAccessor();
		// Clear hull blocks from shell cells that were carved away.
		Set<class_2338> open = new HashSet<>(all);
		open.removeAll(cells);
		for (class_2338 p : open) {
			if (accessor.method_8320(p).method_26204() instanceof HullBlock)
				accessor.method_8652(p, class_2246.field_10124.method_9564(), 2 | 16);
		}
		// Stale hull is still cleared when carving has removed every cell.
		if (cells.isEmpty()) return 0;
		Set<class_2338> wanted = new HashSet<>(cells.size() * 2);
		// Immutable copies, so the set keys cannot change after insertion.
		for (class_2338 c : cells) wanted.add(c.method_10062());
		ArrayDeque<class_2338> queue = new ArrayDeque<>();
		Set<class_2338> seen = new HashSet<>();
		for (class_2338 w : wanted) {
			// Only cells touching the deck seed the flood. Shell cells with no face path to a seed
			// are never filled.
			if (touchesDeck(accessor, w)) {
				queue.add(w);
				seen.add(w);
			}
		}
		int put = 0;
		while (!queue.isEmpty()) {
			class_2338 p = queue.poll();
			// Only air is replaced and counted. An occupied shell cell still passes the flood on
			// to its neighbours.
			if (accessor.method_8320(p).method_26215()) {
				accessor.method_8652(p, stateAt(hull, p), 2 | 16);
				put++;
			}
			// Six face neighbours only; cells touching at an edge or corner are not connected.
			for (class_2350 d : class_2350.values()) {
				class_2338 n = p.method_10093(d);
				if (wanted.contains(n) && seen.add(n)) queue.add(n);
			}
		}
		return put;
	}

	/**
	 * Whether a cell has a neighbour that is neither air nor hull.
	 */
	private static boolean touchesDeck(class_1936 accessor, class_2338 p) {
		for (class_2350 d : class_2350.values()) {
			class_2680 s = accessor.method_8320(p.method_10093(d));
			// Hull neighbours do not count, so shell placed earlier never seeds the flood.
			if (!s.method_26215() && !(s.method_26204() instanceof HullBlock)) return true;
		}
		return false;
	}
}
