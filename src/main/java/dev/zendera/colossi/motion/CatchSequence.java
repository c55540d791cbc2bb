package dev.zendera.colossi.motion;

/** The catch animation for a line hanging from {@code root}: a short windup pulling the tip
 *  back and down, a reach toward the player, a wrap that follows them, then a carry over a
 *  raised apex to the release point. World-space points in, the line's tip out
 *  ({@link #tip()}). */
public final class CatchSequence {
    public static final double REACH_SPEED = 4.5;
    public static final double GRAB_DISTANCE = 1.5;
    public static final double HOLD = 1.0;

    public static final int WINDUP_TICKS = 14;
    public static final int REACH_TICKS = 40;
    public static final int WRAP_TICKS = 16;
    public static final int CARRY_MIN = 90;
    public static final int CARRY_MAX = 130;
    /** Carry pace along the arc, in blocks per tick: the carry's duration scales with its length. */
    private static final double CARRY_PACE = 0.5;
    /** Fractions of the carry: rise to the apex, sway there, then ease down to the end. */
    private static final double LIFT_END = 0.50;
    private static final double HANG_END = 0.62;
    private static final double APEX_OUT = 5.0;
    private static final double APEX_UP = 10.0;
    private static final double SWAY = 0.7;
    /** How far a descending carry's apex rises above the rider's start. */
    public static final double DESCENT_RISE = 4.0;

    /** Where the windup pulls the tip: behind the root, away from the player, and below it. */
    private static final double COCK_BACK = 7.0;
    private static final double COCK_DOWN = 26.0;

    public enum Phase { WINDUP, REACH, WRAP, CARRY, DONE, LOST, EXTEND, OFFER }

    private final double[] root;
    private final double[] end;
    private double[] cocked;
    private final double[] tip;
    private final double[] hanging;

    private Phase phase = Phase.WINDUP;
    private int ticks;
    private int wrapTicks;
    private int carryTicks;
    private int carryTotal;
    private int reachTicks;
    private double[] from;

    private double[] apex;

    /** @param root    the attach point the line hangs from
     *  @param release the feet position where the rider is set down */
    public CatchSequence(double[] root, double[] release) {
        this.root = root.clone();
        // The tip rides one block above the rider's feet, so the release point is stored at tip
        // height. playerFeet undoes this offset.
        this.end = new double[] { release[0], release[1] + 1.0, release[2] };
        // The line starts hanging straight down, 39 blocks below the root. This is just inside the
        // 39.8 reach that clampToReach allows.
        this.hanging = new double[] { root[0], root[1] - TentacleReach.LENGTH + 1.0, root[2] };
        this.tip = hanging.clone();
    }

    /** A catch starting already wrapped around the rider at {@code riderFeet}. */
    public static CatchSequence boarding(double[] root, double[] riderFeet, double[] release) {
        var sequence = new CatchSequence(root, release);
        // Starting in WRAP with wrapTicks at 0 makes the coil ramp from zero. The wrap then runs
        // its full WRAP_TICKS.
        sequence.tip[0] = riderFeet[0];
        sequence.tip[1] = riderFeet[1] + 1.0;
        sequence.tip[2] = riderFeet[2];
        sequence.phase = Phase.WRAP;
        return sequence;
    }

    /** A carry starting at the rider and ending at {@code groundFeet}, over an apex
     *  {@link #DESCENT_RISE} above the rider. */
    public static CatchSequence descending(double[] root, double[] riderFeet, double[] groundFeet) {
        var sequence = new CatchSequence(root, groundFeet);
        sequence.tip[0] = riderFeet[0];
        sequence.tip[1] = riderFeet[1] + 1.0;
        sequence.tip[2] = riderFeet[2];
        sequence.phase = Phase.CARRY;
        sequence.from = sequence.tip.clone();
        // The apex sits radially outward of the rider.
        double distance = Math.max(1.0e-6, Math.hypot(riderFeet[0], riderFeet[2]));
        double out = distance + APEX_OUT;
        sequence.apex = new double[]{ riderFeet[0]/distance * out,
            sequence.from[1] + DESCENT_RISE,
            riderFeet[2]/distance * out };
        sequence.planCarry();
        return sequence;
    }

