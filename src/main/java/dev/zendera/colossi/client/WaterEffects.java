package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModParticles;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.effects.FlukeMath;
import dev.zendera.colossi.effects.SpoutMath;
import dev.zendera.colossi.effects.WaterEffectsMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.BreachMath;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;

/**
 * Shared particle effects for {@link dev.zendera.colossi.species.MediumSpec.Type#WATER}
 * colossi, so every one spouts, wakes, flukes and breaches alike:
 * <ul>
 *   <li><b>Spout</b> — a column of droplets + mist from the {@code blowhole} point,
 *       on a fixed cadence with a blow sound.</li>
 *   <li><b>Wake</b> — foam at the bow, a V trailed astern, and bubbles below the surface.</li>
 *   <li><b>Fluke</b> — drips off a raised fluke and splashes where it crosses the surface.</li>
 *   <li><b>Breach</b> — whitewater bursts at launch and re-entry, drips mid-arc.</li>
 * </ul>
 * All particles are emitted here on the client; cosmetic only.
 */
public final class WaterEffects {

    /** Client-tick effect cull distance. */
    private static final double RANGE = 160;

    /** Local-space stern lane: the V converges here. */
    private static final double WAKE_Z = -78;
    /** Local-space bow lateral offsets. */
    private static final double[] WAKE_SIDES = {-8, 0, 8};

    private static final class_5819 RANDOM = class_5819.method_43047();

    private WaterEffects() {}

    /** Runs the water effects for every nearby water colossus; called each client tick. */
    public static void onTick() {
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        // Nothing to do without a level or a local player, or while method_1493 is true.
        if (level == null || mc.field_1724 == null || mc.method_1493()) return;
        if (!(ColossiConfig.ENABLE_EFFECTS.get() && ColossiClientConfig.ENABLE_EFFECTS.get())
            || !ColossiClientConfig.WATER_EFFECTS.get()) return;

        for (class_1297 e : level.method_18112()) {
            if (!(e instanceof ColossusEntity c)) continue;
            ColossusSpecies species = c.species();
            if (species == null || species.medium().type() != MediumSpec.Type.WATER) continue;
            if (mc.field_1724.method_19538().method_1022(c.method_19538()) > RANGE) continue;

            // fluke and breach read and write per-id state on each call. Their edge detection
            // compares against the last call made while this whale was in range.
            spout(level, c, species);
            wake(level, c, species);
            fluke(level, c, species);
            breach(level, c, species);
        }
    }

    private static void spout(class_638 level, ColossusEntity whale, ColossusSpecies species) {
        Optional<Body.Point> hole = species.effects().blowhole();
        if (hole.isEmpty()) return;
        long tick = level.method_8510();
        // The cadence depends on both the tick and the entity id.
        if (!WaterEffectsMath.spoutDue(tick, whale.method_5628())) return;

        float yaw = whale.method_36454();
        double x = Locomotion.worldX(whale.method_23317(), yaw, hole.get().x(), hole.get().z());
        double z = Locomotion.worldZ(whale.method_23321(), yaw, hole.get().x(), hole.get().z());
        double y = whale.method_23318() + hole.get().y();

        // Tight column of spout droplets…
        for (int i = 0; i < 26; i++) {
            level.method_8406(ModParticles.SPOUT.get(),
                x + (RANDOM.method_43058() - 0.5) * 0.6,
                y,
                z + (RANDOM.method_43058() - 0.5) * 0.6,
                (RANDOM.method_43058() - 0.5) * 0.08, 0,
                (RANDOM.method_43058() - 0.5) * 0.08);
        }
        // …and mist near the peak of the plume.
        double top = SpoutMath.peak(1.25, 0.04, 0.985);
        for (int i = 0; i < 8; i++) {
            puff(class_2398.field_11204,
                x + (RANDOM.method_43058() - 0.5) * 2.0,
                y + top * 0.85,
                z + (RANDOM.method_43058() - 0.5) * 2.0,
                (RANDOM.method_43058() - 0.5) * 0.1, 0.02, (RANDOM.method_43058() - 0.5) * 0.1, 2.5f);
        }
        // A blow sound from the spout point.
        level.method_8486(x, y, z, ModSounds.WHALE_BLOW.get(), class_3419.field_15254, 3.0f,
            0.9f + 0.2f * level.field_9229.method_43057(), false);
    }

