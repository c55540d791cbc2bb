package dev.zendera.colossi.motion;

/** Escort positions: two columns either side, staggered by row, with a slow per-escort
 *  sway and bob. */
public final class EscortMath {
    private EscortMath() {}

    /** Position relative to the carrier: x = side offset, y = height, z = forward. */
    public static double[] slot(int index, int count, double deckHalf, double deckY, long gameTime) {
        int row = index / 2;
        // Even indices go left and odd ones right. Each row moves out 5 blocks, so index 3 sits in
        // row 1 at +12.
        double side = (index % 2 == 0 ? -1.0 : 1.0) * (7.0 + 5.0 * row);
        // A ±4 block drift. The per-index phase keeps the escorts out of step with each other.
        double lag = 4.0 * Math.sin(gameTime / 25.0 + index * 1.7);
        double forward = deckHalf + 8.0 + 4.0 * row + lag;
        double y = deckY - 1.8 - 0.8 * Math.sin(gameTime / 17.0 + index);
        return new double[] {side, y, forward};
    }

    /** Whether an escort is too far from its slot. */
    public static boolean tooFar(double distance) {
        // Any distance over 130 blocks counts as too far.
        return distance > 130.0;
    }
}
