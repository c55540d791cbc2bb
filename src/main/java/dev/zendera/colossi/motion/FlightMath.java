package dev.zendera.colossi.motion;

/** Cruise altitude control: pilot adjustment, clamping under a ceiling, and falling back
 *  to a preset when no altitude was set manually. */
public final class FlightMath {
    public static final double MIN_CRUISE = 14.0;

    public static final double MAX_CRUISE = 140.0;

    /** Blocks per second the cruise altitude changes while adjusting. */
    public static final double RATE = 12.0;

    private FlightMath() {}

    public static double adjust(double cruise, int up, double dt) {
        // Only the sign of up matters, and dt is in seconds. Example: dt 0.05 moves 0.6 blocks,
        // kept within 14..140.
        return Math.max(MIN_CRUISE, Math.min(MAX_CRUISE, cruise + Math.signum((double) up) * RATE * dt));
    }

    /** The cruise altitude, never more than {@code above} and never below {@link #MIN_CRUISE}. */
    public static double clamp(double cruise, double above) {
        // When above is under MIN_CRUISE, MIN_CRUISE wins and the result exceeds above.
        return Math.max(MIN_CRUISE, Math.min(cruise, above));
    }

    /** A manually-set altitude overrides the preset; NaN defers to the preset. */
    public static double pick(double manualCruise, double presetCruise) {
        return Double.isNaN(manualCruise) ? presetCruise : manualCruise;
    }
}
