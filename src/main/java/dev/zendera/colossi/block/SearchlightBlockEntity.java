/*
 * Runs a searchlight on each server tick. While it is enabled and dark, it picks the nearest
 * qualifying player or monster, turns its yaw and pitch toward that target or along a sweep, and
 * ray-traces the beam to find its length. It can also keep up to two light blocks on the beam.
 * Positions are worked out in world space through the Sable sub-level pose when the block sits on
 * one. The aim goes to clients through the update tag only when it has changed enough and is never
 * written to disk; turning off or removing the block releases the placed lights.
 */
package dev.zendera.colossi.block;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModBlockEntities;
import dev.zendera.colossi.spot.BeamLights;
import dev.zendera.colossi.spot.SpotMath;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_7225;

/**
 * The searchlight's state, kept on the server: it sweeps or tracks nearby
 * players and monsters in the dark, traces where the beam ends, optionally
 * places light blocks along it, and syncs its aim to clients.
 */
public class SearchlightBlockEntity extends class_2586 {
    public static final double LENS = 1.6;    // blocks from the pivot to the beam root
    public static final double PIVOT_Y = 0.62; // pivot height above the block's base
    /**
     * Compared as squares, so candidates within 144 squared blocks horizontally are skipped.
     */
    private static final double MIN_TARGET = 12.0; // minimum horizontal distance to a target
    private static final int MAX_LIGHTS = 2;  // concurrent light sources along the beam

    /** Server-side aim. yaw/pitch in degrees, length in blocks past the lens. */
    public float yaw;
    public float pitch;
    public float length;

    /** Display values the renderer reads. */
    public float shownYaw;
    public float shownPitch;
    public float shownLength;
    public boolean shownPrimed;

    /**
     * Entity id of the tracked target, or -1 when there is none; it is held in memory only.
     */
    private int targetId = -1;
    private long holdUntil;   // drop the current target after 60-109 ticks
    private long restUntil;   // no new target for a while after losing one
    /**
     * False until the first active tick snaps yaw and pitch straight to the wanted aim, so the
     * light doesn't swing in from zero.
     */
    private boolean primed;
    /**
     * Lets off() run once on the change from on to off, rather than on every inactive tick.
     */
    private boolean wasOn;

    /**
     * The aim and tick last sent to clients; sync measures changes against these.
     */
    private float sentYaw, sentPitch, sentLength;
    private long sentAt;

    /**
     * Light blocks currently placed: slot 0 near the beam's end, slot 1 at its midpoint, null
     * where nothing is placed.
     */
    private final class_2338[] lit = new class_2338[MAX_LIGHTS];

