/*
 * Watches players near an airborne AIR colossus, remembers when each last stood on the deck, and
 * starts a tentacle catch when a remembered player has fallen off. check updates the onDeck and
 * cooldown maps and calls begin, and at most one catch starts per check because begin's condition
 * needs active to be null. tick then advances the CatchSequence with the player's body-frame
 * position, publishes tip and phase through setCatch, plays effects when the phase changes, holds
 * the player at the tentacle during WRAP, CARRY and DONE, and calls stop to end it. lastPhase,
 * carryChimes and settle belong to the running catch and are reset in begin.
 */
package dev.zendera.colossi.entity;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.dredge.DredgeMath;
import dev.zendera.colossi.motion.CatchMath;
import dev.zendera.colossi.motion.CatchSequence;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.motion.TentacleReach;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.species.AnimationNames;
import dev.zendera.colossi.species.MediumSpec;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2709;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Catches players who fall off the deck of an airborne colossus with a tentacle and carries them back. */
public final class TentacleCatch {

    /**
     * Players farther than this are skipped; method_5858 is compared with RANGE * RANGE, so no
     * square root is taken.
     */
    private static final double RANGE = 160.0;
    /**
     * Last tick each player was seen on the deck; check prunes entries older than four times
     * memoryTicks.
     */
    private final Map<UUID, Long> onDeck = new HashMap<>();
    /**
     * Tick until which a player cannot be caught again, set in begin to now plus the config value
     * times 20 and cleared when passed or when a catch is LOST.
     */
    private final Map<UUID, Long> cooldown = new HashMap<>();

    /** Lift scale applied to the colossus while a catch runs. */
    public static final double SLOW = 0.2;
    /** How far inside the deck edge a caught player is set down. */
    public static final double RELEASE_INSET = 2.7;

    // Catch in progress, or null.
    private Active active;

    /** Ticks the lifted player is held before control returns. */
    private static final int SETTLE_TICKS = 12;

    /**
     * Phase from the previous tick; null after begin and stop, so the first tick's phase always
     * counts as newly entered.
     */
    private CatchSequence.Phase lastPhase;
    /**
     * Raises the CARRY chime pitch as 0.8 + 0.06 * n, capped at 1.7, which the fifteenth chime (n
     * = 15) reaches.
     */
    private int carryChimes;
    /**
     * Counts DONE ticks; the first plays the finish effects and reaching SETTLE_TICKS stops the
     * catch.
     */
    private int settle;

    /**
     * halfWidth is kept so glitter can rebuild the tentacle root without the species.
     */
    private record Active(UUID player, int tentacle, CatchSequence sequence, double halfWidth) {}

    public boolean active() {
        return active != null;
    }

    public void check(class_3218 level, ColossusEntity entity, long now) {
        var species = entity.species();
        if (species == null || !ColossiConfig.TENTACLE_CATCH.get()) return;
        var air = species.medium().air();
        if (species.medium().type() != MediumSpec.Type.AIR || air.isEmpty()) return;
        var spec = air.get().catchSpec();
        if (spec.isEmpty()) return;
        var catchSpec = spec.get();
        double radius = species.body().deck().halfWidth();

        double ground = TerrainProbe.height(level, entity.method_23317(), entity.method_23321());
        // Over 8.0 above probed ground counts as airborne; a NaN ground never does, so no catch
        // can begin.
        boolean airborne = !Double.isNaN(ground) && entity.method_23318() - ground > 8.0;

        onDeck.values().removeIf(t -> now - t > catchSpec.memoryTicks() * 4L);
        cooldown.values().removeIf(t -> now > t);

        for (class_3222 p : level.method_18456()) {
            // Players for which method_7325, method_31549().field_7479 or method_6128 hold are
            // never tracked or caught.
            if (p.method_7325() || p.method_31549().field_7479 || p.method_6128()) continue;
            if (p.method_5858(entity) > RANGE * RANGE) continue;
            // A player on the rescue rope is left to the rope.
            if (entity.rope().isHoisting(p.method_5667())) continue;

            // Rotates the horizontal offset into the body frame by yaw, giving the local[0] and
            // local[1] that the deck and fall tests take.
            double[] local = DredgeMath.toLocal(p.method_23317() - entity.method_23317(), p.method_23321() - entity.method_23321(), entity.method_36454());
            double yRel = p.method_23318() - entity.method_23318();

            // A player on the deck only refreshes their time; a catch needs an off-deck player
            // plus airborne, a remembered deck time, no active catch, an idle tentacle lift, due
            // and fell all true.
            if (CatchMath.onDeck(local[0], local[1], yRel, radius, catchSpec.floor())) {
                onDeck.put(p.method_5667(), now);
            } else if (airborne && onDeck.containsKey(p.method_5667()) && active == null && !entity.tentacleLift().active()
                    && CatchMath.due(now, onDeck.get(p.method_5667()), catchSpec.memoryTicks(), cooldown.getOrDefault(p.method_5667(), 0L))
                    && CatchMath.fell(local[0], local[1], yRel, p.field_6017, radius, catchSpec.floor(), catchSpec.reach())) {
                begin(level, entity, p, local, catchSpec, radius, now);
            }
        }
    }

