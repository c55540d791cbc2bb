package dev.zendera.colossi.motion;

/** A proposed landing point, valid for {@link #TICKS} and confirmed from within
 *  {@link #CONFIRM_RADIUS} of it. Pure value object. */
public record LandingProposal(double x, double z, long at) {
    public static final long TICKS = 600L;
    public static final double CONFIRM_RADIUS = 12.0;

    public boolean expired(long gameTime) {
        // A proposal is still live at exactly 600 ticks, which is 30 seconds at 20 ticks per
        // second.
        return gameTime - at > TICKS;
    }

    /** Confirmed from within the radius while the proposal is live. */
    public boolean confirms(long gameTime, double hullX, double hullZ) {
        // The radius is inclusive, and an expired proposal never confirms.
        return !expired(gameTime) && Math.hypot(hullX - x, hullZ - z) <= CONFIRM_RADIUS;
    }
}
