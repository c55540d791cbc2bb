/*
 * Pure lift arithmetic with no shared state, used by LiftLink. It moves the cabin offset toward a
 * target at a fixed step per tick and runs the four-state cycle: waiting below follows the ground,
 * rising reaches 0, waiting above counts down, and lowering returns to the ground. It also maps
 * lever presses to states and tests whether a point lies in the cabin box in the colossus's turned
 * frame.
 */
package dev.zendera.colossi.lift;

public final class LiftMath {
    private LiftMath() {
    }

    public enum State {
        WAITING_BELOW,
        RISING,
        WAITING_ABOVE,
        LOWERING
    }

    /**
     * Blocks per second at which a cabin waiting below follows a changing ground level; times
     * TICK_SECONDS this is 0.2 blocks per tick.
     */
    public static final double FOLLOW_RATE = 4.0;

    public static final double GROUND_CLEARANCE = 1.0;

    public static final double TICK_SECONDS = 0.05;

    /**
     * Steps at most maxStep toward target and snaps onto it exactly when within reach, which makes
     * the equality checks in tick() reliable. For example, approach(-3.0, 0, 0.2) gives -2.8, and
     * approach(-0.15, 0, 0.2) gives 0.
     */
    public static double approach(double value, double target, double maxStep) {
        if (Math.abs(target - value) <= maxStep + 1.0e-9) {
            return target;
        }
        return value + Math.copySign(maxStep, target - value);
    }

    /**
     * Offset that leaves the cabin floor one block above the ground, clamped so it never goes
     * above the top. For example, ground 60, carrier 70 and dock 5 give 61 - 75 = -14.
     */
    public static double groundOffset(double groundTop, double carrierY, double dockY) {
        return Math.min(0, groundTop + GROUND_CLEARANCE - (carrierY + dockY));
    }

    public record Step(State state, double offset, int waitTicks) {
    }

    public static Step tick(State state, double offset, int waitTicks, double groundOffset, boolean occupied,
                            double speed, int waitMaxTicks) {
        switch (state) {
            case WAITING_BELOW -> {
                return new Step(state, approach(offset, groundOffset, FOLLOW_RATE * TICK_SECONDS), 0);
            }
            case RISING -> {
                double next = approach(offset, 0.0, speed * TICK_SECONDS);
                return next == 0.0 ? new Step(State.WAITING_ABOVE, 0.0, 0) : new Step(state, next, 0);
            }
            case WAITING_ABOVE -> {
                // Waiting ticks count only while nobody is in the cabin; a rider resets the count
                // to 0, so the cabin stays at the top as long as it is occupied.
                int waited = occupied ? 0 : waitTicks + 1;
                return waited >= waitMaxTicks ? new Step(State.LOWERING, 0.0, 0) : new Step(state, 0.0, waited);
            }
            // Reached only by LOWERING. It moves toward the ground offset at the lift speed and
            // switches to WAITING_BELOW on exact arrival.
            default -> {
                double next = approach(offset, groundOffset, speed * TICK_SECONDS);
                return next == groundOffset ? new Step(State.WAITING_BELOW, next, 0) : new Step(state, next, 0);
            }
        }
    }

    public static State ride(State state) {
        return switch (state) {
            case WAITING_BELOW -> State.RISING;
            case WAITING_ABOVE -> State.LOWERING;
            default -> state;
        };
    }

    public static State call(State state, boolean occupied) {
        return switch (state) {
            case WAITING_BELOW -> State.RISING;
            case WAITING_ABOVE -> occupied ? state : State.LOWERING;
            default -> state;
        };
    }

    /**
     * carrierX and carrierZ turn a world-space offset by modelYaw into the colossus's own frame.
     * For example, at yaw 90 they give x' = z and z' = -x.
     */
    public static double carrierX(double offsetX, double offsetZ, float modelYaw) {
        double r = Math.toRadians(modelYaw);
        return offsetX * Math.cos(r) + offsetZ * Math.sin(r);
    }

    public static double carrierZ(double offsetX, double offsetZ, float modelYaw) {
        double r = Math.toRadians(modelYaw);
        return -offsetX * Math.sin(r) + offsetZ * Math.cos(r);
    }

    public static boolean inCabin(double px, double py, double pz, float modelYaw,
                                  double dockX, double dockY, double dockZ, double rise,
                                  double halfSize, double height) {
        double lx = carrierX(px, pz, modelYaw);
        double lz = carrierZ(px, pz, modelYaw);
        // Height of the point above the cabin floor at dockY + rise; the box runs from half a
        // block below the floor up to height.
        double up = py - (dockY + rise);
        return Math.abs(lx - dockX) <= halfSize && Math.abs(lz - dockZ) <= halfSize && up >= -0.5 && up <= height;
    }
}