    /** Body-local point on the deck where tentacle k sets a caught player down. */
    public static double[] releasePoint(int k, double halfWidth, double floor) {
        // Tentacles sit at equal angles around RING; k = 0 with halfWidth 10 gives (0, floor +
        // 0.15, 7.3).
        double a = Math.toRadians(360.0 * k / TentacleReach.RING);
        double r = halfWidth - RELEASE_INSET;
        return new double[] {r * Math.sin(a), floor + 0.15, r * Math.cos(a)};
    }

    private void begin(class_3218 level, ColossusEntity entity, class_3222 p, double[] local,
                       MediumSpec.Air.Catch spec, double halfWidth, long now) {
        // Uses the nearest tentacle and aborts if its root is over 46.0 from a point 1.0 above the
        // player, leaving no state changed so a later check may try again.
        int k = TentacleReach.nearest(local[0], local[1]);
        double[] root = TentacleReach.root(k, halfWidth);
        double dx = local[0] - root[0], dy = p.method_23318() + 1.0 - entity.method_23318() - root[1], dz = local[1] - root[2];
        if (Math.sqrt(dx * dx + dy * dy + dz * dz) > 46.0) return;

        double[] release = releasePoint(k, halfWidth, spec.floor());
        active = new Active(p.method_5667(), k, new CatchSequence(root, release), halfWidth);
        entity.setCatchKind(0);
        lastPhase = null;
        carryChimes = 0;
        settle = 0;

        // Publish the starting tip pose right away.
        double[] start = active.sequence().tip();
        // Phases are sent as ordinal + 1 so that 0 stays free for the cleared state that stop
        // sends.
        entity.setCatch(k, CatchSequence.Phase.WINDUP.ordinal() + 1,
                (float) start[0], (float) start[1], (float) start[2], p.method_5667());

        // Given field_5906 for 400 ticks; stop removes it.
        p.method_6092(new class_1293(class_1294.field_5906, 400, 0, true, false, false));
        entity.motion().setLiftScale(SLOW);

        level.method_43128(null, p.method_23317(), p.method_23318(), p.method_23321(),
                ModSounds.AURELIA_SIGH.get(), class_3419.field_15248, 4.0F, 0.6F);
        // The cooldown starts at begin, and onDeck is refreshed so the deck memory does not expire
        // during the catch.
        cooldown.put(p.method_5667(), now + ColossiConfig.TENTACLE_CATCH_COOLDOWN.get() * 20L);
        onDeck.put(p.method_5667(), now);
    }

    public void tick(class_3218 level, ColossusEntity entity) {
        if (active == null) return;
        class_3222 p = level.method_8503().method_3760().method_14602(active.player());
        // A lost player ends the catch, and the cooldown is kept.
        if (p == null || !p.method_5805() || p.method_37908() != level || p.method_7325()) {
            stop(entity, p);
            return;
        }

        float yaw = entity.method_36454();
        CatchSequence s = active.sequence();

        double[] local = DredgeMath.toLocal(p.method_23317() - entity.method_23317(), p.method_23321() - entity.method_23321(), yaw);
        // The sequence gets the player's body-frame position each tick, so tip and phase are read
        // only after this call.
        s.tick(local[0], p.method_23318() - entity.method_23318(), local[1]);

        double[] tip = s.tip();
        CatchSequence.Phase phase = s.phase();
        entity.setCatch(active.tentacle(), phase.ordinal() + 1, (float) tip[0], (float) tip[1], (float) tip[2], active.player());

        // Particles mark the tentacle tip.
        double tx = Locomotion.worldX(entity.method_23317(), yaw, tip[0], tip[2]);
        double ty = entity.method_23318() + tip[1];
        double tz = Locomotion.worldZ(entity.method_23321(), yaw, tip[0], tip[2]);
        level.method_14199(class_2398.field_28479, tx, ty, tz, 2, 0.25, 0.25, 0.25, 0.02);

        // enter runs only on the first tick of each phase.
        if (phase != lastPhase) enter(level, entity, p, phase, tx, ty, tz);
        lastPhase = phase;

        switch (phase) {
            // LOST clears the player's cooldown so they can be caught again at once.
            case LOST -> { cooldown.remove(active.player()); stop(entity, p); return; }
            // The player is placed at playerFeet each tick with velocity zeroed and a 3-tick
            // field_5902 that is renewed each tick.
            case WRAP, CARRY, DONE -> {
                double[] f = s.playerFeet();
                double x = Locomotion.worldX(entity.method_23317(), yaw, f[0], f[2]);
                double y = entity.method_23318() + f[1];
                double z = Locomotion.worldZ(entity.method_23321(), yaw, f[0], f[2]);
                p.field_13987.method_14360(x, y, z, 0, 0,
                        EnumSet.of(class_2709.field_12397, class_2709.field_12401));
                p.method_18799(class_243.field_1353);
                p.field_6017 = 0;
                p.field_6037 = true;
                p.method_6092(new class_1293(class_1294.field_5902, 3, 0, true, false, false));

                if (phase != CatchSequence.Phase.DONE) glitter(level, entity, p, s, yaw);
                // A chime every 10 ticks of field_6012 while carrying.
                if (phase == CatchSequence.Phase.CARRY && entity.field_6012 % 10 == 0)
                    level.method_43128(null, x, y, z, class_3417.field_26980,
                            class_3419.field_15248, 1.6F, Math.min(1.7F, 0.8F + 0.06F * carryChimes++));
                if (phase == CatchSequence.Phase.DONE) {
                    if (settle++ == 0) {
                        level.method_14199(class_2398.field_11207, x, y + 1.0, z, 18, 0.6, 0.6, 0.6, 0.06);
                        level.method_43128(null, x, y, z, class_3417.field_26980, class_3419.field_15248, 2.5F, 1.8F);
                        level.method_43128(null, x, y, z, class_3417.field_14891, class_3419.field_15248, 1.5F, 1.4F);
                        p.method_7353(class_2561.method_43471("message.colossi.catch"), true);
                    }
                    // settle reaches 12 on the twelfth DONE tick, which stops the catch.
                    if (settle >= SETTLE_TICKS) { stop(entity, p); return; }
                }
            }
            default -> {}
        }
    }