    public Phase phase() {
        return phase;
    }

    public double[] tip() {
        // A copy is returned, so callers cannot move the tip.
        return tip.clone();
    }

    /** How far the line is coiled, 0..1: ramps up through the wrap, full while carrying. */
    public double coil() {
        return switch (phase) {
            case WRAP -> smooth(wrapTicks / (double) WRAP_TICKS);
            case CARRY, DONE -> 1.0;
            default -> 0.0;
        };
    }

    /** Where the rider stands while held: one block below the tip. */
    public double[] playerFeet() {
        return new double[] { tip[0], tip[1] - 1.0, tip[2] };
    }

    /**
     * Reach and wrap aim one block above the player's feet, matching the tip-to-feet offset.
     */
    public void tick(double playerX, double playerY, double playerZ) {
        switch (phase) {
            case WINDUP -> windup(playerX, playerZ);
            case REACH -> reach(playerX, playerY + 1.0, playerZ);
            case WRAP -> wrap(playerX, playerY + 1.0, playerZ);
            case CARRY -> carry();
            // DONE, LOST, EXTEND and OFFER leave the tip where it is.
            default -> {}
        }
    }

    /**
     * Smoothstep on a value clamped to 0..1. Example: 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private static double smooth(double u) {
        u = Math.max(0.0, Math.min(1.0, u));
        return u * u * (3 - 2 * u);
    }

    private void windup(double playerX, double playerZ) {
        // The cocked point is fixed on the first windup tick from the player's position then. With
        // the player straight above the root, the pull is straight down only.
        if (cocked == null) {
            double dx = playerX - root[0];
            double dz = playerZ - root[2];
            double length = Math.hypot(dx, dz);
            double ux = length < 1.0e-6 ? 0.0 : dx / length;
            double uz = length < 1.0e-6 ? 0.0 : dz / length;
            cocked = new double[] { root[0] - ux * COCK_BACK, root[1] - COCK_DOWN, root[2] - uz * COCK_BACK };
        }
        ticks++;
        // On tick 14 u reaches 1, so the tip lands exactly on the cocked point.
        double u = smooth(ticks / (double) WINDUP_TICKS);
        for (int axis = 0; axis < 3; axis++) {
            tip[axis] = hanging[axis] + (cocked[axis] - hanging[axis]) * u;
        }
        if (ticks >= WINDUP_TICKS) {
            phase = Phase.REACH;
        }
    }

    private void reach(double pointX, double pointY, double pointZ) {
        reachTicks++;
        double dx = pointX - tip[0];
        double dy = pointY - tip[1];
        double dz = pointZ - tip[2];
        double remaining = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The grab test runs before moving, so the tick that switches to WRAP leaves the tip
        // still.
        if (remaining <= GRAB_DISTANCE) {
            phase = Phase.WRAP;
            return;
        }
        // Moves at most REACH_SPEED blocks per tick. Here remaining exceeds GRAB_DISTANCE, so the
        // division is safe.
        double step = Math.min(REACH_SPEED, remaining) / remaining;
        tip[0] += dx * step;
        tip[1] += dy * step;
        tip[2] += dz * step;
        clampToReach();
        // After 40 reach ticks the tip is lost even if this tick's move came within grab distance.
        // The grab is only tested at the start of a tick.
        if (reachTicks >= REACH_TICKS) {
            phase = Phase.LOST;
        }
    }

    private void wrap(double pointX, double pointY, double pointZ) {
        wrapTicks++;
        double dx = pointX - tip[0];
        double dy = pointY - tip[1];
        double dz = pointZ - tip[2];
        double remaining = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // This follows the player at up to REACH_SPEED per tick. A zero gap gives no step,
        // avoiding division by zero.
        double step = remaining <= 1.0e-6 ? 0.0 : Math.min(remaining, REACH_SPEED) / remaining;
        tip[0] += dx * step;
        tip[1] += dy * step;
        tip[2] += dz * step;
        clampToReach();
        // The wrap lasts exactly WRAP_TICKS whatever the distance, since coil() ramps on the same
        // counter.
        if (wrapTicks >= WRAP_TICKS) {
            startCarry();
        }
    }

    private void startCarry() {
        phase = Phase.CARRY;
        from = tip.clone();
        // The apex sits radially outward of the release point and above both ends.
        double distance = Math.max(1.0e-6, Math.hypot(end[0], end[2]));
        double outside = distance + APEX_OUT;
        apex = new double[]{ end[0]/distance * outside,
            Math.max(from[1], end[1]) + APEX_UP,
            end[2]/distance * outside };
        planCarry();
    }

    /** The carry runs at a fixed pace, clamped between {@link #CARRY_MIN} and
     *  {@link #CARRY_MAX} ticks. */
    private void planCarry() {
        double arc = distance(from, apex) + distance(apex, end);
        // Example: an arc of 60 blocks takes ceil(60 / 0.5) = 120 ticks. An arc of 30 is raised to
        // 90 ticks and one of 80 is cut to 130.
        carryTotal = (int) Math.max(CARRY_MIN, Math.min(CARRY_MAX, Math.ceil(arc / CARRY_PACE)));
    }

