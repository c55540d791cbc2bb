package dev.zendera.colossi.effects;

/**
 * The bone dome's opacity: faint from inside and up close, fully opaque far
 * away, with a smooth blend in between.
 */
public final class BoneTintMath {
    public static final float INSIDE = 0.25f;
    public static final float NEAR = 0.45f;
    public static final double NEAR_DISTANCE = 50.0;
    public static final double FAR_DISTANCE = 150.0;

    private BoneTintMath() {}

    public static float domeAlpha(double cameraDistance, boolean inside) {
        if (inside) return INSIDE;
        if (cameraDistance <= NEAR_DISTANCE) return NEAR;
        if (cameraDistance >= FAR_DISTANCE) return 1.0f;
        double t = (cameraDistance - NEAR_DISTANCE) / (FAR_DISTANCE - NEAR_DISTANCE);
        // Smoothstep from NEAR to opaque over 50-150 blocks, so at 100 blocks t = 0.5 and the
        // alpha is 0.725.
        return (float) (NEAR + (1.0f - NEAR) * t * t * (3.0 - 2.0 * t));
    }
}