    public SearchlightBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.SEARCHLIGHT.get(), pos, state);
    }

    private static boolean dark(class_3218 level) {
        // With SPOT_ONLY_DARK off the light may run at any time; with it on, the two level checks
        // decide.
        return !ColossiConfig.SPOT_ONLY_DARK.get() || !level.method_8530() || level.method_8546();
    }

    /** The pivot in world space, and the block's forward axis in that space. */
    private static class_243[] frame(class_1937 level, class_2338 pos) {
        // The pivot sits at the block's horizontal centre, PIVOT_Y above its base.
        class_243 local = new class_243(pos.method_10263() + 0.5, pos.method_10264() + PIVOT_Y, pos.method_10260() + 0.5);
        SubLevel sub = Sable.HELPER.getContaining(level, pos);
        // In the plain world the forward axis is local +Z unchanged.
        if (sub == null) return new class_243[] { local, new class_243(0, 0, 1) };
        class_243 world = sub.logicalPose().transformPosition(local);
        // Local +Z carried through the sub-level's pose
        class_243 ahead = sub.logicalPose().transformPosition(local.method_1031(0, 0, 1));
        // The forward axis is the difference of two transformed points, so the pose's translation
        // cancels and only its rotation remains.
        return new class_243[] { world, ahead.method_1020(world) };
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, SearchlightBlockEntity be) {
        if (!(level instanceof class_3218 server)) return;
        boolean on = ColossiConfig.SPOT_ENABLED.get() && dark(server);
        if (!on) {
            // off() runs only on the tick the light goes from on to off.
            if (be.wasOn) be.off(server, state);
            be.wasOn = false;
            return;
        }
        be.wasOn = true;
        long now = server.method_8510();
        double range = ColossiConfig.SPOT_RANGE.get();
        class_243[] frame = frame(server, pos);
        class_243 pivot = frame[0];
        // Yaw of the mount's forward axis, the centre of the sweep
        float bodyYaw = (float) Math.toDegrees(Math.atan2(-frame[1].field_1352, frame[1].field_1350));
        // Per-block sweep index and phase offset, so neighbouring lights don't move in lockstep
        int idx = Math.floorMod(pos.method_10263() + pos.method_10260(), 2);
        // Phase is 0 to 6 and shifts both the rescan tick and the sweep; e.g. a block at x=1, z=2
        // gets (31 + 34) mod 7 = 2.
        int phase = Math.floorMod(pos.method_10263() * 31 + pos.method_10260() * 17, 7);

        // rescan every half second
        if (ColossiConfig.SPOT_TRACK.get() && (now + phase) % 10 == 0) be.chooseTarget(server, pivot, now, range);

        // The id must still resolve to a living entity; if not, held is null and the check below
        // drops the target.
        class_1309 held = be.targetId >= 0 && server.method_8469(be.targetId) instanceof class_1309 le && le.method_5805() ? le : null;
        // A target is dropped when it is gone, when its hold time has passed or when it leaves
        // range, measured in squared blocks (range 48 gives 2304).
        if (be.targetId >= 0 && (held == null || now > be.holdUntil
            || held.method_5707(pivot) > range * range)) {
            be.targetId = -1;
            be.restUntil = now + 80; // four seconds before looking again
            held = null;
        }

        float[] want = held != null
            ? SpotMath.aimAt(held.method_23317() - pivot.field_1352, held.method_23320() - pivot.field_1351,
                held.method_23321() - pivot.field_1350)
            : SpotMath.sweep(now, idx, bodyYaw, phase);
        if (!be.primed) {
            be.yaw = want[0];
            be.pitch = want[1];
            be.primed = true;
        }
        float r = held != null ? SpotMath.TRACK_STEP : SpotMath.SWEEP_STEP;    // deg/tick: fast while tracking, slow while sweeping
        be.yaw = SpotMath.approach(be.yaw, want[0], r);
        // Pitch turns at 60% of the yaw rate.
        be.pitch = SpotMath.approach(be.pitch, want[1], r * 0.6f);

        if (now % 2 == 0) { // trace every other tick, lights every fourth
            double[] d = SpotMath.direction(be.yaw, be.pitch);
            class_243 dir = new class_243(d[0], d[1], d[2]);
            class_243 start = pivot.method_1019(dir.method_1021(LENS));
            class_243 end = start.method_1019(dir.method_1021(range));
            class_3965 hit = server.method_17742(new class_3959(start, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, class_3726.method_16194()));
            double len = range;
            // A block hit within range + 4 sets the length to the hit distance; a miss keeps the
            // full range.
            if (hit.method_17783() == class_239.class_240.field_1332
                && hit.method_17784().method_1025(start) <= (range + 4) * (range + 4))
                len = hit.method_17784().method_1022(start);
            // One block is added before the length is stored; off() sets it to 0, which sync
            // treats as the beam being dark.
            be.length = (float) len + 1.0f;
            if (ColossiConfig.SPOT_REAL_LIGHT.get() && now % 4 == 0)
                be.light(server, start, dir, len, hit.method_17783() == class_239.class_240.field_1332);
        }

        // Called on every active tick, but it only sends when something has changed enough.
        be.sync(server, pos, state, now);
    }

    private void chooseTarget(class_3218 level, class_243 pivot, long now, double range) {
        // No new pick is made while a target is held or during the rest period set when the last
        // one was lost.
        if (targetId >= 0 || now < restUntil) return;
        // The search box reaches the full range horizontally and half the range vertically on each
        // side of the pivot.
        class_238 box = new class_238(pivot, pivot).method_1009(range, range / 2, range);
        List<class_1309> candidates = level.method_8390(class_1309.class, box,
            le -> le.method_5805() && (le instanceof class_1657 p ? !p.method_7325() : le instanceof class_1588));
        class_1309 best = null;
        // Starting bestD at the squared range also rejects anyone whose straight-line distance is
        // the range or more, such as entities in the box's corners.
        double bestD = range * range;
        for (class_1309 le : candidates) {
            double dx = le.method_23317() - pivot.field_1352, dz = le.method_23321() - pivot.field_1350;
            double horizontal = dx * dx + dz * dz;
            if (horizontal < MIN_TARGET * MIN_TARGET) continue;
            double d = horizontal
                + (le.method_23320() - pivot.field_1351) * (le.method_23320() - pivot.field_1351);
            if (d < bestD) {
                bestD = d;
                best = le;
            }
        }
        if (best != null) {
            targetId = best.method_5628();
            // E.g. a block at x=3, z=2 gives (21 + 26) & 63 = 47, and 47 % 50 = 47, so the target
            // is held for 107 ticks.
            holdUntil = now + 60 + ((method_11016().method_10263() * 7 + method_11016().method_10260() * 13) & 63) % 50;
        }
    }

    private void light(class_3218 level, class_243 start, class_243 dir, double len, boolean hitBlock) {
        class_2338[] wanted = new class_2338[MAX_LIGHTS];
        // Slot 0 sits at the beam's end, pulled 0.7 blocks back toward the lamp when a block was
        // hit; Math.max keeps it from going behind the lens.
        wanted[0] = class_2338.method_49638(start.method_1019(dir.method_1021(Math.max(0, len - (hitBlock ? 0.7 : 0)))));
        wanted[1] = class_2338.method_49638(start.method_1019(dir.method_1021(len * 0.5)));
        for (int k = 0; k < MAX_LIGHTS; k++) {
            class_2338 old = lit[k];
            // The new position is placed before the old one is released, and the old one is
            // released only if the position moved; a failed place leaves the slot empty.
            boolean placed = BeamLights.place(level, wanted[k]);
            if (old != null && !old.equals(wanted[k])) BeamLights.release(level, old);
            lit[k] = placed ? wanted[k] : null;
        }
    }

    private void releaseLights(class_3218 level) {
        for (int k = 0; k < MAX_LIGHTS; k++) {
            if (lit[k] != null) BeamLights.release(level, lit[k]);
            lit[k] = null;
        }
    }

    private void off(class_3218 level, class_2680 state) {
        releaseLights(level);
        // Length 0 tells clients the beam is off, and clearing targetId makes the next active
        // period start with a fresh pick.
        length = 0;
        targetId = -1;
        sync(level, method_11016(), state, level.method_8510());
    }

    private void sync(class_3218 level, class_2338 pos, class_2680 state, long now) {
        // A change between lit (length above 0) and dark is always sent at once.
        boolean flipped = (length > 0) != (sentLength > 0);
        boolean moved = Math.abs(SpotMath.wrap(yaw - sentYaw)) > 1.0f
            || Math.abs(pitch - sentPitch) > 1.0f || Math.abs(length - sentLength) > 0.8f;
        // Otherwise at least 4 ticks must pass between sends, and some value must move past its
        // threshold: 1 degree of yaw or pitch, or 0.8 blocks of length.
        if (!flipped && (!moved || now - sentAt < 4)) return;
        sentYaw = yaw;
        sentPitch = pitch;
        sentLength = length;
        sentAt = now;
        method_5431();
        // Flag 2 sends the block update to clients, which carries the tag built by method_16887.
        level.method_8413(pos, state, state, 2);
    }

    @Override
    public void method_11012() {
        // The light blocks are tracked only by this entity, so they are released when it is
        // removed.
        if (field_11863 instanceof class_3218 server) releaseLights(server);
        super.method_11012();
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // Only the aim goes to clients; method_11014 reads the same three keys back.
        class_2487 tag = new class_2487();
        tag.method_10548("Yaw", yaw);
        tag.method_10548("Pitch", pitch);
        tag.method_10548("Length", length);
        return tag;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        // The packet is built from this entity and carries the tag from method_16887.
        return class_2622.method_38585(this);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        yaw = tag.method_10583("Yaw");
        pitch = tag.method_10583("Pitch");
        length = tag.method_10583("Length");
    }

    /**
     * Nothing is written here, so after a reload the aim starts again from zero and the first
     * active tick snaps it into place.
     */
    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        // aim is not saved
    }
}
