package dev.zendera.colossi.chain;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.ground.GroundMath;
import dev.zendera.colossi.ground.GroundRules;
import dev.zendera.colossi.ground.Leveler;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.motion.Media;
import dev.zendera.colossi.motion.Medium;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

/** One entity's place in a wakescale train: the shared trail, its arc position, and lifecycle rules. */
public final class ChainLink {

    private static final int CHECK_INTERVAL = 40;

    private UUID leader;
    private int index;
    /** Leader position from the last loaded tick. */
    private double leaderX = Double.NaN;
    private double leaderZ = Double.NaN;
    /** Last ground target from this car's own probe. */
    private double targetY = Double.NaN;
    private int probeTicks;
    private boolean ownershipSeen;
    /** Head only: indexed segment uuids; a nil uuid marks an unspawned slot. */
    private final List<UUID> segments = new ArrayList<>();
    /** Head only: the shared trail of travelled arc. */
    private Trail trail;
    private boolean removingSegments;
    /** Set once a removal of this link's train is under way. */
    private boolean removingHead;

    public boolean isSegment() {
        return leader != null;
    }

    public UUID leaderId() {
        return leader;
    }

    public int index() {
        return index;
    }

    public List<UUID> segmentIds() {
        return segments;
    }

    /** Demote an entity, under the train of the named leader, to the named slot. */
    public void becomeSegment(UUID leaderId, int segmentIndex) {
        this.leader = leaderId;
        this.index = segmentIndex;
    }

    public Trail trail() {
        return trail;
    }

    public void save(class_2487 tag) {
        class_2487 c = new class_2487();
        if (leader != null) {
            c.method_25927("Leader", leader);
            c.method_10569("Index", index);
            // Leader position is written only once known; load turns absent keys back into NaN.
            if (!Double.isNaN(leaderX)) {
                c.method_10549("LeaderX", leaderX);
                c.method_10549("LeaderZ", leaderZ);
            }
        }
        if (!segments.isEmpty()) {
            class_2499 list = new class_2499();
            for (UUID id : segments) {
                list.add(class_2512.method_25929(id));
            }
            c.method_10566("Segments", list);
        }
        tag.method_10566("Chain", c);
    }

    public void load(class_2487 tag) {
        if (!tag.method_10545("Chain")) {
            return;
        }
        class_2487 c = tag.method_10562("Chain");
        leader = c.method_25928("Leader") ? c.method_25926("Leader") : null;
        index = c.method_10550("Index");
        leaderX = c.method_10545("LeaderX") ? c.method_10574("LeaderX") : Double.NaN;
        leaderZ = c.method_10545("LeaderZ") ? c.method_10574("LeaderZ") : Double.NaN;
        // Cleared first so a reload never appends to an older roster.
        segments.clear();
        for (class_2520 t : c.method_10554("Segments", 11)) {
            segments.add(class_2512.method_25930(t));
        }
    }

    /** The species chain block, with its car list truncated to the configured maximum segments. */
    private static Body.Chain chainOf(ColossusEntity e) {
        ColossusSpecies species = e.species();
        if (species == null) {
            return null;
        }
        Body.Chain chain = species.body().chain().orElse(null);
        if (chain == null) {
            return null;
        }
        int max = ColossiConfig.CHAIN_MAX_CARS.get();
        if (chain.cars().size() <= max) {
            return chain;
        }
        // Only the car list is shortened; spacing and helm settings carry over. Lowering the
        // maximum drops trailing slots in tickHead, and those segments then fail the roster check
        // in tickSegment.
        return new Body.Chain(chain.cars().subList(0, max), chain.firstSpacing(),
                chain.spacing(), chain.minRadius(), chain.helmCar());
    }

    private static final UUID NONE = new UUID(0, 0);

