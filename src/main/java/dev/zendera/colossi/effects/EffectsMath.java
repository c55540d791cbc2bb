package dev.zendera.colossi.effects;

/**
 * Pure presentation feel, MC-free so it can be tested: camera shake and its
 * decay, scaled particle counts, wheel puffs, tunnel rumble and footfalls.
 */
public final class EffectsMath {
    /** The shake is only felt close by: far from a giant, the camera stays still. */
    public static final double SHAKE_RANGE = 110.0;
    /** Per-tick shake multiplier. */
    public static final double DECAY_PER_TICK = 0.86;
    public static final double FOOTFALLS_PER_SECOND = 0.5;
    public static final double CHIPS_PER_TICK = 2.0;

    private EffectsMath() {}

    /** Camera shake intensity in [0,1] at a distance: full on top of the feet, nothing at the range edge. */
    public static double shakeAt(double distance) {
        if (distance >= SHAKE_RANGE) return 0;
        double t = 1.0 - Math.max(0.0, distance) / SHAKE_RANGE;
        // Falls off as t^1.5, so at half range (55 blocks) the shake is about 0.354.
        return t * Math.sqrt(t);
    }

    /** Probabilistic particle count: the whole part plus a roll on the remainder, mean = base * intensity. */
    public static int scaled(double base, double intensity, double roll) {
        double n = Math.max(0.0, base) * Math.max(0.0, intensity);
        int whole = (int) Math.floor(n);
        // Expects a roll in [0,1). For n = 2.3 it returns 3 when the roll is below 0.3, otherwise
        // 2.
        return whole + (roll < (n - whole) ? 1 : 0);
    }

    /** Wheel puffs grow with speed, capped; below a minimum speed there are none. */
    public static double wheelPuffsPerSecond(double speed, double intensity) {
        if (speed < 0.3) return 0;
        // Speed 0.3 gives 0.484 puffs per second. The 1.5 cap is reached near speed 3.93.
        return Math.min(1.5, 0.4 + 0.28 * speed) * Math.max(0.0, intensity);
    }

    /** Tunnel rumble strength in [0,1]. */
    public static double tunnelRumble(double intensity) {
        // Reaches full strength at intensity 4.
        return Math.min(1.0, 0.25 * Math.max(0.0, intensity));
    }

    /**
     * One tick's shake decay, dropping to zero below a small threshold so the
     * camera comes fully to rest.
     */
    public static double decay(double shake) {
        double next = shake * DECAY_PER_TICK;
        // From a full shake of 1.0 the camera is at rest after 36 ticks.
        return next < 0.005 ? 0.0 : next;
    }

    /**
     * A strike's jolt: the current shake or the strike's shake at that
     * distance, whichever is greater, but never above 1.
     */
    public static double hit(double current, double distance, double strength) {
        // Strikes do not add up: only the strongest jolt counts.
        return Math.max(current, Math.min(1.0, shakeAt(distance) * strength));
    }

    /** The shake's side-to-side roll, on a different frequency than the pitch. */
    public static double roll(double shake, double time) {
        // Roll and pitch use different frequencies and a phase offset, so the shake does not trace
        // a single line.
        return shake * 1.4 * Math.sin(time * 1.9);
    }

    /** The shake's fore-aft nod. */
    public static double pitch(double shake, double time) {
        return shake * 0.9 * Math.cos(time * 1.3 + 0.7);
    }

    /**
     * A footfall phase clock: advances at {@link #FOOTFALLS_PER_SECOND} scaled
     * by the animation speed and counts the footfalls; standing still resets
     * the phase.
     */
    public static final class FootfallClock {
        private double phase;
        private int count;

        /**
         * Advances the clock by a number of ticks and returns how many
         * footfalls fell inside.
         */
        public int advance(double animSpeed, double ticks) {
            // Resetting the phase means the next walk waits a whole period before its first
            // footfall.
            if (animSpeed <= 0.05) {
                phase = 0.0;
                return 0;
            }
            // At animation speed 1 this is one footfall every 40 ticks.
            phase += animSpeed * FOOTFALLS_PER_SECOND * ticks / 20.0;
            int steps = 0;
            // The tolerance counts a phase that misses 1.0 only by rounding. The loop lets one
            // large advance report several footfalls.
            while (phase >= 1.0 - 1e-9) {
                phase = Math.max(0.0, phase - 1.0);
                steps++;
                count++;
            }
            return steps;
        }

        public double phase() {
            return phase;
        }

        public int count() {
            return count;
        }
    }
}
