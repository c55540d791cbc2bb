/*
 * Stores two fixed presets of the nine deck shape values as record constants.
 */
package dev.zendera.colossi.deck;

/**
 * Shape parameters of a deck.
 */
public record DeckStyle(double dome, int shellDepth, int rampStart, int rampDrop, int rampHalfWidth, int helmZ, double relief, double level, boolean sandy) {


    /**
     * Preset with dome 2.0 and relief 1.0, not sandy.
     */
    public static final DeckStyle ZARATAN = new DeckStyle(2.0, 12, 20, 14, 9, 40, 1.0, 0.0, false);

    /**
     * Preset with zero dome and relief, level -1.0, sandy.
     */
    public static final DeckStyle JASCONIUS = new DeckStyle(0.0, 12, 38, 4, 4, 34, 0.0, -1.0, true);
}
