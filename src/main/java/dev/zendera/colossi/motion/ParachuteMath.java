package dev.zendera.colossi.motion;

/** When a parachute opens and closes, pure. */
public final class ParachuteMath {
    /** The fall after which a parachute opens by itself, blocks. */
    public static final float AUTO_FALL = 12.0F;

    private ParachuteMath() {}

    /** An open parachute closes on the ground or in water. */
    public static boolean endsNow(boolean onGround, boolean inWater) {
        return onGround || inWater;
    }

    /** Opens by itself after a fall of {@link #AUTO_FALL} blocks, while still falling. */
    public static boolean shouldAutoDeploy(float fallDistance, double vy) {
        return fallDistance >= AUTO_FALL && vy < 0.0;
    }

    /** Only a player falling through the air, not flying, may open one. */
    public static boolean canDeploy(boolean onGround, boolean inWater, boolean flying, double vy) {
        return !onGround && !inWater && !flying && vy < 0.0;
    }
}