    /**
     * One-shot effects when REACH, WRAP or CARRY begins; other phases play nothing.
     */
    private void enter(class_3218 level, ColossusEntity entity, class_3222 p,
                       CatchSequence.Phase phase, double x, double y, double z) {
        switch (phase) {
            case REACH -> level.method_43128(null, x, y, z,
                    class_3417.field_15238, class_3419.field_15248, 3.0F, 0.6F);
            case WRAP -> {
                level.method_43128(null, p.method_23317(), p.method_23318(), p.method_23321(),
                        class_3417.field_43154, class_3419.field_15248, 3.5F, 0.7F);
                level.method_14199(class_2398.field_11207, p.method_23317(), p.method_23318() + 1.0, p.method_23321(), 24, 0.7, 0.7, 0.7, 0.12);
                entity.triggerAnim("emote", AnimationNames.of(entity.speciesId(), "roar"));
            }
            case CARRY -> level.method_43128(null, x, y, z,
                    class_3417.field_14703, class_3419.field_15248, 1.2F, 1.6F);
            default -> {}
        }
    }

    /**
     * Three particles orbit the player at radii 1.3, 1.2 and 1.1, spaced 2.094 radians apart,
     * rising over a 14-tick cycle from -0.2 to about 1.84.
     */
    private void glitter(class_3218 level, ColossusEntity entity, class_3222 p, CatchSequence s, float yaw) {
        double t = entity.field_6012 * 0.5;
        for (int i = 0; i < 3; i++) {
            double a = t + i * 2.094;
            double r = 1.3 - 0.1 * i;
            double rise = (((entity.field_6012 + i * 4) % 14) / 14.0) * 2.2 - 0.2;
            level.method_14199(class_2398.field_11207,
                    p.method_23317() + Math.cos(a) * r, p.method_23318() + rise, p.method_23321() + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
        // One particle per tick at a tentacle joint, cycling along the tentacle from root to tip.
        double[] root = TentacleReach.root(active.tentacle(), active.halfWidth());
        double[] tip = s.tip();
        var pose = TentacleReach.solveWrapped(360.0 * active.tentacle() / TentacleReach.RING,
                tip[0] - root[0], tip[1] - root[1], tip[2] - root[2]);
        var joints = TentacleReach.joints(pose);
        // j cycles 1 through 12, so joints must have at least 13 entries.
        int j = 1 + entity.field_6012 % 12;
        double jx = root[0] + joints[j][0], jy = root[1] + joints[j][1], jz = root[2] + joints[j][2];
        level.method_14199(class_2398.field_28479,
                Locomotion.worldX(entity.method_23317(), yaw, jx, jz), entity.method_23318() + jy,
                Locomotion.worldZ(entity.method_23321(), yaw, jx, jz), 2, 0.15, 0.15, 0.15, 0.01);
    }

    /**
     * p may be null; the effects are removed, a DONE catch re-adds field_5906 for 60 ticks, and
     * setCatch(-1, 0, ...) clears the published state.
     */
    private void stop(ColossusEntity entity, class_3222 p) {
        if (p != null) {
            p.method_6016(class_1294.field_5902);
            p.method_6016(class_1294.field_5906);
            if (active != null && active.sequence().phase() == CatchSequence.Phase.DONE)
                p.method_6092(new class_1293(class_1294.field_5906, 60, 0, true, false, false));
        }
        active = null;
        lastPhase = null;
        entity.setCatch(-1, 0, 0f, 0f, 0f, null);
    }
}