    /** Head half of the wakescale tick: trail and segments. */
    public void tickHead(class_3218 level, ColossusEntity e) {
        Body.Chain chain = chainOf(e);
        if (chain == null) {
            return;
        }
        // The first head tick lays a straight trail 12 blocks longer than the chain, so every car
        // has a position at once.
        if (trail == null) {
            trail = Trail.straight(e.method_23317(), e.method_23321(), e.method_36454(),
                    chain.length() + 12.0);
        }
        trail.record(e.method_23317(), e.method_23321());
        // Resize the roster to the car count, keeping ids by slot and padding with NONE; e.g. 3
        // ids and 5 cars gives the 3 ids, then NONE, NONE.
        if (segments.size() != chain.cars().size()) {
            List<UUID> kept = new ArrayList<>(segments);
            segments.clear();
            for (int i = 0; i < chain.cars().size(); i++) {
                segments.add(i < kept.size() ? kept.get(i) : NONE);
            }
        }
        // Checks run every tick for the first five ticks, then once every 10 ticks (13, 23,
        // 33...).
        if (e.field_6012 % 10 == 3 || e.field_6012 < 5) {
            checkSegments(level, e, chain);
        }
    }

    private ColossusEntity spawn(class_3218 level, ColossusEntity head,
            Body.Chain chain, int segmentIndex, double[] pose) {
        ColossusEntity segment = ModEntities.COLOSSUS.get().method_5883(level);
        // Slot indexes are 1-based: slot 1 takes cars[0].
        segment.setSpecies(chain.cars().get(segmentIndex - 1));
        segment.method_5808(pose[0], head.method_23318(), pose[1], (float) pose[2], 0.0F);
        // Leader, index and ownership are set before the entity is added to the level, so its
        // first tick already sees them.
        segment.chain().becomeSegment(head.method_5667(), segmentIndex);
        segment.setSegmentIndex(segmentIndex);
        segment.chain().rememberLeader(head.method_23317(), head.method_23321());
        segment.chain().mirrorOwnership(head, segment);
        level.method_8649(segment);
        return segment;
    }

    private void checkSegments(class_3218 level, ColossusEntity head, Body.Chain chain) {
        ChainAccounts accounts = ChainAccounts.get(level);
        for (int i = 0; i < segments.size(); i++) {
            // Only filled slots are checked against the accounts; empty slots are spawn
            // candidates.
            if (!segments.get(i).equals(NONE)) {
                if (accounts.isGone(segments.get(i))) {
                    // A condemned segment takes the whole train down.
                    head.method_31472();
                    return;
                }
                continue;
            }
            double[] pose = ChainMath.pose(trail, head.method_23317(), head.method_23321(),
                    chain.arcOf(i + 1));
            // A car spawns only when method_37118 accepts the block at its pose; otherwise the
            // slot stays NONE and is retried on the next check.
            if (level.method_37118(class_2338.method_49637(pose[0], head.method_23318(), pose[1]))) {
                segments.set(i, spawn(level, head, chain, i + 1, pose).method_5667());
            }
        }
    }

    /** A recorded member of our train claims the slot — unless the slot is filled by one alive. */
    boolean adopt(class_3218 level, int segmentIndex, UUID car) {
        // segmentIndex is 1-based; 0 and anything past the roster are refused.
        if (segmentIndex < 1 || segmentIndex > segments.size()) {
            return false;
        }
        UUID slot = segments.get(segmentIndex - 1);
        if (slot.equals(car)) {
            return true;
        }
        // An occupied slot counts as free only when its holder is not a loaded colossus or is
        // already removed; the roster keeps the old id then.
        if (!slot.equals(NONE)) {
            return !(level.method_14190(slot) instanceof ColossusEntity other)
                    || other.method_31481();
        }
        segments.set(segmentIndex - 1, car);
        return true;
    }

    /** Head teardown: remove the segments in slot order. */
    public void removeSegments(class_3218 level) {
        // The flag makes teardown run once, so a removal that leads back here does nothing.
        if (removingSegments || segments.isEmpty()) {
            return;
        }
        removingSegments = true;
        for (UUID id : segments) {
            if (level.method_14190(id) instanceof ColossusEntity segment) {
                // Marking the segment first stops its removeHead from removing this head again.
                segment.chain().removingHead = true;
                segment.method_31472();
            }
        }
    }

