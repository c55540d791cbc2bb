package dev.zendera.colossi.species;

/**
 * Zaratan's foot and head offsets, in blocks.
 */
public final class BodyShape {
    /**
     * Body.ZARATAN builds its head and camera points from HEAD_UP and HEAD_FORWARD.
     */
    public static final double FOOT_SIDE = 16;
    public static final double FOOT_FORWARD = 22;
    public static final double HEAD_FORWARD = 89;
    public static final double HEAD_UP = 6;

    private BodyShape() {}
}
