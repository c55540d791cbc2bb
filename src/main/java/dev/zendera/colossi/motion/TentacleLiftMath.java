package dev.zendera.colossi.motion;

/**
 * The sky ride, pure: whether a passenger may be lifted, and the state machine that drives one
 * lift. The tentacle extends, offers its seat, carries a seated rider, and retracts once the
 * rider is gone or nobody boards in time.
 */
public final class TentacleLiftMath {
    /** Ticks the tentacle takes to extend. */
    public static final int EXTEND_TICKS = 30;

    /** How long the seat is offered after extension before the tentacle retracts. */
    public static final int OFFER_TICKS = 400;
    public static final int RETRACT_TICKS = 20;

    /**
     * How long the car must have stood, inside {@link #STAND_RADIUS} of the spot it asked for,
     * before a rider may step on.
     */
    public static final int STAND_TICKS = 30;

    /** What passes for still. */
    public static final double STAND_RADIUS = 0.25;

    public enum State {
        IDLE, EXTENDING, OFFERED, RIDING, RETRACTING
    }

    public enum Refusal {
        NONE, TOO_HIGH, BUSY, NOT_ALLOWED, NO_TENTACLE, QUEUED
    }

    /**
     * Whether a lift may start: permission first, then whether the lift is busy, then reach.
     */
    public static Refusal check(double gap, boolean busy, boolean allowed) {
        // The order matters: a disallowed request reports NOT_ALLOWED even when busy or out of
        // reach.
        if (!allowed) return Refusal.NOT_ALLOWED;
        if (busy) return Refusal.BUSY;
        // A gap of exactly 38.5 still passes.
        if (gap > TentacleReach.LENGTH - TentacleReach.SEAT_MARGIN) return Refusal.TOO_HIGH;
        return Refusal.NONE;
    }

    /**
     * Whether the car has stood {@link #STAND_TICKS} and may be boarded. The timer is the
     * controller's.
     */
    public static boolean standing(int stillTicks) {
        return stillTicks >= STAND_TICKS;
    }

    /**
     * release is true only on the tick a state moves into RETRACTING.
     */
    public record Step(State state, int ticks, boolean release) {}

    /**
     * Advance one tick of the lift phase. A returned step with {@code release} set lets go and
     * sends the tentacle home this tick.
     *
     * @param riderSeated a passenger is seated in the offered seat.
     * @param riderGone   the seated passenger is gone.
     */
    public static Step tick(State state, int ticks, boolean riderSeated, boolean riderGone) {
        return switch (state) {
            // The count is checked before it is incremented, so from 0 this state lasts 31 calls.
            case EXTENDING -> ticks >= EXTEND_TICKS ? new Step(State.OFFERED, 0, false)
                    : new Step(state, ticks + 1, false);
            case OFFERED -> {
                // A seated rider is checked before the timeout, so boarding on the last offered
                // tick still starts the ride.
                if (riderSeated) yield new Step(State.RIDING, 0, false);
                // Nobody stepped on before the offer ran out
                if (ticks >= OFFER_TICKS) yield new Step(State.RETRACTING, 0, true);
                yield new Step(state, ticks + 1, false);
            }
            // The ride ends when the seated passenger is gone
            case RIDING -> riderGone ? new Step(State.RETRACTING, 0, true)
                    : new Step(state, ticks + 1, false);
            // No release here; it was already given on entering RETRACTING.
            case RETRACTING -> ticks >= RETRACT_TICKS ? new Step(State.IDLE, 0, false)
                    : new Step(state, ticks + 1, false);
            // tick never leaves IDLE; starting a lift has to set EXTENDING from outside.
            case IDLE -> new Step(State.IDLE, 0, false);
        };
    }
}
