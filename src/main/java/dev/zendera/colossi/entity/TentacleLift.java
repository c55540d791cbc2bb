/*
 * Runs one colossus's tentacle lift as a small state machine: summon carries a player below the
 * colossus up onto it, and summonDown carries a player from the pier down to the ground beneath
 * it. When no tentacle can reach yet, a single Pending call is stored and the colossus is
 * beckoned, and tick() follows that call while the lift is idle. Once a ride begins, tick() moves
 * through EXTENDING, OFFERED, RIDING and RETRACTING, and each tick pushes the tip to the entity
 * through sync. begin spawns the seat, board mounts the player and builds a CatchSequence, ride
 * advances it and sets the rider down, and beginRetract or finish tear the ride down. scan keeps
 * per-player standing timers and calls summon for anyone who waits still below the colossus.
 */
package dev.zendera.colossi.entity;

import dev.zendera.colossi.ColossiAdvancements;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.deck.AureliaPier;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.dredge.DredgeMath;
import dev.zendera.colossi.motion.CatchMath;
import dev.zendera.colossi.motion.CatchSequence;
import dev.zendera.colossi.motion.GuideState;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.motion.SafeSpotMath;
import dev.zendera.colossi.motion.TentacleCallMath;
import dev.zendera.colossi.motion.TentacleLiftMath;
import dev.zendera.colossi.motion.TentacleReach;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.ownership.OwnershipService;
import dev.zendera.colossi.species.MediumSpec;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2709;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Carries a player on a tentacle, up onto the colossus from below or down
 * from its pier to the ground. The rider sits in an invisible
 * {@link TentacleSeat} for the whole ride.
 *
 * <p>The busy lock keeps one rider per colossus.</p>
 */
public final class TentacleLift {

    /**
     * UP keeps seatAt in world space and DOWN keeps it colossus-local, so seatLocal and seatWorld
     * convert only the other way.
     */
    private enum Mode { UP, DOWN }

    /** Ticks the rider is held at the landing before the tentacle lets go. */
    private static final int SETTLE_TICKS = 12;
    /** Search extents for a safe landing spot. */
    private static final int SPOT_UP = 3;
    private static final int SPOT_DOWN = 3;
    private static final int SPOT_SIDE = 2;
    /** Ticks to wait for a safe landing before returning the rider to the pier. */
    private static final int HOLD_TICKS = 20;
    /**
     * Players farther than this from the colossus are ignored by scan; the check compares squared
     * distances (14400).
     */
    private static final double RANGE = 120.0;
    /**
     * Boarding compares the squared distance to the seat against 36, which is 6 squared.
     */
    private static final double BOARD_RANGE = 6.0;
    /**
     * Minimum game-time gap between refusal messages to one player in scan; Still.noticeAt starts
     * at minus this, so the first refusal at any time from 0 on is told.
     */
    private static final long NOTICE_TICKS = 200L;
    /** Beckon duration, renewed every tick while the lift runs. */
    private static final int BECKON_TICKS = 200;
    private static final int RETRY_TICKS = 20;
    /**
     * An UP call is cancelled once the player is more than 4 blocks (straight-line) from where
     * they called.
     */
    private static final double CALL_MOVE = 4.0;
    /**
     * A DOWN call is cancelled once the player is more than 8 blocks from the pier seat's current
     * world position.
     */
    private static final double CALL_PIER = 8.0;
    /** Sideways bow of the tentacle while it reaches down to the pier. */
    private static final double BULGE = 6.0;

    /**
     * IDLE means no seat and no running ride; tick dispatches on this value.
     */
    private TentacleLiftMath.State state = TentacleLiftMath.State.IDLE;
    /**
     * Per-state counter returned by TentacleLiftMath.tick; while RIDING it is incremented directly
     * instead.
     */
    private int ticks;
    /**
     * Counts ticks after the ride reaches DONE: the first releases the seat's passenger, and
     * SETTLE_TICKS ends the ride.
     */
    private int settle;
    /**
     * Raises the carry chime pitch by 0.06 per chime from 0.8, capped at 1.7; after 15 chimes it
     * stays at 1.7.
     */
    private int chimes;
    /**
     * Ticks a DOWN rider has waited at DONE with no safe landing found.
     */
    private int hold;
    /**
     * NaN until a DOWN landing height is taken; boarding resets it.
     */
    private double lastDownY = Double.NaN;
    private Mode mode = Mode.UP;
    /**
     * Index into the TentacleReach ring; -1 before the first begin.
     */
    private int tentacle = -1;
    /** Body deck half-width, carried for the tentacle roots. */
    private double halfWidth;
    /** Deck floor from the catch spec, for the release point. */
    private double floor;
    /** Seat position: world space for UP, colossus-local for DOWN. */
    private final double[] seatAt = new double[3];
    /** The rendered tip, colossus-local. */
    private final double[] tip = new double[3];
    /** Where the tip starts its reach, and retracts to. */
    private final double[] from = new double[3];
    /**
     * The invisible seat owned by this lift; null whenever no ride is set up, and always removed
     * through discardSeat.
     */
    private TentacleSeat seat;
    /**
     * Looked up by UUID in the server's player list each tick, so a rider who logs out reads as
     * null; null until board succeeds.
     */
    private UUID rider;
    /**
     * Built in board and cleared whenever the ride ends.
     */
    private CatchSequence ride;
    /**
     * Lets enter() fire its sound once, on the tick a phase starts.
     */
    private CatchSequence.Phase lastPhase;
    /**
     * Standing timers for scan, keyed by player UUID; entries are dropped as soon as a player
     * stops qualifying.
     */
    private final Map<UUID, Still> still = new HashMap<>();

