/*
 * Drives a colossus on the server, with tick called once per game tick. Each tick first runs the
 * dredger, breakthrough and contact-heat systems and re-probes the ground ahead every
 * PROBE_INTERVAL ticks. It then walks a priority chain in which the rest cycle, the anchor, a
 * breach and a travel guide can each take the tick before the drift, steered, parked or wander
 * branch runs. Each movement branch settles a yaw and a speed in blocks per second and hands both
 * to advance, which moves the body along that yaw and eases its height toward the probed target
 * plus bob, with breach lift and hop layered on top. Key handlers and setters called from outside
 * only record intent in fields such as helm input, rest and rise requests, guide, proposal, anchor
 * and breach counter, and the next tick reads them. save and load persist a subset of that state
 * under a "Motion" compound.
 */
package dev.zendera.colossi.motion;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.ModTags;
import dev.zendera.colossi.ability.Breakthrough;
import dev.zendera.colossi.ability.BreakthroughState;
import dev.zendera.colossi.chain.ChainMath;
import dev.zendera.colossi.crush.Crusher;
import dev.zendera.colossi.dredge.DredgeMath;
import dev.zendera.colossi.dredge.Dredger;
import dev.zendera.colossi.eat.ContactHeat;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.ground.GroundMath;
import dev.zendera.colossi.ground.GroundRules;
import dev.zendera.colossi.ground.Leveler;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import java.util.Locale;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1542;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * Server-side movement of a colossus. Each tick [speed] ramps toward the cap
 * for the current mode and the body turns its forward axis toward the wanted
 * heading; displacement always follows the body's own heading, so sideways
 * motion never occurs.
 *
 * The ground ahead is probed every {@link #PROBE_INTERVAL} ticks and the body
 * height is eased toward the probed target.
 */
public final class ColossusMotion {

    /**
     * Countdown length for probeTicks; probe re-reads targetY, blocked and the offering only when
     * the counter runs out, so those values can be up to this many ticks old.
     */
    private static final int PROBE_INTERVAL = 10;
    /**
     * Extra distance, added to the footprint radius, at which aheadInsideBorder tests the point
     * ahead against the world border.
     */
    private static final double LOOKAHEAD = 16.0;
    /**
     * Bounds of the wander heading timer; wander draws TURN_MIN_TICKS + nextInt(TURN_MAX_TICKS -
     * TURN_MIN_TICKS + 1), an inclusive range of 600 to 1800 ticks.
     */
    private static final int TURN_MIN_TICKS = 600;   // 30 s
    private static final int TURN_MAX_TICKS = 1800;  // 90 s
    /**
     * Half-width of the heading scatter in degrees: a redraw shifts targetYaw by a uniform amount
     * within about plus or minus 120 degrees.
     */
    private static final float TURN_SPREAD = 120f;
    /**
     * Each ramp multiplies this by 0.05 for one tick, so speed climbs by 0.025 blocks/s per tick;
     * braking doubles that step, and the stop paths use 0.1, which is 0.05 per tick.
     */
    private static final double ACCELERATION = 0.5;  // blocks/s²

    /** Search radius for an offering around the head. */
    private static final double OFFERING_RADIUS = 8.0;

    /**
     * Current forward speed in blocks per second; advance moves speed / 20 blocks per tick along
     * the yaw.
     */
    private double speed;
    /**
     * Heading the wander branch turns toward; it only counts while haveTargetYaw is true, and
     * clearing that flag makes wander restart from the present yaw with a fresh timer.
     */
    private float targetYaw;
    private boolean haveTargetYaw;
    /**
     * Ticks left before wander redraws targetYaw; the border, stuck and avoidance rules raise it
     * with Math.max so that a forced heading is held for a while.
     */
    private int turnTicks;
    /** Self-Breakthrough state, server-written. */
    private final dev.zendera.colossi.ability.BreakthroughState bt =
            new dev.zendera.colossi.ability.BreakthroughState();

    /**
     * Counter fed to StuckMath on each wander tick; once StuckMath.fires accepts it, the body
     * turns toward the lower side and the counter restarts at zero.
     */
    private int stuckTicks;
    private boolean frozen;
    private boolean parked;
    /**
     * Shared throttle stamp for the wander scan (every 40 ticks), the sea drift scan (every 20)
     * and the helm warning (every 100); any one of them resets it for the others. Starting at
     * -1000 lets the first scan run at once.
     */
    private long lastAvoidScan = -1000L;
    /** Speed fraction from the weather. */
    private double weatherScale = 1.0;
    /**
     * Second speed fraction, clamped like the weather one; speedScale multiplies the two, so 0.5
     * weather and 0.4 lift give 0.2 of the species speed.
     */
    private double liftScale = 1.0;
    /**
     * Game tick of the last helm packet; Steering.mode measures the gap from it to choose steered,
     * coasting or wander. -1 means no input yet, and load resets it so that stored input is not
     * taken as live.
     */
    private long helmTick = -1L;
    private float helmForward;
    private float helmStrafe;
    /**
     * Turn rate in degrees per second built up by helm strafe; the guided, hover, wander and
     * resting paths ease it back toward zero by 1 per tick.
     */
    private double steerTurn;
    /**
     * Tick of the last helm jump; tick treats it as pressed while it lies within
     * Steering.LIVE_TICKS of now and sets it back to -1 after that tick's rest logic.
     */
    private long jumpTick = -1L;
    private UUID helmPlayer;
    private final RestCycle rest = new RestCycle();
    /**
     * Height at which lowering began; together with restDrop it sets the resting height restBaseY
     * - restDrop * rest.depth().
     */
    private double restBaseY;
    private double restDrop;
    /**
     * Set once a rest range exists, from setRestTicks or from tick using the species seconds, so
     * tick does not overwrite a range supplied from outside.
     */
    private boolean restRangeSet;
    /**
     * Queued request read by the rest cycle in tick; RestCycle.requestSurvives decides whether it
     * stays queued after each tick.
     */
    private boolean restRequested;
    /**
     * Queued rise; tick clears it in the states where a rise cannot apply.
     */
    private boolean riseRequested;
    /**
     * A pinned rest refuses requestRise; only forceRise or setRestPinned(false) lift the pin.
     */
    private boolean restPinned;
    /**
     * Owner hold that stops flight drift in hover; sea drift ignores it.
     */
    private boolean driftHold;
    /**
     * Grid target that lineUp eases toward; null when not aligning, and holdStill drops it as soon
     * as the rest state leaves RESTING.
     */
    private AlignMath.Target align;
    /**
     * Result of the last rest-site check made inside rest.tick; LOWERING_STARTED reads its restY
     * to size the drop.
     */
    private RestSite.Site lastSite = new RestSite.Site(false, Double.NaN, "");
    /**
     * UUID of an offering item found near the head by the last probe; probe clears it on every run
     * and eatOffering clears it after taking one item.
     */
    private UUID offering;
    private int probeTicks;
    /** Sampled target height ahead. */
    private double targetY = Double.NaN;
    /**
     * Vertical bob from the medium, recomputed every tick and added to targetY wherever the body
     * follows the target height.
     */
    private double bob;
    /** True when walking is suppressed by an obstacle ahead. */
    private boolean blocked;

    public double speed() { return speed; }

    /**
     * Current rest sinking: the full drop scaled by the rest cycle's depth, for example a drop of
     * 12 at depth 0.25 gives 3.
     */
    public double restSink() { return restDrop * rest.depth(); }

    /** Weather speed fraction, clamped to 0.1..1. */
    public void setWeatherScale(double scale) {
        // For example 1.5 becomes 1.0 and 0.02 becomes 0.1, so weather alone can slow the body to
        // a tenth of its speed but cannot stop it.
        this.weatherScale = Math.max(0.1, Math.min(1.0, scale)); }
    /**
     * Same 0.1..1 clamp as the weather fraction.
     */
    public void setLiftScale(double scale) {
        this.liftScale = Math.max(0.1, Math.min(1.0, scale)); }
    private double speedScale() { return weatherScale * liftScale; }
    /** Owner parking: suppresses unprompted motion. */
    public void setParked(boolean parked) { this.parked = parked; }

    /** Air cruise preset: -1 = none, 0..8 = a preset. */
    private int airPreset = -1;

    public int airPreset() { return airPreset; }

    public void setAirPreset(int preset) {
        // Values outside -1..8 are clamped, so 12 becomes 8; clearing manualCruise makes cruise()
        // fall back to the chosen preset.
        airPreset = Math.max(-1, Math.min(8, preset));
        manualCruise = Double.NaN;
    }

    /** Manual cruise height: NaN = use the preset. */
    private double manualCruise = Double.NaN;
    /**
     * Sign of the last climb input (-1, 0 or 1); it is acted on only while climbTick lies within
     * Steering.LIVE_TICKS of now, and the -100 start keeps it from counting as live on the first
     * ticks.
     */
    private int climbDir;
    private long climbTick = -100L;
    /**
     * Remaining ticks of the current beckon, counted down once per tick; while it is above zero,
     * cruise() caps the height at beckonHeight.
     */
    private int beckonTicks;

    public double manualCruise() { return manualCruise; }

    private double beckonHeight = BECKON_HEIGHT;
    /**
     * Upper bound on any beckon height; beckon clamps every requested height to it.
     */
    public static final double BECKON_HEIGHT = 25.0;
    /** The travel guide and the landing proposal awaiting confirmation. */
    private GuideState guide;
    private LandingProposal proposal;
    private boolean anchored;

    public void beckon(int ticks) { beckon(ticks, BECKON_HEIGHT); }

    /** Caps the cruise height for a while; overlapping beckons keep the lower cap. */
    public void beckon(int ticks, double height) {
        double wanted = Math.min(BECKON_HEIGHT, height);
        // Example: with a beckon already active at height 10, a new beckon(200, 30) gives wanted
        // 25, keeps 10 as the lower cap, and stretches the countdown to at least 200 ticks.
        beckonHeight = beckonTicks > 0 ? Math.min(beckonHeight, wanted) : wanted;
        beckonTicks = Math.max(beckonTicks, ticks);
    }

    public boolean beckoning() { return beckonTicks > 0; }

    public double cruise(MediumSpec.Air a) {
        // FlightMath.pick chooses between the manual cruise height and the preset's height; a
        // running beckon can then only lower the result.
        double pick = FlightMath.pick(manualCruise, a.cruiseFor(airPreset));
        return beckonTicks > 0 ? Math.min(pick, beckonHeight) : pick;
    }

    /** Travel-mode guide: steer to a ground point. */
    public void guideTo(double gx, double gz, double arrival,
            GuideState.Purpose purpose,
            java.util.UUID by, long now, long timeoutTicks) {
        this.guide = new GuideState(
                gx, gz, arrival, purpose, by, now, timeoutTicks);
        // Replacing the guide drops any wander heading and the anchor flag, so the guided branch
        // starts from the current yaw.
        this.haveTargetYaw = false;
        this.anchored = false;
    }

    /** Breach state: ticks since the breach started (-1 = idle). */
    private int breachTicks = -1;
    private double liftNow;
    /** Breach lift and hop applied last tick, removed before the next follow. */
    private double breachApplied;
    private double hopPhase;
    private double hopApplied;
    private final Random breachRandom = new Random();
    /** Wild breaching: delay until the next one. */
    private int wildDelay;
    private long lastBreach;
    private float driftAvoid;

    public boolean anchored() { return anchored; }

    public boolean breachActive() { return breachTicks >= 0; }

    /** Drops or weighs the anchor of a wandering water colossus. */
    public void anchorKey(class_3218 level, ColossusEntity entity, class_3222 player) {
        // Only a wandering water colossus that is not breaching handles the anchor key; any other
        // call does nothing.
        if (entity.species().medium().type() != MediumSpec.Type.WATER
                || rest.state() != RestCycle.State.WANDERING || breachActive()) return;
        if (anchored) {
            // A second press weighs the anchor, clears the flag sent to viewers and plays the
            // anchor sound at a lower pitch than the drop.
            anchored = false;
            entity.setAnchor(0);
            level.method_43128(null, entity.method_23317(), entity.method_23318() + 12.0, entity.method_23321(),
                    ModSounds.WHALE_ANCHOR.get(), class_3419.field_15254, 4.0f, 0.8f);
            player.method_7353(class_2561.method_43471("message.colossi.anchor.weighed"), true);
            return;
        }
        // Depth is measured under the body's centre. The refusal says too deep when the depth is a
        // positive number that AnchorMath still rejects, and no water when it is NaN or not above
        // zero.
        double depth = TerrainProbe.waterDepth(level, entity.method_23317(), entity.method_23321());
        if (!AnchorMath.canDrop(depth)) {
            player.method_7353(class_2561.method_43471(!Double.isNaN(depth) && !(depth <= 0.0)
                    ? "message.colossi.anchor.too_deep" : "message.colossi.anchor.no_water"), true);
            return;
        }
        anchored = true;
        // Dropping the anchor cancels any travel guide and clears the guide marker shown to
        // viewers.
        guide = null;
        entity.setGuide(0, Float.NaN, 0.0f, Float.NaN);
        entity.setAnchor(1);
        level.method_43128(null, entity.method_23317(), entity.method_23318() + 12.0, entity.method_23321(),
                ModSounds.WHALE_ANCHOR.get(), class_3419.field_15254, 4.0f, 1.0f);
        player.method_7353(class_2561.method_43471("message.colossi.anchor.dropped"), true);
    }

    /** Starts a breach, or cancels one still in its warning. */
    public void breachKey(class_3218 level, ColossusEntity entity, class_3222 player) {
        if (!ColossiConfig.BREACH_ENABLED.get()
                || entity.species().medium().type() != MediumSpec.Type.WATER) return;
        // A press during the warning countdown cancels it; once breachTicks reaches PREP_TICKS the
        // breach can no longer be called off.
        if (breachTicks >= 0 && breachTicks < BreachMath.PREP_TICKS) {
            breachTicks = -1;
            tell(level, player.method_5667(), "message.colossi.breach.cancelled");
            return;
        }
        double depth = TerrainProbe.waterDepth(level, entity.method_23317(), entity.method_23321());
        // BreachMath.allowed also receives whether the body is resting, anchored, guided or
        // already breaching, so a single refusal message covers all of these cases.
        if (!BreachMath.allowed(depth, entity.species().medium().minDepth(),
                rest.state() != RestCycle.State.WANDERING, anchored, guide != null, breachTicks >= 0)) {
            tell(level, player.method_5667(), "message.colossi.breach.refused");
            return;
        }
        startBreach(level, entity, true);
    }

    /** A warned breach runs the countdown first; an unwarned one jumps straight to the arc. */
    private void startBreach(class_3218 level, ColossusEntity entity, boolean warn) {
        // An unwarned breach starts at PREP_TICKS, so the next tickBreach increments past the
        // countdown and begins the arc at t = 1.
        breachTicks = warn ? 0 : BreachMath.PREP_TICKS;
        if (warn) {
            // Players within 120 blocks get the warning (14400 is 120 squared, compared against a
            // squared distance), and then the colossus roars.
            for (class_3222 q : level.method_18456())
                if (q.method_5858(entity) < 14400.0)
                    q.method_7353(class_2561.method_43471("message.colossi.breach.warning"), true);
            entity.roar();
        }
    }

    public void cancelGuide() { guide = null; }

    public boolean guiding() { return guide != null; }

    public double[] guideTarget() {
        // Returns a fresh {x, z} pair, or null when no guide is set.
        return guide == null ? null : new double[]{guide.x, guide.z};
    }

    /** Landing key: cancel a landing, confirm a proposal, or propose a site. */
    public void landingKey(class_3218 level, ColossusEntity entity, class_3222 player) {
        long now = level.method_8510();
        // Landing needs a wandering body; in any other rest state the key is ignored.
        if (rest.state() != RestCycle.State.WANDERING) return;
        // Order of precedence: an active landing guide is cancelled first, then a live proposal is
        // confirmed, and only then is a new site searched for.
        if (guide != null && guide.purpose == GuideState.Purpose.LAND) {
            guide = null;
            proposal = null;
            entity.setGuide(0, Float.NaN, 0.0f, Float.NaN);
            player.method_7353(class_2561.method_43471("message.colossi.landing.cancelled"), true);
            return;
        }
        if (proposal != null && !proposal.expired(now)) {
            // Confirming starts a LAND guide with a 6-block arrival radius and a 6000-tick
            // timeout; the guide marker switches from mode 1 (proposal) to mode 2 (active guide).
            guideTo(proposal.x(), proposal.z(), 6.0, GuideState.Purpose.LAND, player.method_5667(), now, 6000L);
            proposal = null;
            entity.setGuide(2, (float) guide.x, 0.0f, (float) guide.z);
            player.method_7353(class_2561.method_43471("message.colossi.landing.confirmed"), true);
            return;
        }
        // LandingFinder searches from the body's position and heading with a range of 80.
        Optional<LandingFinder.Site> site = LandingFinder.find(terrainOf(level),
                entity.method_23317(), entity.method_23321(), entity.method_36454(), 80.0);
        if (site.isEmpty()) {
            player.method_7353(class_2561.method_43471("message.colossi.landing.none"), true);
            return;
        }
        // The proposal keeps its creation tick so that expired() can later discard it; viewers
        // receive the site's x, y and z.
        proposal = new LandingProposal(site.get().x(), site.get().z(), now);
        entity.setGuide(1, (float) site.get().x(), (float) site.get().y(), (float) site.get().z());
        player.method_7353(class_2561.method_43471("message.colossi.landing.proposed"), true);
    }

    /**
     * Adapts the level to LandingFinder: height comes from TerrainProbe, and a column counts as
     * water only when its probed depth is a number above zero.
     */
    private static LandingFinder.Terrain terrainOf(class_3218 level) {
        return new LandingFinder.Terrain() {
            @Override
            public double height(double x, double z) {
                return TerrainProbe.height(level, x, z);
            }

            @Override
            public boolean water(double x, double z) {
                double d = TerrainProbe.waterDepth(level, x, z);
                return !Double.isNaN(d) && d > 0.0;
            }
        };
    }

    /**
     * Outcome of proposeLandingAt, one value for each way that method can return.
     */
    public enum ProposalResult {
        PROPOSED,
        CONFIRMED,
        NO_SITE,
        WATER,
        WRONG_SPECIES,
        BUSY
    }

    /** Proposes a landing near a chosen point; a repeat pick on the proposal confirms it. */
    public ProposalResult proposeLandingAt(class_3218 level, ColossusEntity entity, class_3222 player,
            double x, double z) {
        // Only flyers can be given landing points, and a null species is reported as the wrong
        // species.
        if (entity.species() == null || entity.species().medium().type() != MediumSpec.Type.AIR)
            return ProposalResult.WRONG_SPECIES;
        if (rest.state() != RestCycle.State.WANDERING) return ProposalResult.BUSY;
        long now = level.method_8510();
        // A repeat pick that proposal.confirms accepts turns the proposal into a LAND guide with
        // the same 6-block arrival radius and 6000-tick timeout as the landing key.
        if (proposal != null && proposal.confirms(now, x, z)) {
            guideTo(proposal.x(), proposal.z(), 6.0, GuideState.Purpose.LAND, player.method_5667(), now, 6000L);
            proposal = null;
            entity.setGuide(2, (float) guide.x, 0.0f, (float) guide.z);
            return ProposalResult.CONFIRMED;
        }
        double water = TerrainProbe.waterDepth(level, x, z);
        // Picks on water are refused before any search; otherwise LandingFinder.nearest looks
        // within 24 of the picked point.
        if (!Double.isNaN(water) && water > 0.0) return ProposalResult.WATER;
        Optional<LandingFinder.Site> site = LandingFinder.nearest(terrainOf(level), x, z, 24.0);
        if (site.isEmpty()) return ProposalResult.NO_SITE;
        proposal = new LandingProposal(site.get().x(), site.get().z(), now);
        entity.setGuide(1, (float) site.get().x(), (float) site.get().y(), (float) site.get().z());
        return ProposalResult.PROPOSED;
    }

    /** Guided travel: turn toward the guide point and slow on arrival. */
    private void guided(class_3218 level, ColossusEntity entity, ColossusSpecies species, long now) {
        // GuideMath supplies the wanted yaw, a speed factor that slows the body toward arrival,
        // and the arrival flag.
        GuideMath.Command c = GuideMath.command(entity.method_23317(), entity.method_23321(),
                entity.method_36454(), guide.x, guide.z, guide.arrival);
        steerTurn = Locomotion.approach(steerTurn, 0.0, 1.0);
        // The body turns at the steered turn rate, converted from degrees per second to one tick
        // by dividing by 20.
        float yaw = Locomotion.approachAngle(entity.method_36454(), c.yaw(),
                (float) (species.steerTurnRate() / 20.0));
        // blockedSince records the first tick of a blocked or border-facing stretch and returns to
        // -1 once the way is clear; GuideMath.gaveUp in tick reads it.
        guide.blockedSince = !blocked && aheadInsideBorder(level, entity, species) ? -1L
                : guide.blockedSince < 0L ? now : guide.blockedSince;
        double lag = Double.isNaN(targetY) ? 0.0 : targetY - entity.method_23318();
        double headingError = Math.abs(Locomotion.wrapDegrees(c.yaw() - yaw));
        // The cap drops to zero while the heading is more than 45 degrees off or the guide is
        // blocked, and is also scaled by bt.gate(); for example, a 60-degree error holds the body
        // in place while it turns.
        double top = species.steerSpeed() * speedFactorOf(species, lag) * speedScale()
                * (headingError > 45.0 ? 0.0 : 1.0)
                * (guide.blockedSince >= 0L ? 0.0 : 1.0)
                * bt.gate();
        double desired = top * c.speedFactor();
        // Braking runs at twice the ramp rate, scaled by the medium's brake factor, so slowing for
        // arrival is quicker than speeding up.
        speed = Locomotion.approach(speed, desired,
                ACCELERATION * 0.05
                * (desired < speed ? 2.0 * Media.of(species).brakeScale() : 1.0));
        advance(entity, yaw);
        crushAndLevel(level, entity, species);
        // On arrival the guide is cleared before the message is sent, and a LAND guide queues a
        // rest request that the next tick's rest cycle picks up.
        if (c.arrived()) {
            GuideState done = guide;
            guide = null;
            if (done.purpose == GuideState.Purpose.LAND) requestRest();
            tell(level, done.by, done.purpose == GuideState.Purpose.LAND
                    ? "message.colossi.guide.landing"
                    : "message.colossi.guide.arrived");
        }
        // The guide marker is refreshed on every guided tick: mode 0 with NaN coordinates once the
        // guide is cleared, otherwise mode 2 with the point.
        entity.setGuide(guide == null ? 0 : 2, guide == null ? Float.NaN : (float) guide.x, 0.0f,
                guide == null ? Float.NaN : (float) guide.z);
    }

    private static void tell(class_3218 level, UUID player, String key) {
        // The message is sent only when the UUID is set and resolves to a player in this level;
        // otherwise it is dropped without notice.
        if (player != null && level.method_18470(player) instanceof class_3222 p)
            p.method_7353(class_2561.method_43471(key), true);
    }

    public void climbInput(long gameTime, int direction) {
        // Only the sign is stored, so any positive input climbs by the same step; the tick stamp
        // makes it expire after Steering.LIVE_TICKS.
        climbDir = Integer.signum(direction);
        climbTick = gameTime;
    }

    public boolean frozen() { return frozen; }

    public void setFrozen(boolean frozen) { this.frozen = frozen; }

    public RestCycle rest() { return rest; }

    public void requestRest() { restRequested = true; }

    public boolean requestRise() {
        // Refused while the rest is pinned, and the caller learns this from the false result.
        if (restPinned) return false;
        riseRequested = true;
        return true;
    }

    public void forceRise() {
        restPinned = false;
        riseRequested = true;
    }

    public boolean restPinned() { return restPinned; }

    public void setRestPinned(boolean pinned) { restPinned = pinned; }

    public boolean driftHold() { return driftHold; }

    public void setDriftHold(boolean hold) { driftHold = hold; }

    public enum AlignResult {
        STARTED,
        ALREADY,
        NOT_RESTING,
        WRONG_SPECIES
    }

    /** Starts easing a resting flyer onto the grid. */
    public AlignResult alignToGrid(ColossusEntity entity) {
        // Grid alignment applies only to a resting flyer that is not already aligned; otherwise
        // the result says why nothing started.
        if (entity.species() == null || entity.species().medium().type() != MediumSpec.Type.AIR)
            return AlignResult.WRONG_SPECIES;
        if (rest.state() != RestCycle.State.RESTING) return AlignResult.NOT_RESTING;
        if (AlignMath.aligned(entity.method_23317(), entity.method_23318(), entity.method_23321(),
                entity.method_36454())) return AlignResult.ALREADY;
        align = AlignMath.target(entity.method_23317(), entity.method_23318(), entity.method_23321(),
                entity.method_36454());
        return AlignResult.STARTED;
    }

    public boolean aligning() { return align != null; }

    public void setRestTicks(int min, int max) {
        // Range in ticks; marking it as set stops tick from replacing it with the species' own
        // range.
        rest.setRestRange(min, max);
        restRangeSet = true;
    }

    public void helm(long gameTime, float forward, float strafe, UUID player) {
        // Each packet overwrites the previous input; steered() treats it as live only while
        // helmTick stays recent.
        helmPlayer = player;
        helmTick = gameTime;
        helmForward = forward;
        helmStrafe = strafe;
    }

    public void helmJump(long gameTime) { jumpTick = gameTime; }

    public boolean steered(long gameTime) {
        return Steering.mode(gameTime, helmTick) == Steering.Mode.STEERED;
    }

    public double targetY() { return targetY; }

    public BreakthroughState breakthrough() { return bt; }

    public void breakthroughKey(class_3218 level, ColossusEntity entity, class_3222 player) {
        Breakthrough.Start result = Breakthrough.start(level, entity, entity.species(), bt, player,
                rest.state() == RestCycle.State.WANDERING);
        // Failures become a message key built from the lower-case result name, with the remaining
        // cooldown in whole seconds; for example, 410 ticks left reads as 20, and a cooldown
        // already past shows 0.
        if (result != Breakthrough.Start.STARTED)
            player.method_7353(class_2561.method_43469("message.colossi.breakthrough."
                    + result.name().toLowerCase(Locale.ROOT),
                    Math.max(0L, (bt.cooldownUntil - level.method_8510()) / 20L)), true);
    }

    public boolean blocked() { return blocked; }

    public void save(class_2487 tag) {
        class_2487 m = new class_2487();
        m.method_10549("Speed", speed);
        // TargetYaw and ManualCruise are written only when set, so load can use their presence as
        // the flag or fall back to NaN. Guide, proposal, breach and helm state are not written
        // here.
        if (haveTargetYaw) m.method_10548("TargetYaw", targetYaw);
        m.method_10569("TurnTicks", turnTicks);
        m.method_10556("Frozen", frozen);
        m.method_10569("AirPreset", airPreset);
        if (!Double.isNaN(manualCruise)) m.method_10549("ManualCruise", manualCruise);
        m.method_10556("Anchored", anchored);
        m.method_10549("RestBaseY", restBaseY);
        m.method_10549("RestDrop", restDrop);
        m.method_10556("RestPinned", restPinned);
        m.method_10556("DriftHold", driftHold);
        class_2487 r = new class_2487();
        rest.save(r);
        m.method_10566("Rest", r);
        bt.save(m);
        tag.method_10566("Motion", m);
    }

    public void load(class_2487 tag) {
        // Without a "Motion" compound every field keeps its current value.
        if (!tag.method_10545("Motion")) return;
        class_2487 m = tag.method_10562("Motion");
        speed = m.method_10574("Speed");
        haveTargetYaw = m.method_10545("TargetYaw");
        targetYaw = m.method_10583("TargetYaw");
        turnTicks = m.method_10550("TurnTicks");
        frozen = m.method_10577("Frozen");
        // A missing AirPreset means no preset (-1), and a missing ManualCruise means NaN, so
        // cruise() uses the preset.
        airPreset = m.method_10545("AirPreset") ? m.method_10550("AirPreset") : -1;
        manualCruise = m.method_10545("ManualCruise") ? m.method_10574("ManualCruise") : Double.NaN;
        anchored = m.method_10577("Anchored");
        restBaseY = m.method_10574("RestBaseY");
        restDrop = m.method_10574("RestDrop");
        restPinned = m.method_10577("RestPinned");
        driftHold = m.method_10577("DriftHold");
        rest.load(m.method_10562("Rest"));
        bt.load(m);
        // Keeps a reloaded colossus out of steered mode until a new helm packet arrives.
        helmTick = -1L;
    }

    public void tick(ColossusEntity entity) {
        // Runs only on a server level and with a known species; otherwise nothing is ticked,
        // including the side systems below.
        if (!(entity.method_37908() instanceof class_3218 level)) return;
        var species = entity.species();
        if (species == null) return;
        // The beckon countdown runs even while the body is frozen or movement is disabled.
        if (beckonTicks > 0) beckonTicks--;
        // The side systems run before the movement gate, so they keep ticking while movement is
        // off or frozen; Breakthrough receives the speed as it stood at the end of the last tick.
        bob = Media.of(species).bob(entity, level.method_8510());
        Dredger.tick(level, entity, species);
        Breakthrough.tick(level, entity, species, bt, speed);
        ContactHeat.tick(level, entity);

        boolean active = ColossiConfig.ENABLE_MOVEMENT.get() && !frozen;

        // Probe every PROBE_INTERVAL ticks.
        if (--probeTicks <= 0) {
            // Probing happens before the movement gate, so targetY and blocked stay current even
            // while the body stands frozen.
            probeTicks = PROBE_INTERVAL;
            probe(level, entity, species);
        }

        if (!active) {
            // Decelerate to a stop.
            speed = Locomotion.approach(speed, 0.0, ACCELERATION * 0.1);
            entity.syncAnimation(speed);
            return;
        }

        // Manual cruise: a live climb input adjusts the cruise height, which
        // then stands until changed.
        long now = level.method_8510();
        // Only a wandering flyer with a live, non-zero climb input changes the cruise height, by
        // 0.05 per tick through FlightMath.adjust; the first adjustment starts from the preset
        // height.
        if (species.medium().type() == MediumSpec.Type.AIR
                && now - climbTick <= Steering.LIVE_TICKS && climbDir != 0
                && rest.state() == RestCycle.State.WANDERING) {
            var cruiseAir = species.medium().air()
                    .orElse(MediumSpec.Air.DEFAULT);
            double base = Double.isNaN(manualCruise)
                    ? cruiseAir.cruiseFor(airPreset) : manualCruise;
            manualCruise = FlightMath.adjust(base, climbDir, 0.05);
        }

        // Species rest bounds are in seconds and are converted to ticks at 20 per second, unless
        // setRestTicks supplied a range first.
        if (!restRangeSet) {
            rest.setRestRange(species.restMinSeconds() * 20,
                    species.restMaxSeconds() * 20);
            restRangeSet = true;
        }
        var random = entity.method_59922();

        // Helm intents arrive as one-tick packets; the two-tick window
        // tolerates one late tick.
        boolean jumpConsumed = jumpTick >= 0 && now - jumpTick <= Steering.LIVE_TICKS;
        boolean steered = steered(now);

        // Rest cycle: escalating telegraph before the body settles.
        var restBefore = rest.state();
        // A rest starts from a queued request, or from a helm jump while steered, below 0.1
        // blocks/s and wandering; a running breach blocks both.
        boolean startRest = (restRequested || (jumpConsumed && steered
                && speed < 0.1 && restBefore == RestCycle.State.WANDERING))
                && breachTicks < 0;
        // A rise starts from an unpinned rise request, or from a helm jump while steered and
        // resting.
        boolean startRise = (riseRequested && !restPinned)
                || (jumpConsumed && steered && restBefore == RestCycle.State.RESTING);
        // In these states a queued rise has nothing to act on, so it is dropped instead of firing
        // later.
        if (restBefore == RestCycle.State.WARNING
                || restBefore == RestCycle.State.RISING
                || restBefore == RestCycle.State.WANDERING) riseRequested = false;
        // Wild colossi and non-flyers rest on their own.
        boolean autoRest = entity.ownership().wild()
                || species.medium().type() != MediumSpec.Type.AIR;
        // The site check runs inside rest.tick only when the cycle asks for it, and caches its
        // result in lastSite for LOWERING_STARTED; the first argument tells the cycle whether an
        // offering is waiting.
        var restEvent = rest.tick(
                offering != null,
                startRest,
                startRise,
                restPinned,
                autoRest,
                () -> {
                    lastSite = Media.of(species).restSite(level, entity, species);
                    return lastSite.ok();
                },
                random::method_39332);
        // A pending rest request stays queued unless this event consumed it.
        restRequested = RestCycle.requestSurvives(restRequested, restBefore,
                restEvent);
        if (jumpConsumed) jumpTick = -1;
        // startRest is passed on so that a rejected site is reported to the helm player only when
        // a rest start was asked for on this tick.
        onRestEvent(level, entity, restEvent, startRest);
        // Viewers show the rest pose from the state.
        entity.setRestState(rest.state().ordinal());
        // While the rest cycle holds the body, holdStill replaces all movement below, so anchor,
        // breach, guide and helm handling wait until the cycle lets go.
        if (rest.holdsStill()) { holdStill(level, entity); return; }

        // Discard a stale landing proposal.
        if (proposal != null && proposal.expired(now)) {
            // An expired proposal is dropped and its marker cleared.
            proposal = null;
            entity.setGuide(0, Float.NaN, 0.0f, Float.NaN);
        }
        // The anchor holds the body still; forward helm input weighs it.
        if (anchored) {
            // Forward helm input above 0.5 while steered weighs the anchor, and movement continues
            // on this same tick; otherwise the body stays at anchor and the tick ends.
            boolean lift = steered(now) && helmForward > 0.5f;
            if (lift) {
                anchored = false;
                entity.setAnchor(0);
                if (helmPlayer != null) tell(level,
                        helmPlayer, "message.colossi.anchor.weighed");
            } else {
                holdAtAnchor(level, entity, species, now);
                return;
            }
        }
        // Re-send the anchor flag once a second.
        if (entity.field_6012 % 20 == 0)
            entity.setAnchor(anchored ? 1 : 0);
        // Wild breaching: water species only, never with players aboard
        // unless the config allows it.
        if (lastBreach == 0L) lastBreach = now;
        // The wild breach check runs once every 100 ticks (when field_6012 modulo 100 is 11), and
        // only for a wild water colossus that is not breaching, with both breach configs on.
        if (breachTicks < 0 && entity.ownership().wild()
                && ColossiConfig.BREACH_WILD.get()
                && ColossiConfig.BREACH_ENABLED.get()
                && species.medium().type() == MediumSpec.Type.WATER
                && entity.field_6012 % 100 == 11) {
            // The delay is drawn the first time it is needed and redrawn after each wild breach.
            if (wildDelay == 0) wildDelay = BreachMath.wildDelay(breachRandom);
            // Without the passenger config, each player is tested in the body's local frame: a
            // player within the footprint radius horizontally and under 80 blocks vertically
            // counts as aboard and blocks the breach.
            boolean deckEmpty = ColossiConfig.BREACH_WILD_PASSENGERS.get()
                    || level.method_18456().stream().noneMatch(q -> {
                        double[] lq = DredgeMath.toLocal(
                                q.method_23317() - entity.method_23317(),
                                q.method_23321() - entity.method_23321(),
                                entity.method_36454());
                        return Math.hypot(lq[0], lq[1]) < species.footprintRadius()
                                && Math.abs(q.method_23318() - entity.method_23318()) < 80;
                    });
            // A breach also needs a player within 120 blocks (14400 squared) to witness it.
            boolean listener = level.method_18456().stream()
                    .anyMatch(q -> q.method_5858(entity) < 14400);
            // Beyond the timing checks, the same BreachMath.allowed rules as the key apply, with
            // the in-progress flag false because breachTicks is already known to be negative.
            if (BreachMath.wildDue(wildDelay, now - lastBreach, deckEmpty, listener)
                    && BreachMath.allowed(TerrainProbe.waterDepth(
                            level, entity.method_23317(), entity.method_23321()),
                            species.medium().minDepth(),
                            rest.state() != RestCycle.State.WANDERING,
                            anchored, guide != null, false)) {
                // Wild breaches skip the warning and go straight to the arc.
                startBreach(level, entity, false);
                wildDelay = BreachMath.wildDelay(breachRandom);
                lastBreach = now;
            }
        }
        if (breachTicks >= 0) {
            // During the arc the breach owns the tick; during the countdown and after the arc
            // ends, movement continues as usual.
            if (tickBreach(level, entity)) return;
        }
        // Travel-mode guide: any movement key from the helmsman cancels it;
        // it also gives up on timeout or when blocked too long.
        if (guide != null) {
            // A helm key counts only while steered and with input beyond 0.01 on either axis.
            boolean voiced = steered(now)
                    && (Math.abs(helmForward) > 0.01f || Math.abs(helmStrafe) > 0.01f);
            if (voiced || GuideMath.gaveUp(now,
                    guide.startedAt, guide.blockedSince, guide.timeout)) {
                tell(level, guide.by, voiced
                        ? "message.colossi.guide.cancelled"
                        : "message.colossi.guide.gave_up");
                guide = null;
                entity.setGuide(0, Float.NaN, 0.0f, Float.NaN);
            } else {
                guided(level, entity, species, now);
                return;
            }
        }
        // The mode comes from the age of the last helm packet.
        Steering.Mode mode = Steering.mode(now, helmTick);
        // Drifting media hover when not steered and either parked or coasting; a steered body
        // always falls through to steer.
        if (Media.of(species).idleDrift()
                && mode != Steering.Mode.STEERED
                && (parked || mode == Steering.Mode.COASTING)) {
            hover(level, entity, species);
            return;
        } else if (mode != Steering.Mode.WANDER) {
            haveTargetYaw = false;
            steer(level, entity, species, mode == Steering.Mode.STEERED);
            return;
        } else if (parked) {
            speed = Locomotion.approach(speed, 0.0, ACCELERATION * 0.1);
            entity.syncAnimation(speed);
            return;
        }

        wander(level, entity, species);
    }

    /** Anchored: no travel, but the body may turn in place on strafe input,
     * heavily damped. */
    private void holdAtAnchor(class_3218 level, ColossusEntity entity,
                              ColossusSpecies species, long now) {
        float yaw = entity.method_36454();
        double helmStrafeIn = steered(now) ? helmStrafe : 0.0;
        // Strafe turns the anchored body at 40% of the steered turn rate, and yaw moves by
        // steerTurn / 20 degrees each tick.
        steerTurn = Steering.turnRate(steerTurn,
                helmStrafeIn, species.steerTurnRate() * 0.4, 0.05);
        yaw = Locomotion.wrapDegrees(
                yaw + (float) (steerTurn / 20.0));
        // Leftover speed brakes with the medium's brake factor; advance still runs, so height
        // following, bob and hop continue while anchored.
        speed = Locomotion.approach(speed, 0.0, ACCELERATION * 0.1
                * Media.of(species).brakeScale());
        advance(entity, yaw);
    }

    /** Advance the breach. False during the warning countdown and once the
     * arc ends; true while the arc drives the body. */
    private boolean tickBreach(class_3218 level, ColossusEntity entity) {
        // For a warned breach, breachTicks counts up from 0: ticks 1..PREP_TICKS are the
        // countdown, and the arc then runs for t = 1..LEAP_TICKS.
        breachTicks++;
        if (breachTicks <= BreachMath.PREP_TICKS) {
            if (breachTicks % 20 == 0) {
                // Every 20 ticks, players within 60 blocks (3600 squared) see the remaining whole
                // seconds; a count of zero is not sent.
                int secondsLeft = (BreachMath.PREP_TICKS - breachTicks) / 20;
                if (secondsLeft > 0) for (var q : level.method_18456())
                    if (q.method_5858(entity) < 3600)
                        q.method_7353(class_2561.method_43469(
                                "message.colossi.breach.count", secondsLeft), true);
            }
            // -1 tells viewers that no arc is running.
            entity.setBreach(-1f);
            return false;
        }
        int t = breachTicks - BreachMath.PREP_TICKS;
        // After the last arc tick the breach resets the counter to -1, clears the lift and stamps
        // lastBreach, so the wild delay counts from the end of the breach.
        if (t > BreachMath.LEAP_TICKS) {
            breachTicks = -1;
            liftNow = 0.0;
            entity.setBreach(-1f);
            lastBreach = level.method_8510();
            return false;
        }
        // u is the arc's progress, from just above 0 up to 1; it is sent to viewers and fed to
        // BreachMath.lift.
        double u = t / (double) BreachMath.LEAP_TICKS;
        // Sounds on the event: rise, then crash.
        if (t == 1) level.method_43128(null, entity.method_23317(),
                entity.method_23318() + 12, entity.method_23321(),
                ModSounds.WHALE_BREACH.get(), class_3419.field_15254, 10f, 1f);
        if (t == 111) level.method_43128(null, entity.method_23317(),
                entity.method_23318() + 12, entity.method_23321(),
                ModSounds.WHALE_SPLASH.get(), class_3419.field_15254, 10f, 0.7f);
        entity.setBreach((float) u);
        // Speed ramps toward 2.2 blocks/s at the normal rate but is never lowered, because the
        // target is the larger of speed and 2.2.
        speed = Locomotion.approach(speed, Math.max(speed, 2.2), ACCELERATION * 0.05);
        // advance applies the lift on this tick and subtracts it again at the start of the next,
        // so it never accumulates.
        liftNow = BreachMath.lift(u);
        advance(entity, entity.method_36454());
        return true;
    }

    /** No intent: an idle colossus drifts with the wind in its element. Sea
     * drift and flight drift are config-gated; the owner can hold a flyer
     * still. */
    private void hover(class_3218 level, ColossusEntity entity, ColossusSpecies species) {
        float yaw = entity.method_36454();
        haveTargetYaw = false; // any heading preference is stale; redraw on resume
        steerTurn = Locomotion.approach(steerTurn, 0.0, 1.0);
        // Sea and air bodies read separate drift switches and speeds, and driftHold only stops air
        // drift.
        boolean sea = species.medium().type() == MediumSpec.Type.WATER;
        boolean drifting = sea
                ? ColossiConfig.SEA_DRIFT.get()
                : ColossiConfig.FLIGHT_DRIFT.get();
        double base = sea ? ColossiConfig.SEA_DRIFT_SPEED.get()
                : ColossiConfig.FLIGHT_DRIFT_SPEED.get();
        if (!sea && driftHold) drifting = false;
        // Wind speed grows with rain and thunder.
        double targetSpeed = drifting ? WindMath.speed(base,
                level.method_8430(1.0f), level.method_8478(1.0f)) : 0.0;
        // A drifting sea colossus still turns away from obstacles ahead.
        if (sea && Media.of(species).avoids()) {
            // Scans run every 20 ticks; the chosen turn stays in driftAvoid between scans, and
            // while it is non-zero the body turns at the full species turn rate.
            if (level.method_8510() - lastAvoidScan >= 20L) {
                lastAvoidScan = level.method_8510();
                var scan = Media.of(species).scanAhead(level, entity, yaw);
                driftAvoid = (float) AvoidMath.turn(
                        scan.ahead(), scan.left(), scan.right());
            }
            if (driftAvoid != 0) {
                yaw = Locomotion.approachAngle(yaw,
                        Locomotion.wrapDegrees(yaw + driftAvoid),
                        (float) (species.turnRate() / 20.0));
            }
        }
        // Follow the slow wind heading; blocked, at the border or while
        // avoiding, the drift stops.
        if (targetSpeed > 0.0 && aheadInsideBorder(level, entity, species)
                && !blocked && driftAvoid == 0.0f) {
            // The wind heading comes from the game time and the entity UUID, with a different seed
            // for sea bodies; the body follows it at a quarter of its turn rate.
            float hold = (float) WindMath.heading(level.method_8510(),
                    entity.method_5667().getLeastSignificantBits()
                    + (sea ? 7919L : 0L));
            yaw = Locomotion.approachAngle(yaw, hold,
                    (float) (species.turnRate() / 20.0 / 4));
        } else {
            // Not drifting, blocked, facing the border or avoiding all zero the target, and the
            // body brakes.
            targetSpeed = 0.0;
        }
        double lag = Double.isNaN(targetY) ? 0
                : targetY - entity.method_23318();
        targetSpeed *= speedFactorOf(species, lag);
        // Braking uses twice the ramp rate times the medium's brake factor.
        speed = Locomotion.approach(speed, targetSpeed,
                ACCELERATION * 0.05
                * (targetSpeed < speed ? 2.0 * Media.of(species).brakeScale()
                                       : 1.0));
        advance(entity, yaw);
    }

    /** Steered drive: forward/back ease speed toward the cap; strafe turns
     * at an authority that falls with speed. Coasts to a stop when the
     * helmsman lets go or vanishes. */
    private void steer(class_3218 level, ColossusEntity entity,
                       ColossusSpecies species, boolean hasHelmsman) {
        float yaw = entity.method_36454();
        double dt = 0.05; // one server tick, in seconds
        // Without a live helmsman both inputs are zero, leaving only the coast-down behaviour of
        // Steering.speed.
        double fwd = hasHelmsman ? helmForward : 0.0;
        double strafe = hasHelmsman ? helmStrafe : 0.0;
        // Authority falls with speed, and a chained body's radius floor caps
        // the turn outright.
        double maxTurn = Steering.turnLimit(
                species.steerTurnRate(), speed, species.steerSpeed());
        java.util.Optional<dev.zendera.colossi.species.Body.Chain> chain =
                species.body().chain();
        // A chained body's turn limit is capped further by ChainMath from the current speed and
        // the chain's minimum radius.
        if (chain.isPresent()) {
            maxTurn = Math.min(maxTurn,
                    ChainMath.maxTurnRate(speed, chain.get().minRadius()));
        }
        // steerTurn carries over between ticks; Steering.turnRate updates it from strafe within
        // maxTurn, and yaw then moves steerTurn * dt degrees on this tick.
        steerTurn = Steering.turnRate(steerTurn, strafe, maxTurn, dt);
        yaw = Locomotion.wrapDegrees(yaw + (float) (steerTurn * dt));

        double lag = Double.isNaN(targetY) ? 0
                : targetY - entity.method_23318();
        // The cap is zero while blocked or facing the border, so Steering.speed brakes the body
        // there using the medium's brake factor.
        double top = species.steerSpeed() * speedFactorOf(species, lag)
                * ((!blocked && aheadInsideBorder(level, entity, species)) ? 1.0 : 0.0)
                * bt.gate();
        speed = Steering.speed(speed, fwd, top, dt,
                Media.of(species).brakeScale());

        // Look-ahead warning: the piloting player is warned only while
        // actually steering.
        warnOfBuildings(level, entity, species, yaw, hasHelmsman);

        advance(entity, yaw);
        // Crusher and leveler act on the helmsman's behalf while steered.
        if (hasHelmsman && helmPlayer != null
                && level.method_18470(helmPlayer) instanceof class_3222 sp) {
            // Work speed comes from GroundRules, with forward input above 0.1 as the push flag;
            // crusher and leveler act as the helm player, and nothing is crushed or levelled while
            // coasting.
            double work = GroundRules.workSpeed(
                    species, speed, fwd > 0.1);
            Crusher.tick(level, entity, species, work, sp,
                    GroundRules.limits(species, TerrainMode.limits()));
            Leveler.tick(level, entity, species, work, sp);
        }
    }

    /** Look-ahead warning: announce interference ahead to the piloting
     * player, strictly steering-gated, at most every 100 ticks. */
    private void warnOfBuildings(class_3218 level, ColossusEntity entity,
                                 ColossusSpecies species, float yaw, boolean steering) {
        // Returns unless steering and 100 ticks have passed since the shared lastAvoidScan stamp;
        // each attempt resets that stamp, even when no warning is found.
        if (!steering || level.method_8510() - lastAvoidScan < 100) return;
        lastAvoidScan = level.method_8510();
        Media.of(species).helmWarningKey(level, entity, yaw).ifPresent(key -> {
            if (helmPlayer != null && level.method_18470(helmPlayer) instanceof class_3222 sp)
                sp.method_7353(class_2561.method_43471(key), true);
        });
    }

    /** Resting: the body coasts out its remaining speed while its height
     * follows the rest depth. */
    private void holdStill(class_3218 level, ColossusEntity entity) {
        // Momentum brakes at 0.05 blocks/s per tick and the helm turn eases out.
        speed = Locomotion.approach(speed, 0.0, ACCELERATION * 0.1);
        steerTurn = Locomotion.approach(steerTurn, 0.0, 1.0);
        // Grid alignment only runs while resting.
        if (align != null && rest.state() != RestCycle.State.RESTING) align = null;
        if (align != null) {
            lineUp(entity);
            return;
        }
        double followY;
        // During TELEGRAPH the height still tracks the probed target plus bob; in every later
        // state it follows the rest depth, so restBaseY 70, restDrop 10 and depth 0.5 give 65.
        if (rest.state() == RestCycle.State.TELEGRAPH) {
            // The telegraph keeps following the target height.
            followY = Double.isNaN(targetY) ? entity.method_23318()
                    : Media.of(entity.species()).followHeight(
                    entity.method_23318(), targetY + bob, false);
        } else {
            followY = restBaseY - restDrop * rest.depth();
        }
        // Leftover momentum still carries the body forward.
        double step = speed / 20.0;
        float yaw = entity.method_36454();
        // The body moves speed / 20 along its current yaw without turning, and its height is set
        // straight to followY.
        entity.method_5814(entity.method_23317() + Locomotion.forwardX(yaw) * step,
                followY,
                entity.method_23321() + Locomotion.forwardZ(yaw) * step);
        entity.syncAnimation(speed);
        // Rumbles repeat at fixed periods counted from the start of each state: every 30 ticks at
        // 0.7 in TELEGRAPH, and every 40 ticks at 1.0 in WARNING or 0.5 in LOWERING and RISING.
        int elapsed = rest.ticksInState();
        if (rest.state() == RestCycle.State.TELEGRAPH && elapsed % 30 == 0)
            rumble(level, entity, 0.7f);
        if (rest.state() == RestCycle.State.WARNING && elapsed % 40 == 0)
            rumble(level, entity, 1.0f);
        if (rest.state() == RestCycle.State.LOWERING && elapsed % 40 == 0)
            rumble(level, entity, 0.5f);
        if (rest.state() == RestCycle.State.RISING && elapsed % 40 == 0)
            rumble(level, entity, 0.5f);
    }

    /** Grid alignment: ease position and yaw toward the aligned target a
     * small step per tick, snapping once within tolerance. */
    private void lineUp(ColossusEntity entity) {
        // Yaw moves 0.2 degrees per tick and position 0.0125 blocks per tick on each axis, so a
        // 1-block offset takes 80 ticks.
        float yaw = Locomotion.approachAngle(
                entity.method_36454(), align.yaw(), 0.2f);
        double approach = 0.0125; // blocks/tick
        double nx = Locomotion.approach(entity.method_23317(), align.x(), approach);
        double nz = Locomotion.approach(entity.method_23321(), align.z(), approach);
        double ny = Locomotion.approach(entity.method_23318(), align.y(), approach);
        // settled needs exact equality, which relies on Locomotion.approach landing exactly on the
        // target; yaw is then snapped to the aligned value.
        boolean settled = nx == align.x() && ny == align.y()
                && nz == align.z()
                && Math.abs(Locomotion.wrapDegrees(
                align.yaw() - yaw)) < 0.0001f;
        if (settled) yaw = align.yaw();
        // restDrop is rewritten on each step so that restBaseY - restDrop equals the aligned
        // height ny.
        restDrop = restBaseY - ny; // keep the rest depth at the aligned height
        entity.method_36456(yaw);
        entity.method_5814(nx, ny, nz);
        entity.syncAnimation(0.0);
        if (settled) align = null;
    }

    private static void splash(class_3218 level, ColossusEntity entity) {
        if (entity.species() == null) return;
        // Dive splash / air sigh as audio.
        switch (entity.species().medium().type()) {
            case WATER -> level.method_43128(null, entity.method_23317(),
                    entity.method_23318() + 14, entity.method_23321(),
                    ModSounds.WHALE_SPLASH.get(), class_3419.field_15254,
                    6f, 0.9f);
            case AIR -> level.method_43128(null, entity.method_23317(),
                    entity.method_23318() + 10, entity.method_23321(),
                    ModSounds.AURELIA_SIGH.get(), class_3419.field_15254,
                    6f, 1.0f);
            default -> { }
        }
    }

    /** Rest edges: rumbles, warnings, the offering and the rest drop. */
    private void onRestEvent(class_3218 level, ColossusEntity entity,
                             RestCycle.Event event, boolean startedByHelmsman) {
        switch (event) {
            case TELEGRAPH_STARTED -> {
                // The telegraph eats one item of the offering seen by the last probe.
                eatOffering(level, entity);
                rumble(level, entity, 1.0f);
            }
            case SITE_REJECTED -> {
                // The bad-ground message goes only to a helm player found in this level, and only
                // when a rest start was asked for on this tick.
                if (startedByHelmsman && helmPlayer != null
                        && level.method_18470(helmPlayer)
                                instanceof class_3222 sp) {
                    sp.method_7353(class_2561.method_43471("message.colossi.rest.bad_ground"), true);
                }
            }
            case LOWERING_STARTED -> {
                restBaseY = entity.method_23318(); // the drop is measured from here
                // The drop is the height down to the checked site, clamped between 4 blocks upward
                // (-4) and the medium's maximum; a base of 80 and a site at 60 give 20 unless
                // maxRestDrop is smaller.
                restDrop = Math.max(-4.0, Math.min(
                        Media.of(entity.species()).maxRestDrop(),
                        restBaseY - lastSite.restY()));
                // Flyers get a lowering time from AirMath based on the drop; every other medium
                // lowers over 160 ticks.
                int dive = entity.species().medium().type() == MediumSpec.Type.AIR
                        ? AirMath.loweringTicks(restDrop) : 160;
                rest.setSpan(dive, dive); // lowering duration
                splash(level, entity);
            }
            case RESTING_STARTED -> rumble(level, entity, 1.0f);
            case RISING_STARTED -> {
                entity.roar();
                splash(level, entity);
            }
            case WARNING_STARTED -> {
                // Players within 160 blocks, compared as squared distances, are warned.
                for (var player : level.method_18456())
                    if (player.method_5858(entity) < 160.0 * 160.0)
                        player.method_7353(class_2561.method_43471(
                                "message.colossi.rest.warning"), true);
                rumble(level, entity, 1.0f);
            }
            case REST_ENDED -> {
                // Clearing the heading makes wander start again from the current yaw.
                haveTargetYaw = false;
                probeTicks = 0; // re-probe immediately
                rumble(level, entity, 1.0f);
            }
            default -> { }
        }
    }

    /** Eats one item of the pending offering. */
    private void eatOffering(class_3218 level, ColossusEntity entity) {
        // Resolves the remembered UUID through the level; a missing entity or one that is not an
        // item leaves the offering untouched.
        if (offering == null || !(level.method_14190(offering)
                instanceof class_1542 item)) return;
        entity.thank();
        // Takes one from the stack and removes the item entity once the stack is empty, then shows
        // particles and plays a sound at it.
        item.method_6983().method_7934(1);
        if (item.method_6983().method_7960()) item.method_31472();
        level.method_14199(class_2398.field_11201,
                item.method_23317(), item.method_23318() + 0.5, item.method_23321(), 6, 0.5, 0.5, 0.5, 0.0);
        level.method_8396(null, item.method_24515(), class_3417.field_20614,
                class_3419.field_15254, 2.0f, 0.5f);
        // Cleared so that the next probe must find the offering again.
        offering = null;
    }

    private static void rumble(class_3218 level, ColossusEntity entity, float volume) {
        var species = entity.species();
        // One dust burst per foot, placed from the foot's side and forward offsets around the
        // current yaw; a null species skips the particles but still plays the sound.
        if (species != null) for (var foot : species.body().feet()) {
            double fx = Locomotion.worldX(entity.method_23317(), entity.method_36454(),
                    foot.side(), foot.forward());
            double fz = Locomotion.worldZ(entity.method_23321(), entity.method_36454(),
                    foot.side(), foot.forward());
            level.method_14199(new class_2388(
                    class_2398.field_11217, class_2246.field_10566.method_9564()),
                    fx, entity.method_23318() + 0.5, fz, 12, 4.0, 0.3, 4.0, 0.1);
        }
        // Volume scales with the argument, so 8 times 0.5 gives 4 for lowering and rising.
        level.method_8396(null, entity.method_24515(), class_3417.field_15152.comp_349(),
                class_3419.field_15254, 8.0f * volume, 0.35f);
    }

    private void wander(class_3218 level, ColossusEntity entity, ColossusSpecies species) {
        class_5819 random = entity.method_59922();
        float yaw = entity.method_36454();

        steerTurn = Locomotion.approach(steerTurn, 0.0, 1.0);

        // The first wander tick after a reset adopts the current yaw as the target and draws a
        // timer of 600 to 1800 ticks.
        if (!haveTargetYaw) {
            targetYaw = yaw;
            haveTargetYaw = true;
            turnTicks = TURN_MIN_TICKS + random.method_43048(
                    TURN_MAX_TICKS - TURN_MIN_TICKS + 1);
        }

        // Heading redraw every 30–90 s, scattered ±120°.
        if (--turnTicks <= 0) {
            // Example: a draw of 0.75 gives (0.75 * 2 - 1) * 120 = +60 degrees added to the
            // previous target, then wrapped.
            targetYaw = Locomotion.wrapDegrees(targetYaw
                    + (random.method_43057() * 2.0F - 1.0F) * TURN_SPREAD);
            turnTicks = TURN_MIN_TICKS + random.method_43048(
                    TURN_MAX_TICKS - TURN_MIN_TICKS + 1);
        }

        // Map border: turn toward the centre.
        if (!aheadInsideBorder(level, entity, species)) {
            // Facing outside the border makes the body aim at the border centre and hold that
            // heading for at least 400 ticks.
            var border = level.method_8621();
            targetYaw = Locomotion.yawToward(
                    border.method_11964() - entity.method_23317(),
                    border.method_11980() - entity.method_23321());
            turnTicks = Math.max(turnTicks, 400);
        }

        // Stuck check: turn toward the lower side.
        // A body still turning onto its heading (over 45 degrees off, held at speed 0 below) is
        // not asking to go, or each stuck turn would start the next one and it would spin for good.
        stuckTicks = StuckMath.next(stuckTicks,
                species.speed() * speedScale() >= 0.5
                && Math.abs(Locomotion.wrapDegrees(targetYaw - yaw)) <= 45.0, speed);
        // Sides 1.0 and -1.0 sample both flanks 12 blocks out; StuckMath.turn mixes a random draw
        // with the chosen side, and the timer is held for at least KEEP_TICKS.
        if (StuckMath.fires(stuckTicks)) {
            stuckTicks = 0;
            int side = StuckMath.lowerSide(
                    sideHeight(level, entity, yaw, 1.0),
                    sideHeight(level, entity, yaw, -1.0));
            targetYaw = Locomotion.wrapDegrees(yaw
                    + StuckMath.turn(random.method_43057(), side));
            turnTicks = Math.max(turnTicks, StuckMath.KEEP_TICKS);
        }

        // Obstacle avoidance: probe ahead and turn before contact.
        var medium = Media.of(species);
        // Obstacle scans run at most every 40 ticks on the shared stamp; a non-zero turn retargets
        // relative to the current yaw and holds for at least 240 ticks.
        if (medium.avoids()
                && level.method_8510() - lastAvoidScan >= 40L) {
            lastAvoidScan = level.method_8510();
            var scan = medium.scanAhead(level, entity, yaw);
            double turn = AvoidMath.turn(
                    scan.ahead(), scan.left(), scan.right());
            if (turn != 0.0) {
                targetYaw = Locomotion.wrapDegrees(yaw + (float) turn);
                turnTicks = Math.max(turnTicks, 240);
            }
        }

        // Turn at the species' rate, clamped further by a chained body's
        // radius floor.
        double turnRate = species.turnRate();
        java.util.Optional<dev.zendera.colossi.species.Body.Chain> chain =
                species.body().chain();
        // For a chained body the species turn rate is capped by ChainMath using the current speed
        // and the chain's minimum radius.
        if (chain.isPresent()) {
            turnRate = Math.min(turnRate,
                    ChainMath.maxTurnRate(speed, chain.get().minRadius()));
        }
        // The per-tick turn is turnRate / 20 degrees, so 30 degrees per second gives 1.5 per tick.
        yaw = Locomotion.approachAngle(yaw, targetYaw, (float) (turnRate / 20.0));

        // Speed: ramp to the cap; held back while misaligned or blocked.
        double headingError = chain.isPresent() ? 0.0
                : Math.abs(Locomotion.wrapDegrees(targetYaw - yaw));
        double lag = Double.isNaN(targetY) ? 0.0 : targetY - entity.method_23318();
        // A chained body counts as aligned and keeps its speed through turns; any other body stops
        // while more than 45 degrees off its target.
        double top = species.speed() * speedScale()
                * speedFactorOf(species, lag)
                * (headingError > 45.0 ? 0.0 : 1.0)
                * (blocked ? 0.0 : 1.0)
                * bt.gate();
        // Braking here is a plain double step, with no medium brake factor.
        speed = Locomotion.approach(speed, top, ACCELERATION * 0.05 * (top < speed ? 2.0 : 1.0));

        advance(entity, yaw);
        // Unsteered movement crushes terrain with no acting player and levels it on behalf of
        // responsible().
        crushAndLevel(level, entity, species);
    }

    /** The player answerable for this moving colossus: the live helmsman
     * while steered, otherwise the owner; nobody for a wild one. */
    public class_3222 responsible(
            class_3218 level, ColossusEntity entity) {
        // A helmsman counts only while steered and resolvable in this level.
        if (helmPlayer != null && steered(level.method_8510())
                && level.method_18470(helmPlayer)
                        instanceof class_3222 p) return p;
        if (entity.ownership().wild()) return null;
        // For an owned colossus, the owner is looked up by UUID through the server.
        return level.method_8503().method_3760().method_14602(
                entity.ownership().owner());
    }

    /** Terrain contact and leveling. */
    private void crushAndLevel(class_3218 level, ColossusEntity entity,
                               ColossusSpecies species) {
        // The crusher runs with no acting player; the leveler acts for responsible(), which is
        // null for a wild colossus.
        Crusher.tick(level, entity, species, speed, null,
                GroundRules.limits(species, TerrainMode.limits()));
        Leveler.tick(level, entity, species, speed, responsible(level, entity));
    }

    private static double speedFactorOf(ColossusSpecies species, double lag) {
        // Combines the medium's factor for the height lag with the heavy-ground flag from
        // GroundRules.
        return GroundMath.speedFactor(Media.of(species).speedFactor(lag), GroundRules.heavy(species));
    }

    /** Hop arc for amphibious species; 0 for all others. */
    private double hopOffset(ColossusEntity e) {
        var sp = e.species();
        // Any species that is not amphibious returns 0 and leaves hopPhase untouched.
        if (sp == null || sp.medium().type()
                != dev.zendera.colossi.species.MediumSpec.Type.AMPHIBIOUS)
            return 0.0;
        double topSpeed = sp.steerSpeed();
        double threshold = ColossiConfig.SLIME_HOP_THRESHOLD.get();
        boolean onLand = !e.swimming();
        // HopMath decides from the config switch, steering, being on land, resting, the anchor,
        // and the speed measured against the threshold.
        boolean hop = dev.zendera.colossi.motion.HopMath.hopping(
                ColossiConfig.SLIME_HOP.get(),
                steered(e.method_37908().method_8510()), onLand,
                rest.state() != RestCycle.State.WANDERING, anchored,
                speed, topSpeed, threshold);
        // frac is speed as a fraction of the steered top speed, set to 0 when that top speed is 0;
        // it drives both the hop period and the height cap.
        double frac = topSpeed > 0.0 ? speed / topSpeed : 0.0;
        hopPhase = dev.zendera.colossi.motion.HopMath.step(
                hopPhase, hop, dev.zendera.colossi.motion.HopMath
                        .periodTicks(frac, threshold));
        float hopSend = (float) hopPhase;
        // The phase is sent to viewers only when it has changed by more than 0.001.
        if (Math.abs(e.hopPhase() - hopSend) > 0.001f)
            e.setHopPhase(hopSend);
        return dev.zendera.colossi.motion.HopMath.height(hopPhase,
                dev.zendera.colossi.motion.HopMath.cap(
                        frac, threshold, ColossiConfig.SLIME_HOP_HEIGHT.get()));
    }

    /** Terrain height 12 blocks to one side. */
    private static double sideHeight(class_3218 level, ColossusEntity entity,
                                     float yaw, double side) {
        // Samples the ground 12 blocks to the given side (1.0 or -1.0) of the body's position,
        // with no forward offset.
        return TerrainProbe.height(level,
                Locomotion.worldX(entity.method_23317(), yaw, side * 12.0, 0.0),
                Locomotion.worldZ(entity.method_23321(), yaw, side * 12.0, 0.0));
    }

    /** Apply the per-tick displacement, easing the body height toward the
     * target height. */
    private void advance(ColossusEntity entity, float yaw) {
        // For example, 4 blocks/s gives 0.2 blocks per tick.
        double step = speed / 20.0;
        // Remove last tick's breach lift and hop before following.
        double current = entity.method_23318() - breachApplied - hopApplied;

        // The hop is computed first, so its phase advances on every tick that advance runs.
        double hopNow = hopOffset(entity);
        // A NaN targetY, before any successful probe, keeps the base height; otherwise the medium
        // eases toward target plus bob and is told whether a manual cruise is set.
        double followed = Double.isNaN(targetY) ? current
                : Media.of(entity.species())
                        .followHeight(current, targetY + bob, !Double.isNaN(manualCruise), speed);
        // Heavy species replace that with GroundMath.follow, capped by the body's climb value.
        if (!Double.isNaN(targetY) && GroundRules.heavy(entity.species())) {
            double cap = entity.species().body().ground().climb();
            followed = GroundMath.follow(current, targetY + bob,
                    speed, cap);
        }
        // Breach lift and hop ride on top of the followed height.
        double y = followed + liftNow + hopNow;
        // These are recorded so that the next call can strip them from the height before
        // following.
        breachApplied = liftNow;
        hopApplied = hopNow;
        // Outside a breach the lift is zeroed, so the next tick adds none.
        if (breachTicks < 0) liftNow = 0.0;
        // Yaw is set before the move, and the step uses the same yaw.
        entity.method_36456(yaw);
        entity.method_5814(entity.method_23317() + Locomotion.forwardX(yaw) * step,
                y,
                entity.method_23321() + Locomotion.forwardZ(yaw) * step);
        entity.syncAnimation(speed);
    }

    private boolean aheadInsideBorder(class_3218 level, ColossusEntity entity,
                                      ColossusSpecies species) {
        // A footprint radius of 20, for example, tests a point 36 blocks ahead along the current
        // yaw, not along the target heading.
        double reach = species.footprintRadius() + LOOKAHEAD;
        float yaw = entity.method_36454();
        double ax = entity.method_23317() + Locomotion.forwardX(yaw) * reach;
        double az = entity.method_23321() + Locomotion.forwardZ(yaw) * reach;
        return level.method_8621().method_39458(ax, az, 0.0);
    }

    /** Re-read the ground ahead and look for a nearby offering. */
    private void probe(class_3218 level, ColossusEntity entity, ColossusSpecies species) {
        float yaw = entity.method_36454();

        // Offering scan: an offering lying near the head.
        offering = null;
        // Offerings are only looked for while wandering.
        if (rest.state() == RestCycle.State.WANDERING) {
            var head = species.body().head();
            double hx = Locomotion.worldX(entity.method_23317(), yaw, head.x(), head.z());
            double hz = Locomotion.worldZ(entity.method_23321(), yaw, head.x(), head.z());
            double hy = entity.method_23318() + head.y();
            // The box spans 8 blocks around the head horizontally and from 4 below the body to 8
            // above the head; the loop keeps only items inside the 8-block circle, and the first
            // match wins.
            var scan = new class_238(
                    hx - OFFERING_RADIUS, entity.method_23318() - 4, hz - OFFERING_RADIUS,
                    hx + OFFERING_RADIUS, hy + OFFERING_RADIUS, hz + OFFERING_RADIUS);
            for (class_1542 item : level.method_8390(class_1542.class, scan,
                    e -> e.method_6983().method_31573(ModTags.OFFERINGS))) {
                double dx = item.method_23317() - hx;
                double dz = item.method_23321() - hz;
                if (dx * dx + dz * dz <= OFFERING_RADIUS * OFFERING_RADIUS) {
                    offering = item.method_5667();
                    break;
                }
            }
        }

        var look = Media.of(species).look(level, entity, species);
        // A NaN look marks the way as blocked and returns early, keeping the previous targetY and
        // skipping the telemetry below.
        if (Double.isNaN(look.targetY())) { blocked = true; return; }
        targetY = look.targetY();
        // During a breakthrough the held floor caps the target height.
        double held = bt.floorForHead();
        // While a breakthrough holds a floor, the target cannot rise above it, and insideRock
        // flags looked-up ground more than 3 blocks above holdY.
        if (!Double.isNaN(held)) {
            bt.insideRock = look.targetY() > bt.holdY + 3.0;
            targetY = Math.min(targetY, held);
        }
        // blocked is taken from the look only after the target height is settled.
        blocked = look.blocked();

        // Telemetry: a flyer's cruise height, the sea depth and the ground below.
        boolean flyer = species.medium().type() == MediumSpec.Type.AIR;
        // Water bodies report the ground reading as sea depth; the air info gets the cruise height
        // for flyers and NaN for all others, plus the ground reading in every case.
        if (species.medium().type() == MediumSpec.Type.WATER)
            entity.setSeaDepth((float) look.ground());
        entity.setAirInfo(flyer
                ? (float) cruise(species.medium().air()
                        .orElse(MediumSpec.Air.DEFAULT)) : Float.NaN,
                (float) look.ground());
    }
}
