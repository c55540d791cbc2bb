package dev.zendera.colossi.effects;

/**
 * Shared night curve and lantern glow level.
 */
public final class NightMath {

    private NightMath() {}

    /** Distance at which proximity reaches 0. */
    public static final double FAR = 60.0;

    /** Inside this many blocks proximity is 1. */
    public static final double NEAR = 20.0;

    /**
     * The input is clamped first, so each ramp stays flat outside its own window.
     */
    private static double smooth(double x) {
        double y = Math.max(0.0, Math.min(1.0, x));
        return y * y * (3.0 - 2.0 * y);
    }

    /**
     * 0 at day, 1 at deep night, with smooth dusk/dawn ramps (Minecraft
     * day-time: 0 = sunrise, 12000 = sunset, 18000 = midnight).
     */
    public static double nightness(long dayTime) {
        // floorMod keeps negative day times inside [0, 24000).
        double f = Math.floorMod(dayTime, 24000L);

        if (f < 12000.0) return 0.0;
        // The ramps last 1800 ticks. Tick 12900 gives smooth(0.5) = 0.5.
        if (f < 13800.0) return smooth((f - 12000.0) / 1800.0); // dusk
        if (f < 22200.0) return 1.0; // night
        return 1.0 - smooth((f - 22200.0) / 1800.0); // dawn
    }

    /** 1 at close range, 0 beyond FAR blocks away. */
    public static double proximity(double distance) {
        // At 40 blocks proximity is 0.5. At 20 or less it is 1, and at 60 or more it is 0.
        return 1.0 - smooth((distance - NEAR) / (FAR - NEAR));
    }

    /**
     * The shared lantern level: ambient glow that rises at night, the breath
     * cycle, weather flashes and rune surges, plus a player-proximity lift
     * that is half as strong by day as at night. Clamped to [0, 1].
     */
    public static double glow(double night, double proximity,
            double breath, double flash, double surge) {
        // At full night, with no breath, flash or surge and proximity 1, this is 0.72 + 0.28 =
        // 1.0. By day the proximity lift is only 0.14.
        double level = (0.45 + 0.27 * night)
                + 0.16 * breath
                + 0.5 * flash
                + surge
                + 0.28 * proximity * (0.5 + 0.5 * night);
        return Math.max(0.0, Math.min(1.0, level));
    }
}