    /** A call waiting for the colossus to come within reach. */
    private Pending pending;

    /** How long a player has stood still below the colossus. */
    private static final class Still {
        /**
         * Ticks accumulates scan steps while the player stays within STAND_RADIUS of the anchor x,
         * z.
         */
        int ticks;
        double x;
        double z;
        /**
         * Starts one full notice gap in the past so the first refusal can be told right away.
         */
        long noticeAt = -NOTICE_TICKS;
    }

    /** A queued call not yet answered. */
    private static final class Pending {
        final Mode mode;
        final UUID player;
        /**
         * Game time at which the call lapses, set in queue from the climb gap.
         */
        final long expiresAt;
        /**
         * Where the player stood when calling; UP calls are cancelled when the player moves away
         * from this point.
         */
        final double x;
        final double y;
        final double z;
        /**
         * Set once guideTo has been issued, so a call asks the colossus to steer toward the player
         * at most once.
         */
        boolean guided;

        /**
         * Guided starts false.
         */
        Pending(Mode mode, UUID player, long expiresAt, double x, double y, double z) {
            this.mode = mode;
            this.player = player;
            this.expiresAt = expiresAt;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    public boolean active() {
        return state != TentacleLiftMath.State.IDLE;
    }

    public TentacleLiftMath.State state() {
        return state;
    }

    /** Tells the player why the lift refused. */
    public static void tell(class_3222 player, ColossusEntity e, TentacleLiftMath.Refusal refusal) {
        // NONE produces no message.
        if (refusal == TentacleLiftMath.Refusal.NONE) return;
        // NOT_ALLOWED names the owner; QUEUED maps to the key suffix "waiting"; any other refusal
        // uses its lowercased name, so TOO_HIGH reads "message.colossi.tentacle.too_high".
        final class_2561 text = refusal == TentacleLiftMath.Refusal.NOT_ALLOWED
                ? class_2561.method_43469("message.colossi.tentacle.not_allowed", e.ownership().ownerName())
                : class_2561.method_43471("message.colossi.tentacle."
                + (refusal == TentacleLiftMath.Refusal.QUEUED ? "waiting" : refusal.name().toLowerCase(Locale.ROOT)));
        player.method_7353(text, true);
    }

    /**
     * Among the tentacles that can reach a seat at the player's feet, the one
     * whose root is horizontally nearest, or {@code -1} when none can.
     */
    static int chooseRoot(double side, double feetY, double forward, double halfWidth) {
        // The seat sits one block above the feet, hence the feetY + 1.0 below; only reach is
        // tested in 3D, and the ranking uses horizontal squared distance.
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int k = 0; k < TentacleReach.RING; k++) {
            final double[] root = TentacleReach.root(k, halfWidth);
            final double dx = side - root[0];
            final double dy = (feetY + 1.0) - root[1];
            final double dz = forward - root[2];
            if (!TentacleReach.seatInReach(dx, dy, dz)) continue;
            final double d = dx * dx + dz * dz;
            // A strict less-than keeps the lower ring index on ties; for example, two roots each 3
            // blocks away horizontally resolve to the first one checked.
            if (d < bestDistance) {
                bestDistance = d;
                best = k;
            }
        }
        return best;
    }

    /**
     * Sends a tentacle up to a player below the colossus, or queues the call
     * and beckons when no tentacle reaches them yet.
     */
    public TentacleLiftMath.Refusal summon(class_3218 level, ColossusEntity e, class_3222 p) {
        // A player who is already riding something cannot be lifted.
        if (!e.tentacleLiftSpecies() || p.method_5765()) return TentacleLiftMath.Refusal.NO_TENTACLE;
        // A lift species is expected to have an air medium with a catch spec; the Optional gets
        // throw if not.
        final MediumSpec.Air.Catch spec = e.species().medium().air().get().catchSpec().get();
        final double half = e.species().body().deck().halfWidth();
        // local[0] is the sideways offset and local[1] the forward offset in the colossus's own
        // frame.
        final double[] local = DredgeMath.toLocal(
                p.method_23317() - e.method_23317(), p.method_23321() - e.method_23321(), e.method_36454());
        // Negative when the player stands below the colossus, so -feetY is the drop the tentacle
        // must cover.
        final double feetY = p.method_23318() - e.method_23318();

        final TentacleLiftMath.Refusal r = TentacleLiftMath.check(
                -feetY, e.tentacleBusy(), OwnershipService.canUseLift(e, p));
        // TOO_HIGH falls through so the call can be queued and the colossus beckoned lower.
        if (r != TentacleLiftMath.Refusal.NONE && r != TentacleLiftMath.Refusal.TOO_HIGH)
            return r;
        // One pending caller at a time; a different player gets BUSY while the call stands.
        if (pending != null && !pending.player.equals(p.method_5667()))
            return TentacleLiftMath.Refusal.BUSY;
        // The player must be at least a block below; feet at -0.5 are refused with NO_TENTACLE.
        if (r == TentacleLiftMath.Refusal.NONE && feetY > -1.0)
            return TentacleLiftMath.Refusal.NO_TENTACLE;

        // TOO_HIGH skips the root search, so k stays -1 and the call is queued.
        final int k = r == TentacleLiftMath.Refusal.NONE
                ? chooseRoot(local[0], feetY, local[1], half) : -1;
        if (k >= 0) {
            // UP stores the player's world feet as the seat position.
            begin(level, e, Mode.UP, k, half, spec.floor(),
                    new double[]{p.method_23317(), p.method_23318(), p.method_23321()});
            return TentacleLiftMath.Refusal.NONE;
        }
        // An existing UP call is kept rather than remade, so repeated summons do not push its
        // deadline back; a DOWN call is replaced.
        if (pending == null || pending.mode != Mode.UP)
            queue(level, e, Mode.UP, p, local, half);
        return TentacleLiftMath.Refusal.QUEUED;
    }

