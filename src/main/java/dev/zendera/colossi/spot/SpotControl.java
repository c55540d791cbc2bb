/*
 * Drives up to two spotlights on one colossus from the server tick. Every tenth tick it gathers
 * nearby players and monsters and lets each idle light lock onto the nearest one; otherwise the
 * light sweeps. Each tick the light's yaw and pitch ease toward the wanted angles. Every other
 * tick a ray cast sets the beam length, and the aim is pushed to the entity. Per-light state sits
 * in two-slot arrays indexed by spot number and persists between calls, and off() clears it when
 * lighting stops.
 */
package dev.zendera.colossi.spot;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Per-colossus spotlight controller, run on the server.
 * <p>
 * While it is dark each spot sweeps around; when a player or monster comes within range it locks on
 * and tracks it, releasing on timeout or when the target leaves range. When disabled (or in daylight,
 * if configured) the beams are switched off and their light blocks released.
 * </p>
 */
public final class SpotControl {

    /**
     * Caps both the spots used and the light points per beam; the per-light arrays below are sized
     * two directly.
     */
    private static final int MAX_LIGHTS = 2;
    /* the beam starts this many blocks out from the spot's pivot */
    public static final double LENS = 3.0;
    /**
     * Candidates closer than this horizontally to the pivot are never chosen.
     */
    private static final double MIN_TARGET = 12.0;

    private final float[] yaw = new float[2];
    private final float[] pitch = new float[2];
    private final float[] length = new float[2];
    /**
     * Entity id held by each light, or -1 when the light has no target.
     */
    private final int[] target = new int[]{-1, -1};
    /**
     * Game tick after which a held target is dropped; restUntil is the tick before which no new
     * target is chosen.
     */
    private final long[] holdUntil = new long[2];
    private final long[] restUntil = new long[2];
    /**
     * False until a light's first aimed tick, which snaps the angles instead of easing them from
     * zero.
     */
    private final boolean[] primed = new boolean[2];
    /**
     * Light-block positions placed per light: index 0 near the beam end, index 1 at its midpoint.
     */
    private final BlockPos[][] lit = new BlockPos[2][2];
    /**
     * Lets off() run only on the change from on to off, not on every dark or disabled tick.
     */
    private boolean wasOn;

    /**
     * True when the config does not limit spots to darkness, at night, or during thunder.
     */
    private static boolean dark(ServerLevel level) {
        return !ColossiConfig.SPOT_ONLY_DARK.get() || !level.isDay() || level.isThundering();
    }

