package dev.zendera.colossi.ability;

/**
 * Shape and timing math for the breakthrough tunnel.
 */
public final class TunnelMath {

    /**
     * Distance in blocks the cut must be clear before gate() returns one.
     */
    public static final double OPEN_AHEAD = 12.0D;

    private TunnelMath() {
    }

    /**
     * How high the tunnel reaches at {@code side} blocks off the axis.
     *
     * <p>An elliptical arch over {@code base}: the middle reaches {@code height}, the edges drop
     * to {@code base}. {@code height <= base} makes it a plain box of {@code height}.
     *
     * @return the ceiling, or a negative number where the tunnel ends.
     */
    public static double ceiling(double side, int width, int height, int base) {
        double half = width / 2.0D;
        double a = Math.abs(side);
        if (a > half) return -1.0D;
        if (height <= base) return height;
        // Width 6, height 5, base 2 gives 5 on the axis, about 4.6 at side 1.5, and 2 at the edge.
        double t = a / half;
        // The max guards against a tiny negative from rounding near the edge.
        return base + (height - base) * Math.sqrt(Math.max(0.0D, 1.0D - t * t));
    }

    /** The boring runs until its time is up, or while inside rock until the grace ends. */
    public static boolean active(long now, long until, long graceUntil, boolean insideRock) {
        // The grace only extends a run while insideRock holds.
        return now < until || (insideRock && now < graceUntil);
    }

    /** A boring can start only when none is running and the cooldown has passed. */
    public static boolean canStart(long now, long cooldownUntil, boolean boring) {
        return !boring && now >= cooldownUntil;
    }

    /** The clear stretch ahead shrinks by the distance moved, never below zero. */
    public static double openAfterMove(double open, double moved) {
        return Math.max(0.0D, open - moved);
    }

    /** Zero while boring and the cut is not yet open {@link #OPEN_AHEAD} blocks ahead, otherwise one. */
    public static double gate(boolean boring, double open) {
        // Written as !(open >= ...) so a NaN open counts as not open and yields zero.
        return boring && !(open >= OPEN_AHEAD) ? 0.0D : 1.0D;
    }

    /**
     * How long to keep holding after the boring stopped, from the chain length and speed,
     * clamped to 5..45 seconds.
     */
    public static int tailSeconds(double chainLength, double speed) {
        // Speed is floored at 1 to avoid dividing by zero; 60 blocks at 4 per second gives 15, and
        // 200 at 2 gives 100, clamped to 45.
        return (int) Math.max(5, Math.min(45, Math.ceil(chainLength / Math.max(1.0D, speed))));
    }
}