    /** Stores a call that times out, and beckons the tentacles toward it. */
    private void queue(
            class_3218 level, ColossusEntity e, Mode mode, class_3222 p, double[] local,
            double half) {
        final double climb = e.species().medium().air().get().climbRate();
        // For DOWN the gap is measured to the ground under the pier; with no ground it falls back
        // to the player's own height.
        final double target = mode == Mode.UP ? p.method_23318() : groundBelowPier(level, e);
        final double gap = Double.isNaN(target)
                ? e.method_23318() - p.method_23318() : e.method_23318() - target;
        // The deadline is now plus a timeout worked out from the vertical gap and the species'
        // climb rate.
        pending = new Pending(mode, p.method_5667(),
                level.method_8510() + TentacleCallMath.callTimeoutTicks(gap, climb),
                p.method_23317(), p.method_23318(), p.method_23321());
        // The beckon height comes from the horizontal distance between the target and its nearest
        // root.
        e.motion().beckon(BECKON_TICKS, TentacleCallMath.beckonHeight(
                horizontalToRoot(mode, local, half)));
    }

    private static double horizontalToRoot(Mode mode, double[] local, double half) {
        // DOWN always measures from the pier's ground point, so the local array passed in is
        // ignored in that mode.
        final double side = mode == Mode.UP ? local[0] : AureliaPier.groundFeet()[0];
        final double forward = mode == Mode.UP ? local[1] : AureliaPier.groundFeet()[2];
        final int k = TentacleReach.nearest(side, forward);
        final double[] root = TentacleReach.root(k, half);
        return Math.hypot(side - root[0], forward - root[2]);
    }

    /** Carries a player from the pier down to the ground below it. */
    public TentacleLiftMath.Refusal summonDown(class_3218 level, ColossusEntity e, class_3222 p) {
        if (!e.tentacleLiftSpecies()) return TentacleLiftMath.Refusal.NO_TENTACLE;
        final MediumSpec.Air.Catch spec = e.species().medium().air().get().catchSpec().get();
        final double half = e.species().body().deck().halfWidth();
        final double[] pier = AureliaPier.seatFeet();
        final double ground = groundBelowPier(level, e);
        final double gap = Double.isNaN(ground) ? 0.0 : e.method_23318() - ground;

        final TentacleLiftMath.Refusal r = TentacleLiftMath.check(
                gap, e.tentacleBusy(), OwnershipService.canUseLift(e, p));
        if (r != TentacleLiftMath.Refusal.NONE && r != TentacleLiftMath.Refusal.TOO_HIGH)
            return r;
        if (pending != null && !pending.player.equals(p.method_5667()))
            return TentacleLiftMath.Refusal.BUSY;
        // Checked after BUSY and the ownership checks, so those refusals take precedence over a
        // missing ground.
        if (Double.isNaN(ground)) return TentacleLiftMath.Refusal.NO_TENTACLE;
        if (r == TentacleLiftMath.Refusal.TOO_HIGH) {
            if (pending == null || pending.mode != Mode.DOWN)
                queue(level, e, Mode.DOWN, p, pier, half);
            return TentacleLiftMath.Refusal.QUEUED;
        }
        // The nearest root to the pier seat is taken without a reach check.
        final int k = TentacleReach.nearest(pier[0], pier[2]);
        begin(level, e, Mode.DOWN, k, half, spec.floor(),
                pier.clone());
        return TentacleLiftMath.Refusal.NONE;
    }

    /** Terrain height under the pier's ground point, {@code NaN} when there is none. */
    private static double groundBelowPier(class_3218 level, ColossusEntity e) {
        // Colossus-local point; index 0 is sideways and index 2 is forward, while index 1 is not
        // used here.
        final double[] out = AureliaPier.groundFeet();
        final double wx = Locomotion.worldX(e.method_23317(), e.method_36454(), out[0], out[2]);
        final double wz = Locomotion.worldZ(e.method_23321(), e.method_36454(), out[0], out[2]);
        return TerrainProbe.height(level, wx, wz);
    }

    /**
     * Order matters: pending is cleared, the tip is parked at its start, any old seat is removed,
     * the new seat is spawned at the seat's world position, and only then does the state become
     * EXTENDING and the entity get synced.
     */
    private void begin(
            class_3218 level, ColossusEntity e, Mode mode, int k, double half, double floorLocal,
            double[] at) {
        this.mode = mode;
        pending = null;
        tentacle = k;
        halfWidth = half;
        floor = floorLocal;
        System.arraycopy(at, 0, seatAt, 0, 3);

        final double[] root = TentacleReach.root(k, half);
        // Start the tip hanging straight below the root.
        from[0] = root[0];
        // One block short of a full straight droop, so the first EXTEND frame is already in reach
        // of the clamp in setTip.
        from[1] = root[1] - TentacleReach.LENGTH + 1.0;
        from[2] = root[2];
        System.arraycopy(from, 0, tip, 0, 3);

        // An old seat is dropped without giving its passengers slow falling.
        discardSeat(false);
        seat = ModEntities.TENTACLE_SEAT.get().method_5883(level);
        // Links the seat to this colossus by UUID.
        seat.colossus = e.method_5667();
        final double[] w = seatWorld(e);
        seat.method_5814(w[0], w[1], w[2]);
        level.method_8649(seat);

        state = TentacleLiftMath.State.EXTENDING;
        ticks = 0;
        settle = 0;
        chimes = 0;
        rider = null;
        ride = null;
        lastPhase = null;
        // Kind 1 marks a lift catch on the entity for as long as the ride runs; finish sets it
        // back to 0.
        e.setCatchKind(1);
        sync(e, CatchSequence.Phase.EXTEND);
        level.method_43128(null, w[0], w[1] + 3.0, w[2], ModSounds.AURELIA_SIGH.get(),
                class_3419.field_15248, 1.5f, 1.2f);
    }