    public void tick(ServerLevel level, ColossusEntity e) {
        ColossusSpecies species = e.species();
        if (species == null || species.effects().spots().isEmpty()) return;
        boolean on = ColossiConfig.SPOT_ENABLED.get() && dark(level);
        if (!on) {
            if (wasOn) off(level, e);
            wasOn = false;
            return;
        }
        wasOn = true;
        var spots = species.effects().spots();
        long now = level.getGameTime();
        double range = ColossiConfig.SPOT_RANGE.get();
        int n = Math.min(MAX_LIGHTS, spots.size());
        // Candidates are only gathered on ticks divisible by ten; on the others null skips target
        // choice, but a held target is still tracked.
        List<LivingEntity> candidates = ColossiConfig.SPOT_TRACK.get() && now % 10 == 0
                ? candidates(level, e, range) : null;
        for (int i = 0; i < n; i++) {
            Body.Point p = spots.get(i);
            // world pivot of this spot, rotated with the body
            Vec3 pivot = new Vec3(
                    Locomotion.worldX(e.getX(), e.getYRot(), p.x(), p.z()),
                    e.getY() + p.y(),
                    Locomotion.worldZ(e.getZ(), e.getYRot(), p.x(), p.z()));

            if (candidates != null) chooseTarget(level, e, i, pivot, candidates, now, range);
            // The id is resolved again each tick, so a removed, dead or non-living entity yields
            // null.
            LivingEntity held = target[i] >= 0 && level.getEntity(target[i]) instanceof LivingEntity le
                    && le.isAlive() ? le : null;
            // A lock ends on a lost target, hold timeout, or leaving range; the 80-tick rest then
            // blocks re-acquiring.
            if (target[i] >= 0 && (held == null || now > holdUntil[i]
                    || held.distanceToSqr(pivot) > range * range)) {
                target[i] = -1;
                restUntil[i] = now + 80; // brief rest before re-acquiring
                held = null;
            }

            float[] want = held != null
                    ? SpotMath.aimAt(held.getX() - pivot.x, held.getEyeY() - pivot.y, held.getZ() - pivot.z)
                    : SpotMath.sweep(now, i, e.getYRot(), e.getId() % 7);
            if (!primed[i]) {
                yaw[i] = want[0];
                pitch[i] = want[1];
                primed[i] = true;
            }
            // Tracking turns faster than sweeping, and pitch moves at 60 percent of the yaw step,
            // so 3.6 versus 1.5.
            float step = held != null ? 6.0f : 2.5f;
            yaw[i] = SpotMath.approach(yaw[i], want[0], step);
            pitch[i] = SpotMath.approach(pitch[i], want[1], step * 0.6f);

            // The beam is ray cast every other tick, and real lights are moved every fourth tick.
            if (now % 2 == 0) {
                double[] d = SpotMath.direction(yaw[i], pitch[i]);
                Vec3 dir = new Vec3(d[0], d[1], d[2]);
                Vec3 start = pivot.add(dir.scale(LENS));
                Vec3 end = start.add(dir.scale(range));
                BlockHitResult hit = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, e));
                double len = range;
                // A block hit counts only within range plus four blocks; otherwise the beam keeps
                // its full range.
                if (hit.getType() == HitResult.Type.BLOCK
                        && hit.getLocation().distanceToSqr(start) <= (range + 4) * (range + 4)) {
                    len = hit.getLocation().distanceTo(start);
                }
                length[i] = (float) len;
                e.setSpotAim(i, yaw[i], pitch[i], length[i] + 1.0f);
                if (ColossiConfig.SPOT_REAL_LIGHT.get() && now % 4 == 0) {
                    light(level, i, start, dir, len, hit.getType() == HitResult.Type.BLOCK);
                }
            }
        }
    }

    private static List<LivingEntity> candidates(ServerLevel level, ColossusEntity e, double range) {
        // With range 32 the box grows by 32 on x and z and by 16 on y around the colossus's
        // bounds.
        AABB box = e.getBoundingBox().inflate(range, range / 2, range);
        return level.getEntitiesOfClass(LivingEntity.class, box,
                le -> le.isAlive() && (le instanceof Player p && !p.isSpectator()
                        || le instanceof Monster));
    }

    private void chooseTarget(ServerLevel level, ColossusEntity e, int i, Vec3 pivot,
                              List<LivingEntity> candidates, long now, double range) {
        // Lights that already hold a target or are still resting keep their state.
        if (target[i] >= 0 || now < restUntil[i]) return;
        LivingEntity best = null;
        // Seeding with range squared means only candidates within range by full 3D distance
        // qualify, and the nearest wins.
        double bestD = range * range;
        for (LivingEntity le : candidates) {
            double dx = le.getX() - pivot.x;
            double dz = le.getZ() - pivot.z;
            double horizontal = dx * dx + dz * dz;
            if (horizontal < MIN_TARGET * MIN_TARGET) continue; // too close horizontally
            // Skips the other light's target so both beams do not lock onto the same entity.
            if (le.getId() == target[1 - i]) continue; // already held by the other light
            double d = horizontal + (le.getEyeY() - pivot.y) * (le.getEyeY() - pivot.y);
            if (d < bestD) {
                bestD = d;
                best = le;
            }
        }
        if (best != null) {
            target[i] = best.getId();
            // For entity id 5 and light 1, (35 + 13) % 50 = 48, so the hold lasts 108 ticks.
            holdUntil[i] = now + 60 + ((e.getId() * 7 + i * 13) % 50); // hold time staggered per entity and light
        }
    }

    private void light(ServerLevel level, int i, Vec3 start, Vec3 dir, double len, boolean hitBlock) {
        // two light points along the ray: one at the end (pulled back off a hit block), one halfway
        BlockPos[] wanted = new BlockPos[2];
        // A hit pulls the end point back 0.7 so it lands before the struck face; max keeps it from
        // going behind start.
        wanted[0] = BlockPos.containing(start.add(dir.scale(Math.max(0, len - (hitBlock ? 0.7 : 0)))));
        wanted[1] = BlockPos.containing(start.add(dir.scale(len * 0.5)));
        for (int k = 0; k < MAX_LIGHTS; k++) {
            BlockPos old = lit[i][k];
            boolean placed = BeamLights.place(level, wanted[k]);
            // An unchanged position is not released. When placing fails, the slot is cleared and
            // not kept.
            if (old != null && !old.equals(wanted[k])) BeamLights.release(level, old);
            lit[i][k] = placed ? wanted[k] : null;
        }
    }

    /**
     * Sends zero beam length for both slots, releases every placed light and drops the targets;
     * angles and primed are kept.
     */
    private void off(ServerLevel level, ColossusEntity e) {
        for (int i = 0; i < 2; i++) {
            e.setSpotAim(i, yaw[i], pitch[i], 0);
            for (int k = 0; k < 2; k++) {
                if (lit[i][k] != null) BeamLights.release(level, lit[i][k]);
                lit[i][k] = null;
            }
            target[i] = -1;
        }
    }

}
