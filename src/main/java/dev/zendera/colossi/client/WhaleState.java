package dev.zendera.colossi.client;

import java.util.HashMap;
import java.util.Map;

/** Per-whale fluke bookkeeping for the render/particle split plus the fluke sign
 *  convention. */
public final class WhaleState {

    /** Sign applied to the recorded fluke angle. */
    public static final double SIGN = 1.0;

    /**
     * Per id: slot 0 holds the tail angle and slot 1 the last tip height. A 0 in slot 1 means no
     * sample yet.
     */
    private static final Map<Integer, double[]> STATE = new HashMap<>();

    private WhaleState() {}

    /** Records a whale's current tail angle in degrees. */
    public static void set(int id, double tailDegrees) {
        // Creating the array here leaves the tip slot at 0, so lastTip still reports NaN.
        STATE.computeIfAbsent(id, k -> new double[2])[0] = tailDegrees;
    }

    /** Current fluke angle with {@link #SIGN} applied; 0 if never set. */
    public static double flukeAngle(int id) {
        double[] s = STATE.get(id);
        return s == null ? 0 : SIGN * s[0];
    }

    /** Last recorded fluke tip height, or NaN before the first sample. */
    public static double lastTip(int id) {
        double[] s = STATE.get(id);
        // A stored tip of exactly 0 reads as no sample, the same as a missing entry.
        return s == null || s[1] == 0 ? Double.NaN : s[1];
    }

    /** Stores this tick's fluke tip height for splash edge detection. */
    public static void setLastTip(int id, double tip) {
        STATE.computeIfAbsent(id, k -> new double[2])[1] = tip;
    }
}