    /** The seat, colossus-local, whichever way round the ride runs. */
    private double[] seatLocal(ColossusEntity e) {
        // Returns a copy so callers cannot change seatAt.
        if (mode == Mode.DOWN) return seatAt.clone();
        // UP converts world to local anew each call, so the target follows the colossus as it
        // turns and moves; y is made relative to the colossus.
        final double[] l = DredgeMath.toLocal(
                seatAt[0] - e.method_23317(), seatAt[2] - e.method_23321(), e.method_36454());
        return new double[]{l[0], seatAt[1] - e.method_23318(), l[1]};
    }

    private double[] seatWorld(ColossusEntity e) {
        // A copy again, so callers cannot change seatAt.
        if (mode == Mode.UP) return seatAt.clone();
        return toWorld(e, seatAt);
    }

    private static double[] toWorld(ColossusEntity e, double[] local) {
        // local[0] is sideways, local[1] up and local[2] forward, matching DredgeMath.toLocal plus
        // height.
        return new double[]{
                Locomotion.worldX(e.method_23317(), e.method_36454(), local[0], local[2]),
                e.method_23318() + local[1],
                Locomotion.worldZ(e.method_23321(), e.method_36454(), local[0], local[2]),
        };
    }

    /** Smooth-step easing: zero velocity at both ends, so nothing pops. */
    private static double smooth(double u) {
        // Clamps to the range [0, 1] first; u = 0.25 gives 0.15625 and u = 0.5 gives 0.5.
        u = Math.max(0.0, Math.min(1.0, u));
        return u * u * (3.0 - 2.0 * u);
    }

    /** Sets the tip, clamped to the tentacle's reach from its root. */
    private void setTip(double x, double y, double z) {
        // The tip is kept within 39.8 blocks of its root; a target 50 blocks straight below the
        // root lands 39.8 below it.
        final double[] root = TentacleReach.root(tentacle, halfWidth);
        double dx = x - root[0];
        double dy = y - root[1];
        double dz = z - root[2];
        final double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        final double max = 39.8;
        if (d > max) {
            x = root[0] + dx / d * max;
            y = root[1] + dy / d * max;
            z = root[2] + dz / d * max;
        }
        tip[0] = x;
        tip[1] = y;
        tip[2] = z;
    }

    private void sync(ColossusEntity e, CatchSequence.Phase phase) {
        // The phase is sent as its ordinal plus one, with the tip narrowed to floats.
        e.setCatch(tentacle, phase.ordinal() + 1,
                (float) tip[0], (float) tip[1], (float) tip[2], rider);
    }

    public void tick(class_3218 level, ColossusEntity e) {
        // While idle, the only work is following a queued call.
        if (state == TentacleLiftMath.State.IDLE) {
            if (pending != null) follow(level, e);
            return;
        }

        // Only lift species have tentacles to run the lift with.
        if (!e.tentacleLiftSpecies()) {
            finish(e);
            return;
        }
        // Keep beckoning for as long as the lift runs.
        e.motion().beckon(BECKON_TICKS);

        // A null rider UUID means nobody has boarded yet.
        final class_3222 p = rider == null
                ? null : level.method_8503().method_3760().method_14602(rider);

        switch (state) {
            case EXTENDING, OFFERED -> waiting(level, e);

            case RIDING -> ride(level, e, p);

            case RETRACTING -> {
                // Each tick the tip covers up to 30% of the remaining way back to its start,
                // scaled by eased progress; at tick 0 it does not move, and it closes in
                // geometrically rather than landing exactly.
                final double s = smooth(ticks / (double) TentacleLiftMath.RETRACT_TICKS) * 0.30;
                setTip(
                        tip[0] + (from[0] - tip[0]) * s,
                        tip[1] + (from[1] - tip[1]) * s,
                        tip[2] + (from[2] - tip[2]) * s);
                final TentacleLiftMath.Step step = TentacleLiftMath.tick(
                        state, ticks, false, false);
                state = step.state();
                ticks = step.ticks();
                // Reaching IDLE tears everything down; until then the entity keeps seeing the
                // EXTEND phase.
                if (state == TentacleLiftMath.State.IDLE) finish(e);
                else sync(e, CatchSequence.Phase.EXTEND);
            }
            default -> {
            }
        }
    }

