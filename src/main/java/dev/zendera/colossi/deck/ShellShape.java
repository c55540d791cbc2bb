package dev.zendera.colossi.deck;

import dev.zendera.colossi.species.DeckShape;

/**
 * Static facade over a single {@link DeckShape} for callers that only need
 * the shell shape.
 */
public final class ShellShape {

    public static final double HALF_LENGTH = 52.0;
    public static final double HALF_WIDTH = 38.5;
    public static final double EGG = 0.12;

    private ShellShape() {}

    /**
     * Every caller shares one DeckShape built from these three constants. The seed is the only
     * per-call input, so changing a constant changes every shell.
     */
    private static final DeckShape SHAPE = new DeckShape(HALF_LENGTH, HALF_WIDTH, EGG);

    public static double halfWidthAt(final double z) {
        return SHAPE.halfWidthAt(z);
    }

    public static double radius(final double x, final double z) {
        return SHAPE.radius(x, z);
    }

    public static double edgeFactor(final double ax, final double az, final long seed) {
        return SHAPE.edgeFactor(ax, az, seed);
    }

    /** Is deck cell (x,z) inside the shell? */
    public static boolean inside(final int x, final int z, final long seed) {
        return SHAPE.inside(x, z, seed);
    }

    public static double tailEdge(final long seed) {
        return SHAPE.tailEdge(seed);
    }
}