    private static void wake(class_638 level, ColossusEntity whale, ColossusSpecies species) {
        double speed = whale.realSpeed();
        // The water surface is taken as entity Y plus the medium's draft.
        double surface = whale.method_23318() + species.medium().draft();
        float yaw = whale.method_36454();
        long tick = level.method_8510();

        // Bow foam every third tick.
        if (tick % 3 == 0) for (double[] p : WaterEffectsMath.bowPoints(species.body().deck(), speed)) {
            double x = Locomotion.worldX(whale.method_23317(), yaw, p[0], p[1]);
            double z = Locomotion.worldZ(whale.method_23321(), yaw, p[0], p[1]);
            // One or two particles per bow point, or three or four above speed 2.
            int n = (speed > 2.0 ? 3 : 1) + RANDOM.method_43048(2);
            for (int i = 0; i < n; i++) {
                level.method_8406(RANDOM.method_43056() ? class_2398.field_11202 : class_2398.field_11241,
                    x + RANDOM.method_43058() - 0.5, surface, z + RANDOM.method_43058() - 0.5,
                    0, 0.1, 0);
            }
            // Above speed 1, one extra splash lands 1.5 to 2.5 blocks further along world Z.
            if (speed > 1.0) {
                level.method_8406(class_2398.field_11202,
                    x + RANDOM.method_43058() * 2.0 - 1.0, surface, z + 1.5 + RANDOM.method_43058(), 0, 0.2, 0);
            }
        }

        // V-wake foam every other tick.
        if (tick % 2 == 0) for (double[] p : WaterEffectsMath.wakeV(speed, WAKE_Z, tick)) {
            double x = Locomotion.worldX(whale.method_23317(), yaw, p[0], p[1]);
            double z = Locomotion.worldZ(whale.method_23321(), yaw, p[0], p[1]);
            // This goes through the particle manager instead of the level because only this call
            // returns the particle, so field_3841 can be set. The result may be null.
            class_703 foam = class_310.method_1551().field_1713
                .method_3056(class_2398.field_11204, x, surface + 0.1, z, 0, 0, 0);
            if (foam != null) foam.field_3841 = 0.3F;
        }

        // Bubbles below the surface every fourth tick.
        if (tick % 4 == 0) for (double[] s : WaterEffectsMath.bubbleSpots(species.body().deck(), speed, 20)) {
            double x = Locomotion.worldX(whale.method_23317(), yaw, s[0], s[1]);
            double z = Locomotion.worldZ(whale.method_23321(), yaw, s[0], s[1]);
            level.method_8406(class_2398.field_11247,
                x + RANDOM.method_43058() - 0.5, surface - 3 - RANDOM.method_43058() * 5,
                z + RANDOM.method_43058() - 0.5, 0, 0.05, 0);
        }
    }

    /** Drips off a raised fluke and splashes when the fluke tip crosses the surface. */
    private static void fluke(class_638 level, ColossusEntity whale, ColossusSpecies species) {
        double surface = whale.method_23318() + species.medium().draft();
        // Reads 0 if no tail angle was ever recorded for this id.
        double angle = WhaleState.flukeAngle(whale.method_5628());
        // Fluke tip height from the recorded fluke angle.
        double tip = whale.method_23318() + FlukeMath.tipHeight(16.8, 10.0, angle) + 6.0;
        double last = WhaleState.lastTip(whale.method_5628());
        // The new tip is stored before any early return, so the next tick always compares against
        // this one.
        WhaleState.setLastTip(whale.method_5628(), tip);

        float yaw = whale.method_36454();
        // Drips fall within 14 blocks either side, 76 blocks astern in local space.
        double side = (RANDOM.method_43058() - 0.5) * 28;
        double x = Locomotion.worldX(whale.method_23317(), yaw, side, -76);
        double z = Locomotion.worldZ(whale.method_23321(), yaw, side, -76);

        // Drips falling off the fluke while it is out of the water.
        if (tip > surface + 0.5 && level.method_8510() % 2 == 0) {
            level.method_8406(class_2398.field_18306, x, tip, z, 0, -0.1, 0);
        }
        // lastTip also returns NaN when the stored tip is exactly 0.
        if (Double.isNaN(last)) return; // first observation: no motion to read

        int crossing = FlukeMath.crossing(last, tip, surface);
        if (crossing == 0) return;
        // A negative crossing gets the bigger burst and the splash sound.
        int burst = crossing < 0 ? 12 : 6;
        for (int i = 0; i < burst; i++) {
            // Splashes spread up to 15 blocks either side, slightly wider than the drips.
            double bx = Locomotion.worldX(whale.method_23317(), yaw, (RANDOM.method_43058() - 0.5) * 30, -76);
            double bz = Locomotion.worldZ(whale.method_23321(), yaw, (RANDOM.method_43058() - 0.5) * 30, -76);
            level.method_8406(class_2398.field_11202,
                bx, surface + 0.2, bz,
                (RANDOM.method_43058() - 0.5) * 0.2, 0.3, (RANDOM.method_43058() - 0.5) * 0.2);
        }
        if (crossing < 0) {
            level.method_8486(x, surface, z, ModSounds.WHALE_SPLASH.get(),
                class_3419.field_15254, 1.5f, 1.3f, false);
        }
    }