    /**
     * Follows a queued call: drops it when cancelled or expired, begins the
     * lift once a tentacle can reach the player, and otherwise keeps beckoning.
     */
    private void follow(class_3218 level, ColossusEntity e) {
        // The call is cancelled if the species, player, dimension or riding state no longer fit,
        // or if the colossus's own catcher is busy.
        final Pending c = pending;
        final class_3222 p = level.method_8503().method_3760().method_14602(c.player);
        boolean cancelled = !e.tentacleLiftSpecies()
                || p == null || !p.method_5805() || p.method_37908() != level
                || p.method_5765() || p.method_7325() || e.catcher().active();
        // Guards against a missing species, since cancellation has not been acted on yet.
        final double half = e.species() == null ? 0.0 : e.species().body().deck().halfWidth();
        double[] local = null;
        boolean inReach = false;

        if (!cancelled) {
            if (c.mode == Mode.UP) {
                // UP calls also end when the player glides, flies, or walks more than CALL_MOVE
                // from the calling spot; local is still computed for WAIT.
                cancelled = p.method_6128()
                        || p.method_31549().field_7479
                        || Math.sqrt(p.method_5649(c.x, c.y, c.z)) > CALL_MOVE;
                local = DredgeMath.toLocal(p.method_23317() - e.method_23317(),
                        p.method_23321() - e.method_23321(), e.method_36454());
                final double feetY = p.method_23318() - e.method_23318();
                // The same conditions summon applies: at least a block below, check passes, and
                // some root can reach the seat.
                inReach = !cancelled && feetY <= -1.0
                        && TentacleLiftMath.check(-feetY, e.tentacleBusy(),
                        OwnershipService.canUseLift(e, p)) == TentacleLiftMath.Refusal.NONE
                        && chooseRoot(local[0], feetY, local[1], half) >= 0;
            } else {
                final double[] w = toWorld(e, AureliaPier.seatFeet());
                // DOWN calls end when the player wanders more than CALL_PIER from the pier seat;
                // local stays null in this mode.
                cancelled = Math.sqrt(p.method_5649(w[0], w[1], w[2])) > CALL_PIER;
                final double ground = groundBelowPier(level, e);
                inReach = !cancelled && !Double.isNaN(ground)
                        && TentacleLiftMath.check(e.method_23318() - ground, e.tentacleBusy(),
                        OwnershipService.canUseLift(e, p)) == TentacleLiftMath.Refusal.NONE;
            }
        }
        // Expires on the tick game time reaches the deadline.
        final boolean expired = level.method_8510() >= c.expiresAt;
        // TentacleCallMath.follow decides between dropping the call, starting the ride, or
        // waiting.
        switch (TentacleCallMath.follow(cancelled, expired, inReach)) {
            case DROP -> {
                pending = null;
                // Tell the player only when the call ran out.
                if (expired && !cancelled && p != null)
                    tell(p, e, TentacleLiftMath.Refusal.NO_TENTACLE);
            }
            case BEGIN -> {
                final MediumSpec.Air.Catch spec = e.species().medium()
                        .air().get().catchSpec().get();
                if (c.mode == Mode.UP) {
                    // The root is chosen again from the player's current feet height.
                    final int k = chooseRoot(local[0], p.method_23318() - e.method_23318(), local[1], half);
                    begin(level, e, Mode.UP, k, half, spec.floor(),
                            new double[]{p.method_23317(), p.method_23318(), p.method_23321()});
                    p.method_7353(
                            class_2561.method_43471("message.colossi.tentacle.coming"), true);
                } else {
                    final double[] pier = AureliaPier.seatFeet();
                    final int k = TentacleReach.nearest(pier[0], pier[2]);
                    begin(level, e, Mode.DOWN, k, half, spec.floor(), pier.clone());
                    p.method_7353(
                            class_2561.method_43471("message.colossi.tentacle.coming_down"), true);
                }
            }
            case WAIT -> {
                // DOWN has no local offset; zeros are passed, and horizontalToRoot ignores them in
                // that mode.
                final double[] at = local != null ? local : new double[2];
                final double sideways = horizontalToRoot(c.mode, at, half);
                e.motion().beckon(BECKON_TICKS, TentacleCallMath.beckonHeight(sideways));
                // When even the lowest beckon cannot bring a root within reach, the colossus is
                // asked once to guide toward the player.
                if (c.mode == Mode.UP && !c.guided
                        && !TentacleCallMath.reachableAtMinimum(sideways)) {
                    c.guided = true;
                    e.motion().guideTo(p.method_23317(), p.method_23321(),
                            2.0, GuideState.Purpose.CALL, p.method_5667(), level.method_8510(),
                            1200L);
                }
            }
            default -> {
            }
        }
    }

    /** One tick of reaching out, or of holding the tip under the seat. */
    private void waiting(class_3218 level, ColossusEntity e) {
        // EXTENDING eases from the start point to one block above the seat; DOWN adds a sideways
        // bow of sin(pi * s) * 6, which is 6 at s = 0.5 and 0 at both ends.
        final double[] l = seatLocal(e);
        if (state == TentacleLiftMath.State.EXTENDING) {
            // Ease out of the root; when reaching down to the pier, bow sideways on the way.
            final double s = smooth(ticks / (double) TentacleLiftMath.EXTEND_TICKS);
            final double bulge = mode == Mode.DOWN
                    ? Math.sin(Math.PI * s) * BULGE : 0.0;
            setTip(
                    from[0] + (l[0] - from[0]) * s + bulge,
                    from[1] + (l[1] + 1.0 - from[1]) * s,
                    from[2] + (l[2] - from[2]) * s);
        } else {
            // While OFFERED the tip stays one block above the seat, tracking it as the colossus
            // moves.
            setTip(l[0], l[1] + 1.0, l[2]);
        }

        final double[] w = seatWorld(e);
        // Keeps the seat under the tip every tick, since the colossus keeps moving.
        seat.method_5814(w[0], w[1], w[2]);

        final TentacleLiftMath.Step step = TentacleLiftMath.tick(state, ticks, false, false);
        // When the math moves to RETRACTING, the offer ends through beginRetract rather than by
        // copying the step.
        if (step.state() == TentacleLiftMath.State.RETRACTING) {
            beginRetract(e);
            return;
        }
        // True only on the EXTENDING to OFFERED tick, so the arrival sound plays once.
        final boolean arrived = state == TentacleLiftMath.State.EXTENDING
                && step.state() == TentacleLiftMath.State.OFFERED;
        state = step.state();
        ticks = step.ticks();
        if (arrived) {
            level.method_43128(null, w[0], w[1] + 1.0, w[2], class_3417.field_26980,
                    class_3419.field_15248, 1.2f, 1.5f);
        }
        sync(e, state == TentacleLiftMath.State.OFFERED ? CatchSequence.Phase.OFFER : CatchSequence.Phase.EXTEND);
    }

