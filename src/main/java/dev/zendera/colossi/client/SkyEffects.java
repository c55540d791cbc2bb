/*
 * Spawns client-side particles and sounds, once per onTick call, for each air-medium colossus near
 * the player. onTick checks for a level and player and checks three effect switches. It then
 * computes a storm strength and whether motes glow, and runs the per-effect methods for each
 * qualifying colossus. Each effect turns offsets in the colossus's own frame into world positions
 * through Locomotion using its yaw. Most effects are throttled by game time and entity id, so
 * colossi do not all fire on the same tick. Only the species with path "aurelia" also gets leaf
 * bursts and ring sparks.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.effects.RingMath;
import dev.zendera.colossi.effects.SkyEffectsMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_5819;
import net.minecraft.class_638;

/** Client-side particles and sounds around airborne colossi: sparks, motes, leaves, mist, wake and rings. */
public final class SkyEffects {

    /** Maximum distance from the player at which a colossus gets effects. */
    private static final double RANGE = 160.0;
    /**
     * One shared random source for particle placement and spawn rolls across all colossi.
     */
    private static final class_5819 RANDOM = class_5819.method_43047();
    /**
     * Depth below the colossus from which motes may start.
     */
    private static final double TENTACLE_LENGTH = 40.0;

    private SkyEffects() {
    }

    public static void onTick() {
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        // Does nothing without a level or player, or when the client's method_1493 check is true.
        if (level == null || mc.field_1724 == null || mc.method_1493()) return;
        if (!ColossiConfig.ENABLE_EFFECTS.get() || !ColossiClientConfig.ENABLE_EFFECTS.get()
                || !ColossiClientConfig.SKY_EFFECTS.get()) return;

        // Storm strength mixes the weather surge with the level's value at partial tick 1. Above
        // 0.3 it also makes motes glow and switches ring particles to the spark type.
        double storm = SkyEffectsMath.strength(LookState.weather().surge(), level.method_8478(1.0F));
        boolean glowing = storm > 0.3 || SkyEffectsMath.isNight(level.method_8532());
        for (class_1297 entity : level.method_18112()) {
            if (!(entity instanceof ColossusEntity colossus)) continue;
            ColossusSpecies species = colossus.species();
            if (species == null || species.medium().type() != MediumSpec.Type.AIR) continue;
            // Distance is measured in full 3D between entity positions, so a colossus high
            // overhead can fall out of range.
            if (mc.field_1724.method_19538().method_1022(colossus.method_19538()) > RANGE) continue;
            sparks(level, colossus, storm);
            motes(level, colossus, glowing);
            if (colossus.speciesId().method_12832().equals("aurelia")) groundLeaves(level, colossus);
            // Mist and wake share one client switch.
            if (ColossiClientConfig.MIST.get()) {
                mist(level, colossus);
                wake(level, colossus);
            }
            if (colossus.speciesId().method_12832().equals("aurelia")) {
                rings(level, colossus, storm, RingMath.nightness(level.method_8532()));
            }
        }
    }

    /** Electric sparks off the rod tops in storms, with an occasional crackle. */
    private static void sparks(class_638 level, ColossusEntity colossus, double storm) {
        float yaw = colossus.method_36454();
        double lx = colossus.method_23317(), ly = colossus.method_23318(), lz = colossus.method_23321();
        boolean any = false;
        // Each rod top sparks on its own random roll, so a tick may light none, some or all of
        // them.
        for (double[] tip : SkyEffectsMath.rodTops()) {
            if (!SkyEffectsMath.sparkDue(storm, RANDOM.method_43058())) continue;
            // Rod offsets use indices 0 and 2 as the horizontal pair and 1 as height.
            double wx = Locomotion.worldX(colossus.method_23317(), yaw, tip[0], tip[2]);
            double wz = Locomotion.worldZ(colossus.method_23321(), yaw, tip[0], tip[2]);
            double wy = colossus.method_23318() + tip[1];
            // Four particles per sparking rod, each with a small random sideways and upward push.
            for (int i = 0; i < 4; i++) {
                level.method_8406(class_2398.field_29644, wx, wy, wz,
                        (RANDOM.method_43058() - 0.5) * 0.4,
                        RANDOM.method_43058() * 0.3,
                        (RANDOM.method_43058() - 0.5) * 0.4);
            }
            // Remembers the last sparking rod so the crackle plays there. The starting values
            // matter only when no rod sparks, and then no sound plays.
            lx = wx;
            ly = wy;
            lz = wz;
            any = true;
        }
        /* at most one crackle per colossus every 10 ticks, at the last sparking rod */
        if (any && level.method_8510() % 10 == colossus.method_5628() % 10) {
            level.method_8486(lx, ly, lz, ModSounds.AURELIA_CRACKLE.get(),
                    class_3419.field_15254, 1.5f, 0.9f + 0.2f * level.field_9229.method_43057(), false);
        }
    }