    private static double distance(double[] a, double[] b) {
        return Math.sqrt((a[0]-b[0])*(a[0]-b[0]) + (a[1]-b[1])*(a[1]-b[1])
            + (a[2]-b[2])*(a[2]-b[2]));
    }

    private void carry() {
        carryTicks++;
        double u = Math.min(1.0, carryTicks / (double) carryTotal);
        if (u < LIFT_END) {
            double k = u / LIFT_END;
            // A cubic ease-out from the start point to the apex over the first half of the carry.
            double eased = 1 - (1 - k) * (1 - k) * (1 - k);
            for (int axis = 0; axis < 3; axis++) {
                tip[axis] = from[axis] + (apex[axis] - from[axis]) * eased;
            }
        } else if (u < HANG_END) {
            // The sway fills 12% of the carry. It makes one sideways cycle across the outward
            // direction and two vertical cycles of amplitude 0.35. It starts and ends on the apex,
            // so it joins both neighbouring stretches without a jump.
            double s = (u - LIFT_END) / (HANG_END - LIFT_END);
            double swayPhase = Math.PI * 2 * s;
            double cx = apex[0], cz = apex[2];
            double outward = Math.max(1.0e-6, Math.hypot(cx, cz));
            double ox = cx / outward, oz = cz / outward;
            double swing = SWAY * Math.sin(swayPhase);
            tip[0] = apex[0] + oz * swing;
            tip[1] = apex[1] + SWAY * 0.5 * Math.sin(swayPhase * 2);
            tip[2] = apex[2] - ox * swing;
        } else {
            double eased = smooth((u - HANG_END) / (1.0 - HANG_END));
            for (int axis = 0; axis < 3; axis++) {
                tip[axis] = apex[axis] + (end[axis] - apex[axis]) * eased;
            }
        }
        clampToReach();
        if (carryTicks >= carryTotal) {
            // The last tick puts the tip exactly on the release point.
            System.arraycopy(end, 0, tip, 0, 3);
            phase = Phase.DONE;
        }
    }

    /** Keeps the tip just short of the line's full length from the root. */
    private void clampToReach() {
        double dx = tip[0] - root[0];
        double dy = tip[1] - root[1];
        double dz = tip[2] - root[2];
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Points further than 39.8 from the root are pulled back along the same direction.
        double max = 39.8;
        if (dist > max) {
            tip[0] = root[0] + dx / dist * max;
            tip[1] = root[1] + dy / dist * max;
            tip[2] = root[2] + dz / dist * max;
        }
    }
}