    /**
     * Removes the seat without slow falling; callers that need the rider kept safe apply safeFall
     * themselves first.
     */
    private void beginRetract(ColossusEntity e) {
        discardSeat(false);
        state = TentacleLiftMath.State.RETRACTING;
        ticks = 0;
        rider = null;
        ride = null;
        sync(e, CatchSequence.Phase.EXTEND);
    }

    /**
     * Full teardown: passengers get slow falling, and the entity's catch and catch kind are
     * cleared.
     */
    private void finish(ColossusEntity e) {
        discardSeat(true);
        state = TentacleLiftMath.State.IDLE;
        ticks = 0;
        rider = null;
        ride = null;
        e.setCatch(-1, 0.0f, 0.0f, 0.0f);
        e.setCatchKind(0);
    }

    private void discardSeat(boolean keepRiderSafe) {
        if (seat == null) return;
        // A teardown mid-ride leaves its rider with slow falling.
        for (var passenger : seat.method_5685()) {
            if (keepRiderSafe && passenger instanceof class_3222 sp) safeFall(sp);
        }
        seat.method_5772();
        seat.method_31472();
        seat = null;
    }

    /** Rider must survive any ending of the ride. */
    private static void safeFall(class_3222 p) {
        // Clears accumulated fall distance and applies a 400-tick effect with particles and icon
        // hidden.
        p.field_6017 = 0.0f;
        p.method_6092(new class_1293(class_1294.field_5906, 400, 0, true, false, false));
    }

    /** A player steps onto the offered seat. */
    public boolean board(class_3218 level, ColossusEntity e, class_3222 p) {
        // Only an offered, empty seat can be boarded, and only by a player not already riding.
        if (state != TentacleLiftMath.State.OFFERED || seat == null || !seat.method_5685().isEmpty()
                || p.method_5765())
            return false;
        // Compared squared against BOARD_RANGE squared.
        if (p.method_5858(seat) > BOARD_RANGE * BOARD_RANGE) return false;
        if (!OwnershipService.canUseLift(e, p)) {
            tell(p, e, TentacleLiftMath.Refusal.NOT_ALLOWED);
            return false;
        }

        final double[] feet = seatLocal(e);
        final double[] root = TentacleReach.root(tentacle, halfWidth);
        if (mode == Mode.UP) {
            // UP runs from the root through the rider's feet to the release point on the deck.
            ride = CatchSequence.boarding(
                    root, feet, TentacleCatch.releasePoint(tentacle, halfWidth, floor));
        } else {
            final double ground = groundBelowPier(level, e);
            // With no ground the player cannot board; the offer stays open.
            if (Double.isNaN(ground)) return false;
            // Aim the descent at a safe landing under the pier's ground point,
            // or at the ground itself when there is none.
            final double[] g = AureliaPier.groundFeet();
            final double[] w = toWorld(e, new double[]{g[0], 0.0, g[2]});
            final double[] spot = downSpot(level, w[0], w[2]);
            // The target height is made relative to the colossus, using the safe spot when one was
            // found.
            ride = CatchSequence.descending(root, feet, new double[]{
                    g[0], (spot != null ? spot[1] : ground) - e.method_23318(), g[2]
            });
        }
        // Reset before mounting so a new ride never inherits the last one's landing state.
        hold = 0;
        lastDownY = Double.NaN;
        // If mounting fails, the built sequence is discarded and the lift stays OFFERED.
        if (!p.method_5873(seat, true)) {
            ride = null;
            return false;
        }
        rider = p.method_5667();
        state = TentacleLiftMath.State.RIDING;
        ticks = 0;
        settle = 0;
        chimes = 0;
        lastPhase = null;
        sync(e, ride.phase());
        return true;
    }