    /** Sparks scattered around the two inner rings. The system property
     *  {@code colossi.ringSparks} forces the spawn chance and the particle type. */
    private static void rings(class_638 level, ColossusEntity colossus,
                               double storm, double night) {
        if (!ColossiClientConfig.RINGS.get()) return;
        /* resting dims the sparks */
        AureliaRings.State state = AureliaRings.of(colossus);
        // Rest 0 keeps full strength; rest 1 leaves 0.2 of it.
        double restFade = 1.0 - 0.8 * state.rest;
        double chance = RingMath.sparkChance(storm, night) * restFade;
        // The property is read and parsed on every call. A non-numeric value makes parseDouble
        // throw, and the default of -1 leaves the computed chance in place.
        double smokeTest = Double.parseDouble(
                System.getProperty("colossi.ringSparks", "-1"));
        // Any value of 0 or more replaces the chance. At 0 nothing spawns, since a roll is never
        // below 0; at 1 or more, both rings spawn every tick.
        if (smokeTest >= 0) chance = smokeTest;
        double gametime = level.method_8510() / 20.0;
        float yaw = colossus.method_36454();
        for (int r = 0; r < 2; r++) {
            // Each of the two rings rolls separately.
            if (RANDOM.method_43058() >= chance) continue;
            /* ring tilt plus its own wobble */
            double tilt = (r == 0 ? RingMath.A_TILT : RingMath.B_TILT)
                    + RingMath.wobble(r, gametime);
            // The tilt is passed negated; the spin comes from the shared ring state and the lift
            // from how far the rings rest.
            double[] p = RingMath.point(r, -tilt, state.spin[r],
                    RANDOM.method_43058() * 360, RingMath.lift(state.rest));
            double wx = Locomotion.worldX(colossus.method_23317(), yaw, p[0], p[2]);
            double wz = Locomotion.worldZ(colossus.method_23321(), yaw, p[0], p[2]);
            // Forced runs use their own particle type; otherwise, stormy air uses the same
            // particle as the rod sparks.
            level.method_8406(smokeTest >= 0 ? class_2398.field_11240
                            : storm > 0.3 ? class_2398.field_29644
                            : class_2398.field_11207,
                    wx, colossus.method_23318() + p[1], wz,
                    (RANDOM.method_43058() - 0.5) * 0.2, -0.02,
                    (RANDOM.method_43058() - 0.5) * 0.2);
        }
    }

    /** Leaf particles where a grounded tentacle tip brushes through leaves. */
    private static void groundLeaves(class_638 level, ColossusEntity colossus) {
        // Caps the leaf bursts for one colossus in one tick.
        int budget = 6;
        for (int i = 0; i < 16 && budget > 0; i++) {
            // Each tip is checked only on ticks where time plus its index is a multiple of 6; at
            // time 100 that means tips 2, 8 and 14.
            if ((level.method_8510() + i) % 6 != 0) continue;
            // Tip arrays hold x, y and z at 0 to 2, a value at 3 that must reach 0.3, and a height
            // at 4 that is used as ground level.
            double[] tip = GroundTentacles.lastTip(colossus.method_5628(), i);
            if (tip == null || tip[3] < 0.3) continue;
            /* skip tips raised above the ground */
            if (tip[1] - tip[4] > 2.5) continue;
            // Samples the block half a block below that height; it must carry one of the two block
            // tags.
            class_2338 at = class_2338.method_49637(tip[0], tip[4] - 0.5, tip[2]);
            class_2680 state = level.method_8320(at);
            if (!state.method_26164(class_3481.field_15503) && !state.method_26164(class_3481.field_29822)) continue;
            // The particle carries the sampled block state and starts 0.3 above the ground height
            // with a fixed upward push.
            level.method_8406(new class_2388(class_2398.field_11217, state),
                    tip[0], tip[4] + 0.3, tip[2],
                    (RANDOM.method_43058() - 0.5) * 0.3, 0.2,
                    (RANDOM.method_43058() - 0.5) * 0.3);
            budget--;
        }
    }

