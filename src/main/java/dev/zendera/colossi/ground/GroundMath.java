package dev.zendera.colossi.ground;

import dev.zendera.colossi.motion.Locomotion;

/**
 * Height following and speed adjustment for colossi walking over the ground.
 */
public final class GroundMath {

    private GroundMath() {}

    /** how far below the target height the body may lag at most */
    public static final double MAX_SINK = 2.0;
    /** lowest speed factor a heavy colossus is slowed to */
    public static final double MIN_SPEED_SHARE = 0.35;

    /**
     * Next height towards the target. When climbing, the rate is at least
     * the given climb per second (spread over 20 ticks); the result never
     * stays more than {@link #MAX_SINK} below the target.
     */
    public static double follow(double y, double target, double speed, double climbPerSecond) {
        // Climbing uses the faster of the usual height rate and the configured climb spread over
        // 20 ticks; for example, 4 per second gives at least 0.2 per tick.
        double up = Locomotion.heightRate(speed);
        if (target > y) up = Math.max(up, climbPerSecond / 20.0);
        // The floor keeps the body from lagging far behind; with a target of 70, the result is
        // never below 68.
        return Math.max(Locomotion.followHeight(y, target, up), target - MAX_SINK);
    }

    /** A heavy colossus keeps at least {@link #MIN_SPEED_SHARE}; others keep their usual factor. */
    public static double speedFactor(double usual, boolean heavy) {
        // For example, usual 0.2 becomes 0.35 for a heavy colossus, while usual 0.8 stays 0.8.
        return heavy ? Math.max(usual, MIN_SPEED_SHARE) : usual;
    }
}
