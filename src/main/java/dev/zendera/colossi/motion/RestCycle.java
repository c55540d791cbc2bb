package dev.zendera.colossi.motion;

import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;

import net.minecraft.class_2487;

/**
 * The rest cycle of one body: it wanders, telegraphs, lowers itself, rests, warns and rises
 * again, in that order. Pure state, ticked by {@link ColossusMotion}.
 */
public final class RestCycle {
    /** How long the telegraph runs before the body lowers. */
    public static final int TELEGRAPH_TICKS = 100;
    /** How long the warning runs before the body rises. */
    public static final int WARNING_TICKS = 100;
    /** The wander between two rests a body takes on its own, ticks. */
    public static final int WANDER_MIN_TICKS = 6000;
    public static final int WANDER_MAX_TICKS = 18000;

    /** Synced by ordinal: WANDERING must stay first. */
    public enum State {
        WANDERING,
        TELEGRAPH,
        LOWERING,
        RESTING,
        WARNING,
        RISING
    }

    /** The edge a tick crossed, if any. */
    public enum Event {
        NONE,
        TELEGRAPH_STARTED,
        /** A rest was asked for where the body may not lie; it keeps wandering. */
        SITE_REJECTED,
        LOWERING_STARTED,
        RESTING_STARTED,
        WARNING_STARTED,
        RISING_STARTED,
        REST_ENDED
    }

    private State state = State.WANDERING;
    private int ticks;
    /** The drawn length of this wander (-1: not drawn yet) and of this rest. */
    private int wanderFor = -1;
    private int restFor;
    private int restMin = 1200;
    private int restMax = 1800;
    private int lowering = 160;
    private int rising = 160;

    public State state() {
        return state;
    }

    public int ticksInState() {
        return ticks;
    }

    /** Everything but wandering holds the body in place. */
    public boolean holdsStill() {
        return state != State.WANDERING;
    }

    /** How far down the body is, 0..1: rising over LOWERING, 1 while resting and warning,
     *  falling over RISING. */
    public double depth() {
        return switch (state) {
            case LOWERING -> Math.min(1.0, ticks / (double) Math.max(1, lowering));
            case RESTING, WARNING -> 1.0;
            case RISING -> Math.max(0.0, 1.0 - ticks / (double) Math.max(1, rising));
            default -> 0.0;
        };
    }

    /** The range a rest lasts, ticks; drawn when resting starts. */
    public void setRestRange(int min, int max) {
        restMin = min;
        restMax = Math.max(min, max);
    }

    /** How long the lowering and the rising take, ticks. */
    public void setSpan(int lowering, int rising) {
        this.lowering = lowering;
        this.rising = rising;
    }

    /**
     * One tick.
     *
     * @param offering    an offering lies at the head: the body stops to take it.
     * @param startRest   a rest is asked for.
     * @param startRise   a rise is asked for; acts only while resting.
     * @param pinned      the rest is pinned: the body stays down whatever is asked.
     * @param autoRest    the body rests and rises on its own timers.
     * @param siteOk      asked once when a rest would start: whether the body may lie here.
     * @param randBetween draws an int in [min, max].
     */
    public Event tick(boolean offering, boolean startRest, boolean startRise, boolean pinned, boolean autoRest,
            BooleanSupplier siteOk, IntBinaryOperator randBetween) {
        ticks++;
        switch (state) {
            case WANDERING -> {
                if (wanderFor < 0) wanderFor = randBetween.applyAsInt(WANDER_MIN_TICKS, WANDER_MAX_TICKS);
                if (!startRest && !offering && !(autoRest && ticks >= wanderFor)) return Event.NONE;
                if (!siteOk.getAsBoolean()) {
                    // The wander timer starts over, so an own rest is tried again only later.
                    ticks = 0;
                    return Event.SITE_REJECTED;
                }
                return enter(State.TELEGRAPH, Event.TELEGRAPH_STARTED);
            }
            case TELEGRAPH -> {
                if (ticks >= TELEGRAPH_TICKS) return enter(State.LOWERING, Event.LOWERING_STARTED);
            }
            case LOWERING -> {
                if (ticks >= lowering) {
                    restFor = randBetween.applyAsInt(restMin, restMax);
                    return enter(State.RESTING, Event.RESTING_STARTED);
                }
            }
            case RESTING -> {
                if (!pinned && (startRise || autoRest && ticks >= restFor)) {
                    return enter(State.WARNING, Event.WARNING_STARTED);
                }
            }
            case WARNING -> {
                if (ticks >= WARNING_TICKS) return enter(State.RISING, Event.RISING_STARTED);
            }
            case RISING -> {
                if (ticks >= rising) {
                    wanderFor = -1;
                    return enter(State.WANDERING, Event.REST_ENDED);
                }
            }
        }
        return Event.NONE;
    }

    private Event enter(State next, Event event) {
        state = next;
        ticks = 0;
        return event;
    }

    /** A rest request stays queued only over a wandering tick on which nothing started. */
    public static boolean requestSurvives(boolean requested, State before, Event event) {
        return requested && before == State.WANDERING && event == Event.NONE;
    }

    public void save(class_2487 tag) {
        tag.method_10569("State", state.ordinal());
        tag.method_10569("Ticks", ticks);
        tag.method_10569("WanderFor", wanderFor);
        tag.method_10569("RestFor", restFor);
        tag.method_10569("Lowering", lowering);
        tag.method_10569("Rising", rising);
    }

    /** An empty tag leaves the body wandering. */
    public void load(class_2487 tag) {
        State[] all = State.values();
        state = all[Math.max(0, Math.min(all.length - 1, tag.method_10550("State")))];
        ticks = tag.method_10550("Ticks");
        wanderFor = tag.method_10545("WanderFor") ? tag.method_10550("WanderFor") : -1;
        restFor = tag.method_10550("RestFor");
        if (tag.method_10545("Lowering")) setSpan(tag.method_10550("Lowering"), tag.method_10550("Rising"));
    }
}