    // ─── Breach ─────────────────────────────────────────────────────────────────

    /** Last-seen breach clock per whale id (cosmetic edge detection). */
    private static final Map<Integer, Float> LAST_BREACH = new HashMap<>();

    /** The breach show: whitewater bursts when the breach clock passes launch and
     *  re-entry, and water dripping off both flanks mid-arc. */
    private static void breach(class_638 level, ColossusEntity whale, ColossusSpecies species) {
        float u = whale.breach();
        // An unseen whale defaults to -1, below both thresholds. If it is first observed with u at
        // or above 0.04, a launch burst fires at once.
        float last = LAST_BREACH.getOrDefault(whale.method_5628(), -1f);
        // The new clock is stored before the u < 0 return, so the next tick sees that the breach
        // ended.
        LAST_BREACH.put(whale.method_5628(), u);
        // A negative clock means no breach is in progress.
        if (u < 0) return;
        // The body is raised by the lift during the arc, so the lift is subtracted to keep the
        // surface where it was.
        double surface = whale.method_23318() - BreachMath.lift(u) + species.medium().draft();
        float yaw = whale.method_36454();

        // Launch (u crosses up through 0.04) and re-entry (u crosses up through 0.93).
        boolean launch = last < 0.04f && u >= 0.04f;
        // If both thresholds are passed in one tick, only the re-entry burst fires.
        boolean belly = last < 0.93f && u >= 0.93f;
        if (launch || belly) {
            int burst = belly ? 120 : 60; // re-entry is the big one
            for (int i = 0; i < burst; i++) {
                // Bursts cover 44 blocks across and 120 along the body.
                double side = (RANDOM.method_43058() - 0.5) * 44;
                double forward = (RANDOM.method_43058() - 0.5) * 120;
                double x = Locomotion.worldX(whale.method_23317(), yaw, side, forward);
                double z = Locomotion.worldZ(whale.method_23321(), yaw, side, forward);
                level.method_8406(ModParticles.SPOUT.get(), x, surface, z,
                    (RANDOM.method_43058() - 0.5) * 0.3,
                    belly ? 0.9 + RANDOM.method_43058() * 0.4 : 0.6 + RANDOM.method_43058() * 0.3,
                    (RANDOM.method_43058() - 0.5) * 0.3);
                level.method_8406(class_2398.field_11202, x, surface,
                    z, (RANDOM.method_43058() - 0.5) * 0.4, 0.5, (RANDOM.method_43058() - 0.5) * 0.4);
            }
            if (belly) ColossusPresence.splashShake(whale);
        }

        // Mid-arc water dripping off both flanks, plus a little mist below.
        if (u > 0.05f && u < 0.95f && level.method_8510() % 2 == 0) {
            for (int i = 0; i < 10; i++) {
                // Drips fall 17 to 20 blocks out on either flank, 4 to 12 blocks above the entity.
                double side = (RANDOM.method_43056() ? 1 : -1) * (17 + RANDOM.method_43058() * 3);
                double forward = (RANDOM.method_43058() - 0.5) * 100;
                double x = Locomotion.worldX(whale.method_23317(), yaw, side, forward);
                double z = Locomotion.worldZ(whale.method_23321(), yaw, side, forward);
                level.method_8406(class_2398.field_18306, x,
                    whale.method_23318() + 4 + RANDOM.method_43058() * 8, z, 0, -0.2, 0);
            }
            level.method_8406(class_2398.field_11204,
                whale.method_23317() + (RANDOM.method_43058() - 0.5) * 30, whale.method_23318() - 1,
                whale.method_23321() + (RANDOM.method_43058() - 0.5) * 30, 0, -0.05, 0);
        }
    }

    /** Places one client-side particle with an initial scale. */
    private static void puff(class_2394 type, double x, double y, double z,
                             double vx, double vy, double vz, float scale) {
        class_703 p = class_310.method_1551().field_1713
            .method_3056(type, x, y, z, vx, vy, vz);
        // Scale is applied only when a particle was actually created.
        if (p != null) p.method_3087(scale);
    }
}
