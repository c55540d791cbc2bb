package dev.zendera.colossi.dredge;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the water is, where a hull drops, and when a thing may come back — with never a block.
 *
 * Pure, so it can be tested without a running world.
 */
public final class DredgeMath {
	private DredgeMath() {
	}

	public enum Verdict {
		/** Not yet the time. */
		WAIT,
		/** The moment has come, but the spot is not ready. Ask again, do not commit. */
		POSTPONE,
		/** Give it back. */
		RESTORE,
		/** The block is not ours any longer; let go of it. */
		FORGET
	}

	/** How many blocks stand above the keel, up to the floor top. Never negative. */
	public static int toRemove(double keelY, int floorTop) {
		// For example, a keel at 62.3 with floor top 64 gives 64 - 62 = 2. A keel above the floor
		// gives 0.
		return Math.max(0, floorTop - (int) Math.floor(keelY));
	}

	/** Whether the dig fits within the allowed depth. */
	public static boolean feasible(int toRemove, int maxDepth) {
		return toRemove <= maxDepth;
	}

	/**
	 * A world offset expressed on the hull's own axes, rotated by {@code yawDegrees}: the first value
	 * is sideways, the second forward.
	 */
	public static double[] toLocal(double dx, double dz, float yawDegrees) {
		double a = Math.toRadians(yawDegrees);
		// At yaw 0 this returns (dx, dz) unchanged.
		return new double[] {dx * Math.cos(a) + dz * Math.sin(a), -dx * Math.sin(a) + dz * Math.cos(a)};
	}

	/**
	 * The footprint is an ellipse, widest amidships, spanning {@code zFrom} to {@code zTo} forward and
	 * {@code halfWidth} to either side.
	 */
	public static boolean inFootprint(double side, double forward, double halfWidth, double zFrom, double zTo) {
		double centre = (zFrom + zTo) / 2.0;
		double radius = (zTo - zFrom) / 2.0;
		// A degenerate footprint contains nothing, and this avoids dividing by zero.
		if (halfWidth <= 0.0 || radius <= 0.0) {
			return false;
		}

		double a = side / halfWidth;
		double b = (forward - centre) / radius;
		return a * a + b * b <= 1.0;
	}

	/** Every column of the footprint, sampled on a grid of {@code step}. */
	public static List<double[]> footprint(double halfWidth, double zFrom, double zTo, double step) {
		List<double[]> out = new ArrayList<>();
		int sides = (int) Math.floor(halfWidth / step);
		for (int i = -sides; i <= sides; i++) {
			// The epsilon keeps zTo itself despite rounding drift in the repeated f += step.
			for (double f = zFrom; f <= zTo + 1.0e-9; f += step) {
				if (inFootprint(i * step, f, halfWidth, zFrom, zTo)) {
					out.add(new double[] {i * step, f});
				}
			}
		}

		return out;
	}

	/** When it comes back — in ticks, with jitter so not everything returns at once. */
	public static long restoreAt(long now, int seconds, int jitterSeconds, double random01) {
		// With random01 in [0,1) the offset lies in [-jitter, +jitter] seconds. For example, 60 s,
		// jitter 10 and 0.75 give 65 s = 1300 ticks. If jitter exceeds seconds, the result can
		// fall before now.
		return now + (seconds + Math.round((random01 * 2.0 - 1.0) * jitterSeconds)) * 20L;
	}

	/** What to do with a ledger entry, decided in one place. */
	public static Verdict verdict(boolean due, boolean chunkLoaded, boolean covered, boolean occupied, boolean water,
			boolean supported) {
		// Waiting comes first, so a dry spot is forgotten only once it is due and its chunk is
		// loaded.
		if (!due || !chunkLoaded) {
			return Verdict.WAIT;
		}

		if (!water) {
			return Verdict.FORGET;
		}

		// Restore only where nothing covers or occupies the spot and it is supported.
		return !covered && !occupied && supported ? Verdict.RESTORE : Verdict.POSTPONE;
	}

}