    public void removeHead(class_3218 level) {
        if (removingHead || leader == null) {
            return;
        }
        // Set before removing the head so a call coming back through the head's teardown stops
        // here.
        removingHead = true;
        if (level.method_14190(leader) instanceof ColossusEntity head) {
            head.method_31472();
        }
    }
    // ── segment half ────────────────────────────────────────────────────

    /** Remember the leader's last known position. */
    void rememberLeader(double x, double z) {
        leaderX = x;
        leaderZ = z;
    }

    /** Mirror the head's permissions onto a segment. */
    void mirrorOwnership(ColossusEntity head, ColossusEntity segment) {
        class_2487 tag = new class_2487();
        head.ownership().save(tag);
        segment.ownership().load(tag);
    }

    /** Segment half of the tick: follow the leader named in the save, manage its own existence. */
    public boolean tickSegment(class_3218 level, ColossusEntity e) {
        ColossusSpecies species = e.species();
        if (species == null || leader == null) {
            return false;
        }

        // Without a live leader, only a leader recorded as gone takes the segment down.
        class_1297 found = level.method_14190(leader);
        // A head that is missing, removed or without a trail yet leaves the segment idle at
        // animation speed 0.
        if (!(found instanceof ColossusEntity head) || head.method_31481()
                || head.chain().trail() == null) {
            if (ChainAccounts.get(level).isGone(leader)) {
                removingHead = true;
                e.method_31472();
            }
            e.syncAnimation(0);
            return false;
        }
        // After a 40-tick grace, a segment must be in the head's roster or win its slot through
        // adopt; otherwise it removes itself without touching the head.
        if (e.field_6012 > 40) {
            if (!head.chain().segmentIds().contains(e.method_5667())
                    && !head.chain().adopt(level, index, e.method_5667())) {
                // Neither the head's roster nor a free slot vouches for this segment.
                removingHead = true;
                e.method_31472();
                return false;
            }
        }
        // Kept so save holds the last loaded leader position.
        leaderX = head.method_23317();
        leaderZ = head.method_23321();
        Body.Chain chain = chainOf(head);
        if (chain == null) {
            return false;
        }

        // Ownership is copied on the first followed tick and then every 20 ticks.
        if (e.field_6012 % 20 == 1 || !ownershipSeen) {
            mirrorOwnership(head, e);
            ownershipSeen = true;
        }
        double[] pose = ChainMath.pose(head.chain().trail(), head.method_23317(), head.method_23321(),
                chain.arcOf(index));
        double speed = head.motion().speed();

        // Re-probe this car's own ground target every 10 ticks.
        if (--probeTicks <= 0 || Double.isNaN(targetY)) {
            // A NaN probe keeps the previous target; until a first value arrives the probe repeats
            // every tick.
            probeTicks = 10;
            Medium.Look look = Media.of(species).look(level, e, species);
            if (!Double.isNaN(look.targetY())) {
                targetY = look.targetY();
            }
        }

        // Ease toward the target minus the head's rest sink, capped by the breakthrough floor.
        double sink = head.motion().restSink();
        double y = e.method_23318();
        double want = targetY;
        double hold = head.motion().breakthrough().floorForCars(level.method_8510());
        if (!Double.isNaN(hold) && !Double.isNaN(want)) {
            // The floor only lowers the target, never raises it.
            want = Math.min(want, hold);
        }
        if (!Double.isNaN(want)) {
            // Both branches get a minimum rate (speed 2.0, or height rate 0.08), so cars still
            // settle while the head stands still.
            y = GroundRules.heavy(species)
                    ? GroundMath.follow(y, want - sink, Math.max(speed, 2.0),
                            species.body().ground().climb())
                    : Locomotion.followHeight(y, want - sink,
                            Math.max(Locomotion.heightRate(speed), 0.08));
        }

        e.method_36456((float) pose[2]);
        e.method_5814(pose[0], y, pose[1]);
        Leveler.tick(level, e, species, speed,
                head.motion().responsible(level, head));

        // Mirror the head's rest state and animate at its speed.
        e.setRestState(head.restState().ordinal());
        e.syncAnimation(speed);
        return true;
    }
}