    /** Wake puffs, scaled by the colossus's real travel speed. */
    private static void wake(class_638 level, ColossusEntity colossus) {
        // The puff count comes from the colossus's real speed; a count of 0 or less spawns
        // nothing.
        int n = SkyEffectsMath.wakeCount(colossus.realSpeed());
        float yaw = colossus.method_36454();
        for (int i = 0; i < n; i++) {
            // Three independent random values pick a spot in the colossus's frame; as with rods,
            // indices 0 and 2 are horizontal and 1 is height.
            double[] p = SkyEffectsMath.wakeSpot(
                    RANDOM.method_43058(), RANDOM.method_43058(), RANDOM.method_43058());
            double wx = Locomotion.worldX(colossus.method_23317(), yaw, p[0], p[2]);
            double wz = Locomotion.worldZ(colossus.method_23321(), yaw, p[0], p[2]);
            level.method_8406(class_2398.field_11204, wx, colossus.method_23318() + p[1], wz, 0, 0, 0);
        }
    }

    private static void mist(class_638 level, ColossusEntity colossus) {
        // Throttled by game time, entity id and the level's value at partial tick 1.
        if (!SkyEffectsMath.mistDue(level.method_8510(), colossus.method_5628(), level.method_8430(1.0F))) return;
        float yaw = colossus.method_36454();
        /* one or two puffs around the crown */
        int n = 1 + RANDOM.method_43048(2);
        for (int i = 0; i < n; i++) {
            double a = RANDOM.method_43058() * Math.PI * 2;
            // Puffs sit on a circle 33.5 blocks from the centre in the colossus's frame, and up to
            // 5 blocks below its origin.
            double lx = 33.5 * Math.sin(a), lz = 33.5 * Math.cos(a);
            double wx = Locomotion.worldX(colossus.method_23317(), yaw, lx, lz);
            double wz = Locomotion.worldZ(colossus.method_23321(), yaw, lx, lz);
            level.method_8406(class_2398.field_11204,
                    wx, colossus.method_23318() - 5.0 * RANDOM.method_43058(),
                    wz, 0, 0.01, 0);
        }
    }

    /** Glowing motes drifting down from a random tentacle. */
    private static void motes(class_638 level, ColossusEntity colossus,
                               boolean glowing) {
        if (!SkyEffectsMath.moteDue(level.method_8510(), colossus.method_5628(), glowing)) return;
        float yaw = colossus.method_36454();
        // Picks one of 16 tentacle tips, so the list must hold at least 16 entries. Here indices 0
        // and 1 are the horizontal offsets, unlike in the rod and wake arrays.
        double[] tip = SkyEffectsMath.tentacleTips().get(RANDOM.method_43048(16));
        double wx = Locomotion.worldX(colossus.method_23317(), yaw, tip[0], tip[1]);
        double wz = Locomotion.worldZ(colossus.method_23321(), yaw, tip[0], tip[1]);
        // Motes start within half a block of the tip horizontally, anywhere down to 40 blocks
        // below the colossus, and drift slowly downward.
        level.method_8406(class_2398.field_28479,
                wx + RANDOM.method_43058() - 0.5,
                colossus.method_23318() - TENTACLE_LENGTH * RANDOM.method_43058(),
                wz + RANDOM.method_43058() - 0.5, 0, -0.02, 0);
    }
}