    private void ride(class_3218 level, ColossusEntity e, class_3222 p) {
        final CatchSequence s = ride;
        // gone also becomes true after the first settle tick, because that tick ejects the rider
        // from the seat; at DONE a living rider therefore carries on settling instead of ending
        // the ride.
        final boolean gone = p == null || !p.method_5805() || p.method_5854() != seat;
        // Leaving the seat before the ride is done, or dying, ends the ride.
        if (gone && (s.phase() != CatchSequence.Phase.DONE || p == null || !p.method_5805())) {
            // Only a living rider gets slow falling; then the tentacle retracts.
            if (p != null && p.method_5805()) safeFall(p);
            beginRetract(e);
            return;
        }

        ticks++;
        final double[] l;
        if (p == null) {
            l = seatLocal(e);
        } else {
            final double[] xz = DredgeMath.toLocal(
                    p.method_23317() - e.method_23317(), p.method_23321() - e.method_23321(), e.method_36454());
            l = new double[]{xz[0], p.method_23318() - e.method_23318(), xz[1]};
        }
        // The sequence is fed the rider's actual colossus-local position each tick.
        s.tick(l[0], l[1], l[2]);

        final double[] t = s.tip();
        setTip(t[0], t[1], t[2]);
        final CatchSequence.Phase phase = s.phase();
        sync(e, phase);

        // The sequence's feet position is converted to world space for the seat, sounds and
        // particles.
        final double[] feet = toWorld(e, s.playerFeet());
        if (phase != lastPhase) enter(level, phase, feet);
        lastPhase = phase;

        if (phase != CatchSequence.Phase.DONE) {
            seat.method_5814(feet[0], feet[1], feet[2]);
            level.method_14199(class_2398.field_11207,
                    feet[0], feet[1] + 1.0, feet[2], 1, 0.5, 0.5, 0.5, 0.0);
            // During CARRY a rising chime plays whenever the colossus's tick counter is a multiple
            // of 10.
            if (phase == CatchSequence.Phase.CARRY && e.field_6012 % 10 == 0) {
                level.method_43128(null, feet[0], feet[1], feet[2], class_3417.field_26980,
                        class_3419.field_15248, 1.6f, Math.min(1.7f, 0.8f + 0.06f * chimes++));
            }
            return;
        }

        // A DOWN rider is set down only on a safe landing spot; after
        // HOLD_TICKS without one, the ride returns them to the pier.
        if (mode == Mode.DOWN) {
            final double[] spot = downSpot(level, feet[0], feet[2]);
            if (spot == null) {
                // The rider is held for 20 ticks with no spot (hold goes 0 to 19); on the 21st
                // they are returned to the pier.
                if (hold++ < HOLD_TICKS) {
                    seat.method_5814(feet[0], feet[1], feet[2]);
                    return;
                }
                backToThePier(level, e, p);
                return;
            }
            // The landing snaps to the safe spot's column.
            feet[0] = spot[0];
            feet[2] = spot[2];
            // Once a landing height is taken, the following ones are bounded by it.
            feet[1] = Double.isNaN(lastDownY) ? spot[1]
                    : SafeSpotMath.notLowerThan(lastDownY, spot[1]);
            lastDownY = feet[1];
        }

        // First settle tick: chime, and let the seat go.
        if (settle++ == 0) {
            level.method_43128(null, feet[0], feet[1], feet[2], class_3417.field_26980,
                    class_3419.field_15248, 2.5f, 1.8f);
            if (mode == Mode.UP) {
                level.method_14199(class_2398.field_11207,
                        feet[0], feet[1] + 1.0, feet[2], 18, 0.6, 0.6, 0.6, 0.06);
                // Only upward rides earn the advancement.
                ColossiAdvancements.grant(p, "lift");
            }
            // Ejects the rider; from here on they are placed by teleport each tick instead of by
            // the seat.
            seat.method_5772();
        }

        if (mode == Mode.UP) {
            // Keep an UP rider above the deck floor.
            final double floor = deckFloor(level, e, s.playerFeet());
            // The rider is kept 0.05 above the deck floor when the deck is loaded.
            if (!Double.isNaN(floor)) feet[1] = Math.max(feet[1], floor + 0.05);
        }
        seat.method_5814(feet[0], feet[1], feet[2]);
        // The rider is teleported with zero velocity and fall distance, then briefly held by a
        // 3-tick effect that is renewed each settle tick.
        p.field_13987.method_14360(feet[0], feet[1], feet[2], 0.0f, 0.0f,
                EnumSet.of(class_2709.field_12397, class_2709.field_12401));
        p.method_18799(class_243.field_1353);
        p.field_6017 = 0.0f;
        p.field_6037 = true;
        // Hold the rider in place while settling.
        p.method_6092(new class_1293(class_1294.field_5902, 3, 0, true, false, false));
        // settle reaches 12 on the twelfth settle tick; the hold effect is swapped for a 60-tick
        // one and the tentacle retracts.
        if (settle >= SETTLE_TICKS) {
            p.method_6016(class_1294.field_5902);
            p.method_6092(new class_1293(class_1294.field_5906, 60, 0, true, false, false));
            beginRetract(e);
        }
    }

    /**
     * A safe landing near {@code (x, z)}, searched from the terrain height and
     * then from the surface; {@code null} when there is none.
     */
    private static double[] downSpot(class_3218 level, double x, double z) {
        // Tries from the terrain height first, and from the surface only when that search fails
        // and the surface is higher.
        final double low = TerrainProbe.height(level, x, z);
        final double high = TerrainProbe.surface(level, x, z);
        if (Double.isNaN(low) || Double.isNaN(high)) return null;
        final SafeSpotMath.Spot spot = (dx, dz, y) ->
                TerrainProbe.standable(level, x + dx, y, z + dz);
        Optional<SafeSpotMath.Found> f = SafeSpotMath.find(
                spot, low, SPOT_UP, SPOT_DOWN, SPOT_SIDE);
        if (f.isEmpty() && high > low) f = SafeSpotMath.find(
                spot, high, SPOT_UP, SPOT_DOWN, SPOT_SIDE);
        // Returns the world x, feet height and z of the spot.
        return f.map(v -> new double[]{x + v.dx(), v.feetY(), z + v.dz()}).orElse(null);
    }

