package dev.zendera.colossi.deck;

import dev.zendera.colossi.species.DeckShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Decides where the islands stand and what each one is.
 *
 * <p>How many there are is up to the caller.
 *
 * <p>Pure from the seed: the same seed gives the same spots.
 */
public final class IslandSpots {

	private IslandSpots() {}

	/** Piece: a camp. Always the first island placed. */
	public static final int CAMP = 1;
	/** Piece: a grove. */
	public static final int GROVE = 0;
	/** Piece: a pond. */
	public static final int POND = 2;
	/** Piece: a ruin. Always the second island placed. */
	public static final int RUIN = 3;
	/** Piece: a meadow. */
	public static final int MEADOW = 4;
	/** Piece: a thicket. */
	public static final int THICKET = 5;
	/** Piece: mushrooms. */
	public static final int MUSHROOMS = 6;
	/** The number of piece kinds. */
	public static final int PIECES = 7;

	/** The radius of each piece, indexed by piece kind: what {@link #fits} and the planner's
	 *  flattening are built on. */
	public static final int[] RADIUS = { 8, 6, 6, 6, 7, 6, 6 };

	/** Free blocks kept between neighbouring islands. */
	private static final int GAP = 3;

	/** The places a spot must not land in, whatever the shape says. */
	public static boolean reserved(double x, double z) {
		// Four keep-out zones: a circle of radius 12 about the origin, |x| ≤ 12 for z ≥ 26, x ≥ 6
		// with |z| ≤ 16, and |x| ≤ 16 for z ≤ -20.
		if (Math.hypot(x, z) < 12)
			return true;
		if (Math.abs(x) <= 12 && z >= 26)
			return true;
		if (x >= 6 && Math.abs(z) <= 16)
			return true;
		return z <= -20 && Math.abs(x) <= 16;
	}

	private static boolean fits(DeckShape shape, double x, double z, int radius) {
		// Every edge of the island has to stand on the deck, not only its middle;
		// the circle is checked at twelve points just outside its radius.
		if (shape.radius(x, z) > 0.82 || reserved(x, z))
			return false;
		for (int k = 0; k < 12; k++) {
			double a = Math.TAU * k / 12d;
			double cx = x + Math.cos(a) * (radius + 1), cz = z + Math.sin(a) * (radius + 1);
			if (shape.radius(cx, cz) > 0.92 || reserved(cx, cz))
				return false;
		}
		return true;
	}

	/**
	 * @param spots how many islands are wanted; fewer are returned if not all of them fit.
	 */
	public static List<Spot> choose(long seed, int spots, DeckShape shape) {
		// Seeded, so the same seed always picks the same spots.
		Random rng = new Random(seed * -7046029254386353131L + 12345L);
		List<Spot> best = List.of();
		// All attempts draw from one generator, so each retry sees new values. The first complete
		// attempt wins, and on ties the earlier one stays.
		for (int i = 0; i < 40; i++) {
			List<Spot> found = tryChoose(rng, spots, shape);
			if (found.size() == spots)
				return found;
			if (found.size() > best.size())
				best = found;
		}
		// Not all of them fit: take the attempt that placed the most.
		return best;
	}

	private static List<Spot> tryChoose(Random rng, int spots, DeckShape shape) {
		// The camp and the ruin always come first; the rest are shuffled,
		// so different seeds grow different islands.
		List<Integer> rest = new ArrayList<>(List.of(GROVE, POND, MEADOW, THICKET, MUSHROOMS));
		Collections.shuffle(rest, rng);
		List<Spot> out = new ArrayList<>();
		for (int i = 0; i < spots; i++) {
			// Past seven islands the shuffled list wraps. With 8 spots, island 7 takes rest.get(0)
			// again.
			int piece = i == 0 ? CAMP : i == 1 ? RUIN : rest.get((i - 2) % rest.size());
			// Indexed by piece kind, not by order: the camp (1) gets 6, the grove (0) gets 8.
			int radius = RADIUS[piece];
			// A piece that finds no place in 800 tries is skipped, and the list comes back
			// shorter.
			for (int attempt = 0; attempt < 800; attempt++) {
				// s runs from 0.15 to 0.80. x is scaled by the half-width at the chosen z, so
				// points follow the deck's outline.
				double a = rng.nextDouble() * Math.PI * 2, s = 0.15 + 0.65 * rng.nextDouble();
				int z = (int) Math.round(shape.halfLength() * s * Math.cos(a));
				int x = (int) Math.round(shape.halfWidthAt(z) * s * Math.sin(a));
				if (!fits(shape, x, z, radius))
					continue;
				boolean apart = true;
				for (Spot o : out)
					if (Math.hypot(x - o.x, z - o.z) < radius + o.radius + GAP) {
						apart = false;
						break;
					}
				if (apart) {
					out.add(new Spot(x, z, radius, piece));
					break;
				}
			}
		}
		return out;
	}

	/** An island's place, its size and its kind. */
	public record Spot(int x, int z, int radius, int piece) {}
}
