package dev.zendera.colossi.motion;

/**
 * What counts as the deck for catching a falling passenger, in deck-local offsets (side, forward,
 * height relative to the body): the footprint circle plus a rim margin, a pier tongue off the
 * positive side, and the height window around the floor. Pure and game-free.
 */
public final class CatchMath {
    /** Margin beyond the footprint radius that still counts as deck. */
    public static final double RIM_MARGIN = 1.5;
    /** Pier tongue: reaches this far beyond the footprint radius on the positive side ... */
    public static final double PIER_EXTRA = 11.0;
    /** ... with this half-width along the forward axis. */
    public static final double PIER_HALF = 3.5;
    /** Falls only count from this fall distance on. */
    public static final float MIN_FALL = 4.0F;
    /** Clearance above the deck for an airborne passenger. */
    public static final double AIRBORNE_CLEARANCE = 8.0;

    /** How far below the floor a passenger still counts as on deck. */
    private static final double BELOW = 3.0;
    /** How far above the floor a passenger still counts as on deck. */
    private static final double ABOVE = 18.0;

    private CatchMath() {}

    /** Whether a point is within the catch envelope around a deck: the footprint circle plus rim
     *  margin, or the pier tongue. */
    private static boolean overDeck(double side, double forward, double radius) {
        // The tongue extends only to the positive side. Example: at radius 10 it reaches side 21,
        // with forward within ±3.5.
        return Math.hypot(side, forward) <= radius + RIM_MARGIN
                || (side > 0.0 && side <= radius + PIER_EXTRA && Math.abs(forward) <= PIER_HALF);
    }

    /** Whether a point stands on the deck: over the catch envelope and within the height window
     *  around the floor. */
    public static boolean onDeck(double side, double forward, double yRel, double radius, double floor) {
        // Example: floor 2 accepts yRel from -1 to 20, both inclusive.
        return overDeck(side, forward, radius) && yRel >= floor - BELOW && yRel <= floor + ABOVE;
    }

    /** Whether a passenger fell off the deck: a fall of at least {@link #MIN_FALL} ending more than
     *  {@link #BELOW} under the floor, within reach of the body, and outside the rim margin or past
     *  the radius on the pier side. */
    public static boolean fell(double side, double forward, double yRel, float fallDistance, double radius,
                               double floor, double deckReach) {
        // Short falls, or landings at or above floor - 3, never count; the onDeck window uses the
        // same bound, so the two never overlap.
        if (fallDistance < MIN_FALL || yRel >= floor - BELOW) return false;
        double distance = Math.hypot(side, forward);
        // deckReach bounds how far beyond the radius a fall still counts.
        if (distance > radius + deckReach) return false;
        // On the pier side, anything past the radius within ±3.5 forward counts, even inside the
        // rim margin.
        return distance > radius + RIM_MARGIN
                || (side > 0.0 && side > radius && Math.abs(forward) <= PIER_HALF);
    }

    /** Whether a catch may fire: the last deck moment is within memory, and the cooldown is
     *  over. */
    public static boolean due(long now, long lastOnDeck, int memoryTicks, long cooldownUntil) {
        // Both bounds are inclusive: exactly memoryTicks old, or exactly at cooldownUntil, still
        // fires.
        return now - lastOnDeck <= memoryTicks && now >= cooldownUntil;
    }
}