    /** No landing below the pier: put the player back on it. */
    private void backToThePier(class_3218 level, ColossusEntity e, class_3222 p) {
        // Lifts the pier seat to just above the deck floor when the deck is loaded, ejects the
        // rider, teleports them there with slow falling, tells them no ground was found, and
        // retracts.
        final double[] pier = AureliaPier.seatFeet();
        final double[] w = toWorld(e, pier);
        final double floor = deckFloor(level, e, pier);
        if (!Double.isNaN(floor)) w[1] = Math.max(w[1], floor + 0.05);
        seat.method_5772();
        p.field_13987.method_14360(w[0], w[1], w[2], 0.0f, 0.0f,
                EnumSet.of(class_2709.field_12397, class_2709.field_12401));
        p.method_18799(class_243.field_1353);
        p.field_6037 = true;
        safeFall(p);
        p.method_7353(class_2561.method_43471("message.colossi.tentacle.no_ground"), true);
        beginRetract(e);
    }

    /**
     * The world-space height just above the deck floor under a colossus-local
     * point; {@code NaN} when the deck is not loaded.
     */
    private static double deckFloor(class_3218 level, ColossusEntity e, double[] local) {
        // NaN when the deck's sublevel cannot be found.
        final ServerSubLevel sub = DeckBuilder.find(level, e.deck().deckId());
        if (sub == null) return Double.NaN;
        final class_2338 c = sub.getPlot().getCenterBlock();
        // One block above the floor level.
        return sub.logicalPose().transformPosition(new class_243(
                c.method_10263() + 0.5 + local[0],
                c.method_10264() + 2 + 1.0,
                c.method_10260() + 0.5 + local[2])).field_1351;
    }

    private void enter(class_3218 level, CatchSequence.Phase phase, double[] at) {
        // Only WRAP and CARRY have an entry sound.
        switch (phase) {
            case WRAP ->
                    level.method_43128(null, at[0], at[1], at[2], class_3417.field_43154,
                            class_3419.field_15248, 2.5f, 0.9f);
            case CARRY ->
                    level.method_43128(null, at[0], at[1], at[2], class_3417.field_14703,
                            class_3419.field_15248, 1.2f, 1.6f);
            default -> {
            }
        }
    }

    /**
     * Summons a tentacle for players who stand still below the colossus while
     * it is nearly stopped, telling them why when it refuses.
     */
    public void scan(class_3218 level, ColossusEntity e, long now, int step) {
        // While the lift cannot run, all standing timers are forgotten.
        if (!e.tentacleLiftSpecies() || state != TentacleLiftMath.State.IDLE || e.tentacleBusy()) {
            still.clear();
            return;
        }
        // Only scan while the colossus is nearly still.
        if (e.motion().speed() > 3.0) {
            // Moving fast pauses scanning; timers are kept only while a call is pending.
            if (pending == null) still.clear();
            return;
        }

        final MediumSpec.Air.Catch spec = e.species().medium().air().get().catchSpec().get();
        final double radius = e.species().body().deck().halfWidth();

        for (class_3222 p : level.method_18456()) {
            // Spectators, flyers, gliders, riders, airborne players and anyone beyond RANGE lose
            // their timer.
            if (p.method_7325() || p.method_31549().field_7479 || p.method_6128()
                    || p.method_5765() || !p.method_24828() || p.method_5858(e) > RANGE * RANGE) {
                still.remove(p.method_5667());
                continue;
            }
            final double[] local = DredgeMath.toLocal(
                    p.method_23317() - e.method_23317(), p.method_23321() - e.method_23321(), e.method_36454());
            final double yRel = p.method_23318() - e.method_23318();
            // Only players below the colossus, within the deck radius and not on the deck.
            if (yRel > -1.0 || Math.hypot(local[0], local[1]) > radius
                    || CatchMath.onDeck(local[0], local[1], yRel, radius, spec.floor())) {
                still.remove(p.method_5667());
                continue;
            }
            // A new timer is anchored at the player's current position.
            final Still st = still.computeIfAbsent(p.method_5667(), id -> {
                final Still created = new Still();
                created.x = p.method_23317();
                created.z = p.method_23321();
                return created;
            });
            // Moving beyond STAND_RADIUS restarts the timer at the new spot.
            if (Math.hypot(p.method_23317() - st.x, p.method_23321() - st.z) > TentacleLiftMath.STAND_RADIUS) {
                st.ticks = 0;
                st.x = p.method_23317();
                st.z = p.method_23321();
                continue;
            }

            // Step is added as-is, since scan is expected to run once every step ticks.
            st.ticks += step;
            if (!TentacleLiftMath.standing(st.ticks)) continue;
            // After a summon attempt the timer drops to 10 rather than 0.
            st.ticks = 10;
            final TentacleLiftMath.Refusal r = summon(level, e, p);
            // QUEUED is also a refusal here, so the "waiting" message shares the same per-player
            // notice gap.
            if (r != TentacleLiftMath.Refusal.NONE && now - st.noticeAt >= NOTICE_TICKS) {
                st.noticeAt = now;
                tell(p, e, r);
            }
            // Stops the pass once a lift begins; the players after this one keep their timers.
            if (r == TentacleLiftMath.Refusal.NONE) return;
        }
    }

    public void drop() {
        // Resets everything, including the pending call and all standing timers; unlike finish, it
        // leaves the entity's catch fields alone.
        discardSeat(true);
        state = TentacleLiftMath.State.IDLE;
        pending = null;
        rider = null;
        ride = null;
        still.clear();
    }
}
