package dev.zendera.colossi.effects;

/**
 * Ground shadow of a flying colossus: strength and radius by altitude.
 */
public final class ShadowMath {
    private ShadowMath() {}

    /** Rises up to 50 blocks of altitude, fades again above 60 and is gone
     * at 150; scaled by day brightness, at most 0.5. */
    public static double strength(double altitude, double dayBrightness) {
        if (altitude <= 0.0 || altitude >= 150.0) return 0.0;

        double rise = Math.min(1.0, altitude / 50.0);
        // The fade starts above 60 blocks. At 100 blocks, fall is 50/90 ≈ 0.56, giving 0.28 at
        // full brightness.
        double fall = Math.min(1.0, (150.0 - altitude) / 90.0);
        return 0.50 * Math.min(rise, fall) * Math.max(0.0, Math.min(1.0, dayBrightness));
    }

    /** The shadow widens by up to 40% as altitude climbs to 120 blocks. */
    public static double radius(double altitude, double deckRadius) {
        // Negative altitude counts as 0. At 60 blocks the radius is 1.2 times deckRadius.
        return deckRadius * (1.0 + 0.4 * Math.min(1.0, Math.max(0.0, altitude) / 120.0));
    }
}
