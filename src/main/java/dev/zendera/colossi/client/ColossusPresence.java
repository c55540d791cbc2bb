/*
 * Client-side presence effects for every colossus, driven once per client tick by onTick. onTick
 * decays the shared camera shake, then, for each loaded colossus, advances a per-entity footfall
 * clock, replays every step it crossed through footfall, and runs the rest-cycle tremors, ambient
 * deck particles, walking trail, wheel plumes and tunnel debris in that order. State is static and
 * keyed by entity id: CLOCKS holds step timing and LAST_STEP feeds the step flash in glow. Both
 * maps are pruned once their entity is no longer a colossus in the level. roar, splashShake and
 * each effect add to the single shake value, which camera turns into roll and pitch.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModParticles;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.effects.EffectsMath;
import dev.zendera.colossi.effects.NightMath;
import dev.zendera.colossi.effects.RenderQuality;
import dev.zendera.colossi.effects.Season;
import dev.zendera.colossi.effects.StompMath;
import dev.zendera.colossi.effects.WeatherLook;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.RestCycle;
import dev.zendera.colossi.species.DeckShape;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_727;
import net.minecraft.class_746;

/**
 * Client-side presence of the colossi: footfall shake, sounds and dust,
 * ambient particles around the deck, and the camera shake they drive.
 *
 * Each foot is a fixed spot on the body: dust uses the surface material
 * under that foot and lands at its true position.
 */
public final class ColossusPresence {

    /**
     * Radial scale handed to the deck shape for falling rocks. The rim effects use 1.0, so 0.93
     * places the rock spots just inside the rim.
     */
    private static final double RIM_SHARE = 0.93;
    /** Body reach subtracted from the viewer distance before shake falls off. */
    private static final double BODY_RADIUS = 40.0;

    /**
     * One shared generator for all particle jitter; the step thud pitch instead draws from the
     * level's own random.
     */
    private static final class_5819 RANDOM = class_5819.method_43047();
    /**
     * Keyed by entity id. An entry is created the first tick a colossus is seen, removed once the
     * id no longer resolves to a colossus, and the map is emptied when there is no level or
     * player.
     */
    private static final Map<Integer, EffectsMath.FootfallClock> CLOCKS = new HashMap<>();
    /** When each colossus last stepped, to drive its step flash. */
    private static final Map<Integer, Long> LAST_STEP = new HashMap<>();
    /**
     * Single shake magnitude shared by every colossus. Hits raise it through EffectsMath.hit,
     * onTick decays it each tick, and camera reads it.
     */
    private static double shake;
    /** Total foot plants since startup. */
    private static long footfalls;

    /** Effect intensity for this tick, zero unless the render quality allows extras. */
    private static double intensity() {
        // The extras flag of the parsed quality gates everything that scales by intensity (dust,
        // shockwave, walking, wheels, tunnel). Below that quality they all get 0 and skip their
        // particles.
        return RenderQuality.parse(ColossiClientConfig.QUALITY.get()).extras()
                ? ColossiClientConfig.EFFECT_INTENSITY.get() : 0.0;
    }

    /**
     * Static-only holder; never instantiated.
     */
    private ColossusPresence() {}

    /** Current camera shake magnitude. */
    public static double shake() {
        // Read by camera every frame and exposed for other readers; it is zero whenever no level
        // or player is present.
        return shake;
    }

    /** Total foot plants since startup. */
    public static long footfalls() {
        // Survives level changes, because the reset path in onTick clears the maps and shake but
        // leaves this counter alone.
        return footfalls;
    }

    /** Per-colossus glow: breath + step flash + surge + moonlight. */
    public static double glow(ColossusEntity colossus, float partialTick) {
        // Mixes four terms into one glow value: a step flash from LAST_STEP, an idle sine breath,
        // a weather surge term and night proximity. NightMath.glow does the final combine.
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            // Without a level there is no time to animate by, so a fixed 1.0 is returned.
            return 1.0;
        }
        // Adding partialTick makes breath and flash move smoothly between ticks rather than
        // jumping once per tick.
        double time = mc.field_1687.method_8510() + partialTick;

        // Step flash: bright then fading after the last footfall.
        Long last = LAST_STEP.get(colossus.method_5628());
        // Exponential fade with a 9-tick time constant: 1.0 at the step, about 0.37 nine ticks
        // later, about 0.05 after 27 ticks. A colossus that has never stepped, or whose entry was
        // pruned, gets no flash.
        double flash = last == null ? 0.0 : Math.exp(-(time - last) / 9.0);

        // Slow idle breath so it never reads static.
        double breath = 0.5 + 0.5 * Math.sin(time * 0.07 + colossus.method_5628());

        // Weather reaches the runes: storms run hotter, aurora shimmer
        // ripples through them, and blood weeps its red.
        WeatherLook.Look w = LookState.weather();
        // Worked example: full storm surge 1, no aurora, blood tint, mist 0 gives 0.3 + 0.25 =
        // 0.55. The aurora term swings by ±0.12, phased by entity id so neighbours shimmer out of
        // step.
        double surge = 0.3 * w.surge()
                + 0.12 * w.aurora() * Math.sin(time * 0.15 + colossus.method_5628())
                + (w.tint() == WeatherLook.RuneTint.BLOOD ? 0.25 : 0.0)
                + 0.15 * w.mist();

        // Nightness comes from the day time, not the game-time tick counter used for the
        // animation.
        double night = NightMath.nightness(mc.field_1687.method_8532());
        // Without a player, proximity counts as 0, so only night, breath, flash and surge remain.
        double near = mc.field_1724 == null ? 0.0 : NightMath.proximity(
                mc.field_1724.method_19538().method_1022(colossus.method_19538()));
        // Every term above is passed unclamped; any limiting happens inside NightMath.glow.
        return NightMath.glow(night, near, breath, flash, surge);
    }

    /** Roar: camera shake on the client. */
    public static void roar(ColossusEntity colossus) {
        // Fetched each call; the player is read from it for the distance.
        class_310 mc = class_310.method_1551();
        // Same species guard as footfall, so a species without steps or feet never shakes the
        // camera on a roar.
        if (mc.field_1724 == null || !enabled() || colossus.species() == null
                || !colossus.species().effects().steps() || colossus.species().body().feet().isEmpty()) {
            return;
        }
        // Distance is measured from the body's edge rather than its centre. A viewer 30 blocks
        // away counts as 0, while one 100 blocks away counts as 60.
        double distance = Math.max(0,
                mc.field_1724.method_19538().method_1022(colossus.method_19538()) - BODY_RADIUS);
        // 1.2 times the footfall hit. The common and client shake strengths multiply, so either
        // one set to 0 silences it.
        shake = EffectsMath.hit(shake, distance,
                ColossiConfig.SHAKE_STRENGTH.get() * ColossiClientConfig.SHAKE_STRENGTH.get() * 1.2);
    }

    /** A splash shakes the camera, so the world sells the mass. */
    public static void splashShake(ColossusEntity colossus) {
        // Fetched each call; unlike roar, no species check is made here.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || !enabled()) {
            return;
        }
        // Only 0.75 of BODY_RADIUS (30 blocks) is subtracted. A viewer 50 blocks away therefore
        // counts as 20 here against 10 for a footfall.
        double distance = Math.max(0,
                mc.field_1724.method_19538().method_1022(colossus.method_19538()) - BODY_RADIUS * 0.75);
        // 1.4 times the footfall strength, applied after the shorter radius above.
        shake = EffectsMath.hit(shake, distance,
                ColossiConfig.SHAKE_STRENGTH.get() * ColossiClientConfig.SHAKE_STRENGTH.get() * 1.4);
    }

    private static boolean enabled() {
        // Both toggles must be on; this gates all spawning in onTick, roar and splashShake.
        return ColossiConfig.ENABLE_EFFECTS.get() && ColossiClientConfig.ENABLE_EFFECTS.get();
    }

    /**
     * Must run every client tick, because shake decay and map pruning happen nowhere else.
     */
    public static void onTick() {
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        // Leaving the world drops all per-entity state and any leftover shake, so nothing carries
        // into the next level.
        if (level == null || mc.field_1724 == null) {
            CLOCKS.clear();
            LAST_STEP.clear();
            shake = 0.0;
            return;
        }

        // The ambient look is updated every tick, even while paused or with
        // the effects off.
        LookState.update(mc);

        // Decay runs before the enabled and pause checks, so existing shake still dies out while
        // paused or with effects off instead of freezing on screen.
        shake = EffectsMath.decay(shake);

        // Nothing below runs when effects are off, the game is paused or PerfProbe.particles is
        // false, and that includes the map pruning at the end.
        if (!enabled() || mc.method_1493() || !PerfProbe.particles) {
            return;
        }
        // Timing starts only on the path that spawns effects; the matching stop is the last step
        // of that path.
        long started = PerfProbe.start();

        // Every entity in the client level is scanned, and only colossi are handled.
        for (class_1297 entity : level.method_18112()) {
            if (!(entity instanceof ColossusEntity colossus)) continue;

            // The clock persists across ticks, so step timing carries on smoothly from one tick to
            // the next.
            EffectsMath.FootfallClock clock =
                    CLOCKS.computeIfAbsent(colossus.method_5628(), id -> new EffectsMath.FootfallClock());
            // advance returns how many steps were crossed this tick. At high animSpeed that can be
            // more than one, or zero between steps.
            int steps = clock.advance(colossus.animSpeed(), 1.0);
            // Replays each crossed step with its own sequential index, from count() - steps up to
            // count() - 1. With count() at 7 after a 2-step advance, indices 5 and 6 are used, so
            // StompMath.landing picks the right feet for each.
            for (int i = 0; i < steps; i++) {
                footfall(level, mc, colossus, clock.count() - steps + i);
            }
            // Footfalls run first, so the step flash and shake for this tick are already in place
            // when the other effects run.
            restEffects(level, mc, colossus);
            ambient(level, mc, colossus);
            walking(level, mc, colossus);
            wheels(level, mc, colossus);
            tunnel(level, mc, colossus);
        }

        // Pruning by id lookup keeps both maps from growing as colossi unload or die; LAST_STEP is
        // pruned the same way on the next line.
        CLOCKS.keySet().removeIf(id -> !(level.method_8469(id) instanceof ColossusEntity));
        LAST_STEP.keySet().removeIf(id -> !(level.method_8469(id) instanceof ColossusEntity));
        // Not reached on the early returns above, so those ticks are never timed.
        PerfProbe.stop(PerfProbe.Section.TICK, started);
    }

    /** Tremors through the rest cycle's transitions; falling rocks while it warns. */
    private static void restEffects(class_638 level, class_310 mc, ColossusEntity colossus) {
        // The rest state decides which tremor cadence applies below.
        RestCycle.State state = colossus.restState();
        // Game time is shared by all colossi, so their tremor pulses land on the same ticks.
        long time = level.method_8510();

        // Same stepping guard as footfall: a species without steps or feet gets neither tremors
        // nor warning rocks.
        if (colossus.species() != null && colossus.species().effects().steps()
                && !colossus.species().body().feet().isEmpty()) {
            // Tremor magnitude fades with distance past the body's edge.
            double distance = Math.max(0,
                    mc.field_1724.method_19538().method_1022(colossus.method_19538()) - BODY_RADIUS);
            // Base strength before the per-state factors below.
            double strength = ColossiConfig.SHAKE_STRENGTH.get()
                    * ColossiClientConfig.SHAKE_STRENGTH.get();
            // Rhythm per state: a soft 0.3 hit once a second during TELEGRAPH, LOWERING and
            // RISING; a 0.4 hit every 8 ticks during WARNING.
            switch (state) {
                case TELEGRAPH, LOWERING, RISING -> {
                    // Fires once every 20 ticks, about once a second.
                    if (time % 20 == 0) {
                        shake = EffectsMath.hit(shake, distance, strength * 0.3);
                    }
                }
                case WARNING -> {
                    // Faster 8-tick pulses with rocks mark WARNING apart from the calmer
                    // transitions.
                    if (time % 8 == 0) {
                        shake = EffectsMath.hit(shake, distance, strength * 0.4);
                        if (ColossiClientConfig.FALLING_ROCKS.get()) {
                            // Falling rocks have their own client toggle, separate from the
                            // tremor.
                            rocks(level, colossus);
                        }
                    }
                }
                // Any other rest state adds no tremor.
                default -> { }
            }
        }
    }

    /** World position of a deck-local point. */
    private static class_243 foot(ColossusEntity colossus, double side, double forward) {
        // Yaw is stored in degrees; the sin and cos below need radians.
        double yaw = Math.toRadians(colossus.method_36454());
        // Forward vector for yaw 0 facing +Z. At yaw 90 it is (-1, 0), so forward then points
        // toward -X.
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        // Side vector perpendicular to forward. At yaw 0, side 2 and forward 5 land at x + 2, z +
        // 5, at the body's own base height.
        double rx = Math.cos(yaw), rz = Math.sin(yaw);
        return new class_243(
                colossus.method_23317() + rx * side + fx * forward,
                colossus.method_23318(),
                colossus.method_23321() + rz * side + fz * forward);
    }

    private static DeckShape shapeOf(ColossusEntity colossus) {
        // Without a species the ZARATAN deck outline is used, so rim effects still have a shape.
        return colossus.species() == null ? DeckShape.ZARATAN : colossus.species().body().deck();
    }

    /**
     * An empty array makes the per-foot loops in ambient and walking spawn nothing for species
     * that do not step.
     */
    private static StompMath.Foot[] feetOf(ColossusEntity colossus) {
        return colossus.species() == null || !colossus.species().effects().steps()
                ? new StompMath.Foot[0]
                : StompMath.allFeet(colossus.species().body());
    }

    private static void footfall(class_638 level, class_310 mc,
                                 ColossusEntity colossus, int index) {
        // Repeats the stepping guard so footfall is a no-op for any colossus the clock still ticks
        // for.
        if (colossus.species() == null || !colossus.species().effects().steps()
                || colossus.species().body().feet().isEmpty()) {
            return;
        }
        double distance = Math.max(0,
                mc.field_1724.method_19538().method_1022(colossus.method_19538()) - BODY_RADIUS);
        // The base hit, at 1.0 times the combined strength, that roar and splashShake scale from.
        shake = EffectsMath.hit(shake, distance,
                ColossiConfig.SHAKE_STRENGTH.get() * ColossiClientConfig.SHAKE_STRENGTH.get());
        // Counted once per step, however many feet land on it.
        footfalls++;
        // Game time of the step; glow measures its flash from this stamp.
        LAST_STEP.put(colossus.method_5628(), level.method_8510());

        // Only the feet landing on this step hit the ground.
        class_243[] feet = Arrays.stream(StompMath.landing(colossus.species().body(), index))
                .map(f -> foot(colossus, f.side(), f.forward()))
                .toArray(class_243[]::new);
        // A volume of 0 skips both sound layers but still leaves dust and rocks.
        double volume = ColossiClientConfig.RUMBLE_VOLUME.get();
        for (class_243 f : feet) {
            // Looked up per foot, so each foot sounds and dusts with its own surface.
            class_2680 ground = groundBelow(level, f);
            // Two layers: a bassy rumble from the ground's own sound plus a
            // step thud, so a step reads as impact and not just air pressure.
            if (volume > 0.0) {
                // Played at 5 times the rumble volume and a fixed low pitch of 0.45 for the bass
                // layer.
                level.method_8486(f.field_1352, f.field_1351, f.field_1350,
                        ground.method_26231().method_10595(),
                        class_3419.field_15254, (float) (5.0 * volume), 0.45f, false);
                // The thud is twice as loud as the ground layer, and its pitch varies between 0.9
                // and 1.1 so repeated steps do not sound identical.
                level.method_8486(f.field_1352, f.field_1351, f.field_1350, ModSounds.COLOSSUS_STEP.get(),
                        class_3419.field_15254, (float) (10.0 * volume),
                        0.9f + 0.2f * level.field_9229.method_43057(), false);
            }

            // Dust and shockwave both sit behind the DUST toggle; shockwave also needs AMBIENT.
            if (ColossiClientConfig.DUST.get()) {
                dust(level, f, ground);
                shockwave(level, f, ground);
            }
        }

        // A heavy impact dislodges stone from the deck.
        if (ColossiClientConfig.FALLING_ROCKS.get()) {
            // Runs once per step, not per landing foot.
            rocks(level, colossus);
        }
    }

    /**
     * Surface under a foot: the topmost motion-blocking block. Air, fluids and
     * unloaded chunks answer with bare earth.
     */
    private static class_2680 groundBelow(class_638 level, class_243 foot) {
        // Block position containing the foot point.
        class_2338 at = class_2338.method_49638(foot);
        // Shifting block coordinates right by 4 gives chunk coordinates. An unloaded column
        // returns the fallback before any block is read.
        if (!level.method_8393(at.method_10263() >> 4, at.method_10260() >> 4)) {
            // Bare-earth fallback, shared with the air and fluid case below.
            return class_2246.field_10566.method_9564();
        }
        // The heightmap ignores the foot's own height: it finds the column top, and one block down
        // is the topmost motion-blocking block itself. A foot under an overhang therefore reads
        // the overhang.
        class_2680 state = level.method_8320(
                level.method_8598(class_2902.class_2903.field_13203, at).method_10074());
        // Air or any non-empty fluid also falls back to bare earth, so the sound and dust always
        // have a solid block to use.
        return state.method_26215() || !state.method_26227().method_15769()
                ? class_2246.field_10566.method_9564()
                : state;
    }

    /**
     * Non-foot life around the deck: rim flames, drifting leaves, weather and
     * night effects. Cosmetic and distance-capped.
     */
    private static void ambient(class_638 level, class_310 mc, ColossusEntity colossus) {
        // The later early returns cut effects in stages: scolopendra species get nothing, golems
        // keep only the foot trail, and anything beyond 150 blocks is skipped.
        if (!ColossiClientConfig.AMBIENT.get()) return;
        if (colossus.speciesId().method_12832().startsWith("scolopendra")) return;
        if (mc.field_1724.method_19538().method_1022(colossus.method_19538()) > 150) return;

        long time = level.method_8510();
        // Only while moving, every 3 ticks: one particle per foot, scattered ±4 blocks and
        // drifting slowly upward.
        if (colossus.animSpeed() > 0.05f && time % 3 == 0) {
            for (StompMath.Foot f : feetOf(colossus)) {
                class_243 at = foot(colossus, f.side(), f.forward());
                level.method_8494(class_2398.field_11204,
                        at.field_1352 + RANDOM.method_43058() * 8 - 4, at.field_1351 + 0.3,
                        at.field_1350 + RANDOM.method_43058() * 8 - 4, 0, 0.012, 0);
            }
        }

        // Golems get none of the deck effects below.
        if (colossus.speciesId().method_12832().startsWith("golem")) return;

        // Needed by the deck-rim effects below; golems have already returned by this point.
        double yaw = Math.toRadians(colossus.method_36454());
        // Deck height 24 above the base; the leaves and night glints start from here.
        double baseY = colossus.method_23318() + 24.0;

        // Flame ribbons at the rim.
        if (time % 2 == 0) {
            // Three flames every 2 ticks at random angles around the outline.
            for (int i = 0; i < 3; i++) {
                double angle = RANDOM.method_43058() * Math.PI * 2;
                double[] edge = shapeOf(colossus).point(angle, 1.0, 2.0);
                double lx = edge[0], lz = edge[1];
                // The same rotation as foot(): lx is the side offset and lz the forward offset.
                double x = colossus.method_23317() + lx * Math.cos(yaw) - lz * Math.sin(yaw);
                double z = colossus.method_23321() + lx * Math.sin(yaw) + lz * Math.cos(yaw);
                level.method_8494(class_2398.field_11211, x,
                        colossus.method_23318() + 10 + RANDOM.method_43058() * 12, z,
                        (RANDOM.method_43058() - 0.5) * 0.02, 0.025 + RANDOM.method_43058() * 0.02,
                        (RANDOM.method_43058() - 0.5) * 0.02);
            }
        }

        // Slow drifts down the flanks just outside the rim.
        if (time % 3 == 0) {
            double angle = RANDOM.method_43058() * Math.PI * 2;
            // A scale of 1.05 sits just outside the rim, so the drifts fall down the flanks.
            double[] edge = shapeOf(colossus).point(angle, 1.05, 0.0);
            double lx = edge[0], lz = edge[1];
            double x = colossus.method_23317() + lx * Math.cos(yaw) - lz * Math.sin(yaw);
            double z = colossus.method_23321() + lx * Math.sin(yaw) + lz * Math.cos(yaw);
            level.method_8494(class_2398.field_28803, x,
                    colossus.method_23318() + 4 + RANDOM.method_43058() * 18, z, 0, -0.01, 0);
        }

        // Wind-borne leaves and season strays, blown sideways by real gusts.
        Season season = LookState.season();
        float wind = LookState.weather().wind();
        // Cadence: gusts above 0.3 spawn a leaf every 3 ticks, calmer air every 9.
        int leafEvery = wind > 0.3f ? 3 : 9;
        if (time % leafEvery == 0) {
            double angle = RANDOM.method_43058() * Math.PI * 2;
            double[] edge = shapeOf(colossus).point(angle, 0.8, 0.0);
            double lx = edge[0], lz = edge[1];
            double x = colossus.method_23317() + lx * Math.cos(yaw) - lz * Math.sin(yaw);
            double z = colossus.method_23321() + lx * Math.sin(yaw) + lz * Math.cos(yaw);
            double y = baseY + 8 + RANDOM.method_43058() * 6;
            // Wind pushes 0.35 on X against 0.1 on Z, so the blow leans toward +X whatever the
            // facing.
            double vx = Math.sin(angle) * 0.03 + wind * 0.35;
            double vz = Math.cos(angle) * 0.03 + wind * 0.1;
            // Winter, spring and autumn get their own particle; any other season gets the
            // block-state particle in the last branch.
            if (season == Season.WINTER) {
                level.method_8494(class_2398.field_28013, x, y, z, vx, -0.04, vz);
            } else if (season == Season.SPRING) {
                level.method_8494(class_2398.field_43379, x, y, z, vx, -0.035, vz);
            } else if (season == Season.AUTUMN) {
                // Warm-tinted drifts from the same leaf particle.
                class_703 p = class_310.method_1551().field_1713
                        .method_3056(class_2398.field_43379, x, y, z, vx, -0.035, vz);
                if (p != null) {
                    float t = RANDOM.method_43057();
                    // A draw of t = 0.5 gives about (0.90, 0.50, 0.05), a warm orange; t ranges
                    // over 0–1 for yellow-red variety.
                    p.method_3084(0.85f + 0.1f * t, 0.3f + 0.4f * t, 0.05f);
                    p.method_3087(1.3f);
                }
            } else {
                // A block-state particle of a fixed block stands in for leaves when no season
                // matches.
                level.method_8494(new class_2388(
                        class_2398.field_11217, class_2246.field_10503.method_9564()),
                        x, y, z, vx, -0.035, vz);
            }
        }

        // Storm sparks at the rim (visual only).
        WeatherLook.Look weather = LookState.weather();
        // Spark count is 2 plus four times the surge, rounded down: a surge of 0.5 gives 4, and
        // 1.0 gives 6.
        if (weather.surge() > 0.1f && time % 2 == 0) {
            for (int i = 0; i < 2 + (int) (4 * weather.surge()); i++) {
                double angle = RANDOM.method_43058() * Math.PI * 2;
                double[] edge = shapeOf(colossus).point(angle, 1.0, 3.0);
                double lx = edge[0], lz = edge[1];
                double x = colossus.method_23317() + lx * Math.cos(yaw) - lz * Math.sin(yaw);
                double z = colossus.method_23321() + lx * Math.sin(yaw) + lz * Math.cos(yaw);
                level.method_8494(class_2398.field_29644, x,
                        colossus.method_23318() + 8 + RANDOM.method_43058() * 16, z,
                        (RANDOM.method_43058() - 0.5) * 0.3, (RANDOM.method_43058() - 0.5) * 0.3,
                        (RANDOM.method_43058() - 0.5) * 0.3);
            }
        }

        // Mist: cool puffs creeping around the base.
        if (weather.mist() > 0.2f && time % 3 == 0) {
            // Three large, long-lived, pale blue-grey puffs just outside the rim, low at the base.
            for (int i = 0; i < 3; i++) {
                double angle = RANDOM.method_43058() * Math.PI * 2;
                double[] edge = shapeOf(colossus).point(angle, 1.1, 0.0);
                double lx = edge[0], lz = edge[1];
                double x = colossus.method_23317() + lx * Math.cos(yaw) - lz * Math.sin(yaw);
                double z = colossus.method_23321() + lx * Math.sin(yaw) + lz * Math.cos(yaw);
                puff(class_2398.field_11204, x, colossus.method_23318() + 1.5, z,
                        0, 0.01, 0, 20.0f, 60, 0xC8D0D8);
            }
        }

        // At night a faint halo rises just outside the rim; the viewer's
        // proximity and mist add to it.
        double night = NightMath.nightness(level.method_8532());
        // Needs nightness above 0.25 plus the NIGHT_HALO toggle, and runs every 3 ticks.
        if (night > 0.25 && ColossiClientConfig.NIGHT_HALO.get() && time % 3 == 0) {
            class_746 viewer = class_310.method_1551().field_1724;
            double near = viewer == null ? 0.0
                    : NightMath.proximity(viewer.method_19538().method_1022(colossus.method_19538()));
            // Between 2 and 4 halos: one extra when the viewer is close (proximity above 0.5) and
            // one extra in mist above 0.2.
            int count = 2 + (near > 0.5 ? 1 : 0) + (weather.mist() > 0.2f ? 1 : 0);
            for (int i = 0; i < count; i++) {
                double angle = RANDOM.method_43058() * Math.PI * 2;
                double r = 1.0 + 0.08 * RANDOM.method_43058(); // just above the rim
                double[] edge = shapeOf(colossus).point(angle, r, 0.0);
                double lx = edge[0], lz = edge[1];
                double x = colossus.method_23317() + lx * Math.cos(yaw) - lz * Math.sin(yaw);
                double z = colossus.method_23321() + lx * Math.sin(yaw) + lz * Math.cos(yaw);
                class_703 p = class_310.method_1551().field_1713
                        .method_3056(ModParticles.HALO.get(), x,
                                colossus.method_23318() + 11 + RANDOM.method_43058() * 12, z,
                                0, 0.03, 0);
                // The pattern check also covers a null return when the engine drops the particle.
                if (p instanceof HaloParticle halo) {
                    halo.method_3087(0.8f + RANDOM.method_43057() * 0.6f);
                    // Brighter in deeper night and while the viewer stands close.
                    halo.peak = (float) ((0.26 + 0.2 * near) * night);
                }
            }
        }

        // Night glints drifting over the deck.
        long day = level.method_8532() % 24000;
        // Glints use raw day-time ticks 13000–23000 of each 24000-tick day, not the nightness
        // curve used by the halo.
        if (day > 13000 && day < 23000 && time % 4 == 0) {
            double angle = RANDOM.method_43058() * Math.PI * 2;
            // The square root spreads glints evenly over the area inside 0.7 of the outline
            // instead of clustering them at the centre.
            double r = Math.sqrt(RANDOM.method_43058()) * 0.7;
            double[] edge = shapeOf(colossus).point(angle, r, 0.0);
            double lx = edge[0], lz = edge[1];
            double x = colossus.method_23317() + lx * Math.cos(yaw) - lz * Math.sin(yaw);
            double z = colossus.method_23321() + lx * Math.sin(yaw) + lz * Math.cos(yaw);
            level.method_8494(class_2398.field_11207, x,
                    baseY + 6 + RANDOM.method_43058() * 16, z,
                    (RANDOM.method_43058() - 0.5) * 0.02, (RANDOM.method_43058() - 0.4) * 0.015,
                    (RANDOM.method_43058() - 0.5) * 0.02);
        }
    }

    private static void puff(class_2394 type, double x, double y, double z,
                             double vx, double vy, double vz, float scale, int life, int rgb) {
        // Spawned through the particle manager so scale, lifetime, colour and the field below can
        // be set afterwards.
        class_703 p = class_310.method_1551().field_1713
                .method_3056(type, x, y, z, vx, vy, vz);
        if (p == null) return; // the particle engine dropped it
        p.method_3087(scale);
        p.method_3077(life);
        // Unpacks 0xRRGGBB into 0–1 channels.
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        // Under snow cover the whole land is pale.
        if (LookState.snowy()) {
            // Snow cover overrides every tint, including the fixed colours passed in by callers.
            r = g = b = 0.95f;
        }
        // Lifts each channel toward white with a floor of 0.4. 0x808080 gives about 0.70 grey;
        // black still gives 0.4.
        p.method_3084(0.4f + 0.6f * r, 0.4f + 0.6f * g, 0.4f + 0.6f * b);
        // Randomised per puff to between 0.28 and 0.48.
        p.field_3841 = 0.28f + RANDOM.method_43057() * 0.2f;
    }

    /** Dense tumbling debris of the ground block. */
    private static void clod(class_638 level, class_2680 ground, double x, double y, double z,
                             double vx, double vy, double vz, float scale) {
        // Debris particle built from the actual ground block state, so it shows that block's
        // texture.
        class_727 p = new class_727(level, x, y, z, vx, vy, vz, ground);
        // Bind the debris sprite to the underfoot block's own position so it
        // wears its biome tint.
        ClientPlatform.get()
                .updateTerrainSprite(p, ground, class_2338.method_49637(x, y - 1, z));
        // Scale is set after the sprite update.
        p.method_3087(scale);
        // Added straight to the particle manager, so it skips the level's spawn path.
        class_310.method_1551().field_1713.method_3058(p);
    }

    /**
     * The ground's own map colour under the feet, multiplied into dust - so a
     * desert march raises sand. Snow cover gives a pale white instead.
     */
    private static int tint(class_638 level, class_2680 ground, class_243 at) {
        // Snow overrides the block colour with a fixed pale tint.
        if (LookState.snowy()) {
            return 0xF4F8FF;
        }
        // The block's map colour at the foot position; puff then lifts it toward white.
        return ground.method_26205(level, class_2338.method_49638(at)).field_16011;
    }

    /** Multi-tone dust cloud + small clods along the ground. */
    private static void dust(class_638 level, class_243 foot, class_2680 ground) {
        // The tint is computed even when the intensity check below then returns.
        int rgb = tint(level, ground, foot);
        double k = intensity();
        if (k <= 0.0) {
            return;
        }
        // The base count of 10 is scaled by intensity, with a random draw passed in; the other
        // layers follow the same pattern.
        int n = EffectsMath.scaled(10, k, RANDOM.method_43058());
        for (int i = 0; i < n; i++) {
            double a = RANDOM.method_43058() * Math.PI * 2;
            double r = RANDOM.method_43058() * 6;
            double out = 0.15 + RANDOM.method_43058() * 0.25;
            // Puffs spread up to 6 blocks out, rising and pushed radially outward.
            puff(class_2398.field_11204,
                    foot.field_1352 + Math.cos(a) * r, foot.field_1351 + 1.0 + RANDOM.method_43058() * 2.0,
                    foot.field_1350 + Math.sin(a) * r,
                    Math.cos(a) * out, 0.05 + RANDOM.method_43058() * 0.10, Math.sin(a) * out,
                    16 + RANDOM.method_43057() * 14, 50 + RANDOM.method_43048(40), rgb);
        }
        // A grey layer of a second particle type ringed at 3 blocks, rising faster.
        int n1 = EffectsMath.scaled(6, k, RANDOM.method_43058());
        for (int i = 0; i < n1; i++) {
            double a = RANDOM.method_43058() * Math.PI * 2;
            puff(class_2398.field_11237,
                    foot.field_1352 + Math.cos(a) * 3.0, foot.field_1351 + 2.0,
                    foot.field_1350 + Math.sin(a) * 3.0,
                    Math.cos(a) * 0.10, 0.12 + RANDOM.method_43058() * 0.10, Math.sin(a) * 0.10,
                    18 + RANDOM.method_43057() * 10, 60 + RANDOM.method_43048(40), 0x808080);
        }
        if (LookState.snowy()) {
            // Snow adds up to 60 snow particles at full intensity, reaching 9 blocks out.
            int n2 = EffectsMath.scaled(60, k, RANDOM.method_43058());
            for (int i = 0; i < n2; i++) {
                double a = RANDOM.method_43058() * Math.PI * 2;
                double r = RANDOM.method_43058() * 9;
                level.method_8494(class_2398.field_28013,
                        foot.field_1352 + Math.cos(a) * r, foot.field_1351 + 1.0 + RANDOM.method_43058() * 3,
                        foot.field_1350 + Math.sin(a) * r, Math.cos(a) * 0.2,
                        0.1 + RANDOM.method_43058() * 0.15, Math.sin(a) * 0.2);
            }
        }
        // Clods use the ground block itself, thrown 1.5–7.5 blocks out and upward.
        int n2 = EffectsMath.scaled(26, k, RANDOM.method_43058());
        for (int i = 0; i < n2; i++) {
            double a = RANDOM.method_43058() * Math.PI * 2;
            double r = 1.5 + RANDOM.method_43058() * 6;
            double out = 0.15 + RANDOM.method_43058() * 0.45;
            clod(level, ground,
                    foot.field_1352 + Math.cos(a) * r, foot.field_1351 + 1.80, foot.field_1350 + Math.sin(a) * r,
                    Math.cos(a) * out, 0.35 + RANDOM.method_43058() * 0.7, Math.sin(a) * out,
                    4 + RANDOM.method_43057() * 6);
        }
    }

    /**
     * Concentric puff rings rolling out from the stamp point - the footstep
     * reads as weight moving through the ground, not just one dust cloud.
     */
    private static void shockwave(class_638 level, class_243 foot, class_2680 ground) {
        // Gated by AMBIENT, on top of the DUST check made by the caller.
        if (!ColossiClientConfig.AMBIENT.get()) return;
        double k = intensity();
        if (k <= 0.0) {
            return;
        }
        int rgb = tint(level, ground, foot);
        // Each row is {radius, outward speed, puff scale}: a tight slow ring at 3 blocks and a
        // wide fast ring at 7.
        double[][] rings = {{3.0, 0.35, 12}, {7.0, 0.8, 16}};
        for (double[] ring : rings) {
            // Drawn per ring, so the two rings can differ in count; there is always at least one
            // puff.
            int count = Math.max(1, EffectsMath.scaled(12, k, RANDOM.method_43058()));
            for (int i = 0; i < count; i++) {
                // Evenly spaced angles: a count of 12 puts one puff every 30 degrees.
                double a = Math.PI * 2 * i / count;
                puff(class_2398.field_11204,
                        foot.field_1352 + Math.cos(a) * ring[0], foot.field_1351 + 0.8,
                        foot.field_1350 + Math.sin(a) * ring[0],
                        Math.cos(a) * ring[1], 0.03, Math.sin(a) * ring[1],
                        (float) ring[2], 28 + RANDOM.method_43048(12), rgb);
            }
        }
    }

    /**
     * A kicked-up trail while moving: dust and clods at each foot, heavier
     * the faster the walk, plus a low dust cloud around the deck.
     */
    private static void walking(class_638 level, class_310 mc, ColossusEntity colossus) {
        float speed = colossus.animSpeed();
        double k = intensity();
        // The isLying check stops a resting colossus from raising a trail.
        if (speed <= 0.05f || colossus.isLying()
                || !ColossiClientConfig.DUST.get() || k <= 0.0) {
            return;
        }
        // Reaches a little further than ambient's 150 blocks.
        if (mc.field_1724.method_19538().method_1022(colossus.method_19538()) > 170) return;

        double yaw = Math.toRadians(colossus.method_36454());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        // Strength grows with speed up to a cap: speed 1 gives 1.1, and speed 2 or more gives 1.6.
        double strength = Math.min(1.6, 0.6 + speed * 0.5);
        long time = level.method_8510();

        for (StompMath.Foot f : feetOf(colossus)) {
            class_243 at = foot(colossus, f.side(), f.forward());
            class_2680 ground = groundBelow(level, at);
            int rgb = tint(level, ground, at);

            // Every other tick; the scaled(1, ...) draw thins the puffs as intensity drops.
            if (time % 2 == 0 && EffectsMath.scaled(1, k, RANDOM.method_43058()) > 0) {
                // Velocity points opposite the facing, so the dust trails behind.
                puff(class_2398.field_11204,
                        at.field_1352 + RANDOM.method_43058() * 10 - 5, at.field_1351 + 0.8,
                        at.field_1350 + RANDOM.method_43058() * 10 - 5,
                        -fx * 0.2 * strength, 0.04, -fz * 0.2 * strength,
                        10 + RANDOM.method_43057() * 8, 30 + RANDOM.method_43048(20), rgb);
            }

            // Clods kicked out behind.
            if (RANDOM.method_43048(3) == 0 && EffectsMath.scaled(1, k, RANDOM.method_43058()) > 0) {
                // Kicked backward with slight sideways scatter, about one tick in three per foot.
                clod(level, ground,
                        at.field_1352 + RANDOM.method_43058() * 10 - 5, at.field_1351 + 1.5,
                        at.field_1350 + RANDOM.method_43058() * 10 - 5,
                        -fx * 0.25 * strength + (RANDOM.method_43058() - 0.5) * 0.1,
                        0.20 + RANDOM.method_43058() * 0.3,
                        -fz * 0.25 * strength + (RANDOM.method_43058() - 0.5) * 0.1,
                        2.5f + RANDOM.method_43057() * 3.5f);
            }
        }

        // Low dust cloud whipped up around the whole deck.
        if (time % 2 == 0) {
            // Four puffs every 2 ticks at 0.95 of the outline, in a fixed sandy colour instead of
            // the ground tint.
            for (int i = 0; i < 4; i++) {
                double angle = RANDOM.method_43058() * Math.PI * 2;
                double[] edge = shapeOf(colossus).point(angle, 0.95, 0.0);
                double side = edge[0], forward = edge[1];
                double x = colossus.method_23317() + side * Math.cos(yaw) - forward * Math.sin(yaw);
                double z = colossus.method_23321() + side * Math.sin(yaw) + forward * Math.cos(yaw);
                puff(class_2398.field_11204, x, colossus.method_23318() + 1.2 + RANDOM.method_43058() * 2, z,
                        -fx * 0.12, 0.01, -fz * 0.12,
                        14 + RANDOM.method_43057() * 10, 45 + RANDOM.method_43048(25), 0xA09070);
            }
        }
    }

    /** A wheeled hulk's wheels, tearing plumes along its own tracks. */
    private static void wheels(class_638 level, class_310 mc, ColossusEntity colossus) {
        // Only the golem_caravan species is treated as wheeled.
        if (colossus.species() == null
                || !colossus.speciesId().method_12832().equals("golem_caravan")
                || !ColossiClientConfig.DUST.get()) {
            return;
        }
        double k = intensity();
        // Converts the per-second rate to a per-tick rate: 10 puffs per second gives 0.5 per tick
        // for each wheel.
        double perTick = EffectsMath.wheelPuffsPerSecond(colossus.realSpeed(), k) / 20.0;
        // A zero rate, a viewer beyond 150 blocks or a lying colossus ends the call.
        if (perTick <= 0.0 || mc.field_1724.method_19538().method_1022(colossus.method_19538()) > 150
                || colossus.isLying()) {
            return;
        }

        double yaw = Math.toRadians(colossus.method_36454());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        // Every foot of the body stands in for a wheel.
        for (StompMath.Foot f : StompMath.allFeet(colossus.species().body())) {
            // The fractional per-tick rate becomes a whole count through the random draw; zero
            // skips that wheel this tick.
            if (EffectsMath.scaled(perTick, 1.0, RANDOM.method_43058()) <= 0) {
                continue;
            }
            class_243 at = foot(colossus, f.side(), f.forward());
            class_2680 ground = groundBelow(level, at);
            puff(class_2398.field_11204,
                    at.field_1352 + RANDOM.method_43058() * 3 - 1.5, at.field_1351 + 0.6,
                    at.field_1350 + RANDOM.method_43058() * 3 - 1.5,
                    -fx * 0.12, 0.03, -fz * 0.12,
                    5 + RANDOM.method_43057() * 4, 24 + RANDOM.method_43048(16), tint(level, ground, at));
        }
    }

    /**
     * A tunneller at work: stone chips flying off its front, a dust column
     * ahead of it, and a rumble to find it by.
     */
    private static void tunnel(class_638 level, class_310 mc, ColossusEntity colossus) {
        // Only while the entity reports tunneling.
        if (!colossus.tunneling() || colossus.species() == null) {
            return;
        }
        double k = intensity();
        if (k <= 0.0 || mc.field_1724.method_19538().method_1022(colossus.method_19538()) > 150) {
            return;
        }

        double yaw = Math.toRadians(colossus.method_36454());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double rx = Math.cos(yaw), rz = Math.sin(yaw);
        // The cutting face sits 18 blocks ahead of the body's centre.
        double ahead = 18.0;

        // Stone chips thrown up and back from the face it is cutting.
        class_2388 stone = new class_2388(class_2398.field_11217, class_2246.field_10340.method_9564());
        // About two chips per tick at full intensity.
        int n = EffectsMath.scaled(2, k, RANDOM.method_43058());
        for (int i = 0; i < n; i++) {
            // Chips spread ±10 blocks sideways and 3–27 blocks up, thrown back against the
            // heading.
            double side = (RANDOM.method_43058() - 0.5) * 20.0;
            double up = 3 + RANDOM.method_43058() * 24;
            level.method_8494(stone,
                    colossus.method_23317() + rx * side + fx * ahead, colossus.method_23318() + up,
                    colossus.method_23321() + rz * side + fz * ahead,
                    -fx * (0.1 + RANDOM.method_43058() * 0.3) + (RANDOM.method_43058() - 0.5) * 0.2,
                    0.05 + RANDOM.method_43058() * 0.2,
                    -fz * (0.1 + RANDOM.method_43058() * 0.3) + (RANDOM.method_43058() - 0.5) * 0.2);
        }

        // A column of dust just ahead of it.
        if (level.method_8510() % 3 == 0) {
            // Dust sits 2 blocks nearer than the face, spread ±9 blocks sideways.
            double side = (RANDOM.method_43058() - 0.5) * 18.0;
            double up = 2 + RANDOM.method_43058() * 10;
            puff(class_2398.field_11204,
                    colossus.method_23317() + rx * side + fx * (ahead - 2), colossus.method_23318() + up,
                    colossus.method_23321() + rz * side + fz * (ahead - 2),
                    -fx * 0.2, 0.02, -fz * 0.2,
                    12 + RANDOM.method_43057() * 8, 36 + RANDOM.method_43048(20), 0x9A9A9A);
        }

        // The ground knows: a dull rumble.
        if (level.method_8510() % 4 == 0 && ColossiClientConfig.ENABLE_EFFECTS.get()) {
            // Measured from the body's edge like the other hits; only the client toggle is
            // re-checked here.
            double distance = Math.max(0,
                    mc.field_1724.method_19538().method_1022(colossus.method_19538()) - BODY_RADIUS);
            // The rumble scales with the tunnelRumble curve of intensity, times 4.
            shake = EffectsMath.hit(shake, distance,
                    ColossiConfig.SHAKE_STRENGTH.get() * ColossiClientConfig.SHAKE_STRENGTH.get()
                            * EffectsMath.tunnelRumble(k) * 4.0);
        }
    }

    /** Stone shedding from just inside the deck's rim. */
    private static void rocks(class_638 level, ColossusEntity colossus) {
        // Stone block particles shared by all spots in this call.
        class_2388 clod = new class_2388(class_2398.field_11217, class_2246.field_10340.method_9564());
        double yaw = Math.toRadians(colossus.method_36454());
        // Three rim spots per call.
        for (int i = 0; i < 3; i++) {
            double angle = RANDOM.method_43058() * Math.PI * 2;
            double[] edge = shapeOf(colossus).point(angle, RIM_SHARE, 0.0);
            double side = edge[0], forward = edge[1];
            double x = colossus.method_23317() + side * Math.cos(yaw) - forward * Math.sin(yaw);
            double z = colossus.method_23321() + side * Math.sin(yaw) + forward * Math.cos(yaw);
            // 20 blocks above the base, 4 below the deck height used elsewhere.
            double y = colossus.method_23318() + 24.0 - 4;
            // Four particles per spot, 12 in total, falling at a steady -0.1.
            for (int k = 0; k < 4; k++) {
                level.method_8494(clod,
                        x + RANDOM.method_43058() * 2 - 1, y - RANDOM.method_43058() * 2,
                        z + RANDOM.method_43058() * 2 - 1,
                        (RANDOM.method_43058() - 0.5) * 0.1, -0.1, (RANDOM.method_43058() - 0.5) * 0.1);
            }
        }
    }

    /**
     * Impact shake lives on the camera: roll and pitch from the decaying
     * shake value.
     */
    public static void camera(CameraView event) {
        // Without shake, the camera is left untouched.
        if (shake <= 0.0) {
            return;
        }
        // With no level, time is 0; the partial tick is added only when a level exists.
        double time = class_310.method_1551().field_1687 == null
                ? 0.0 : class_310.method_1551().field_1687.method_8510()
                + event.getPartialTick();
        // Adds to the current roll and pitch, so any other change to the camera this frame is
        // kept.
        event.setRoll((float) (event.getRoll() + EffectsMath.roll(shake, time)));
        event.setPitch((float) (event.getPitch() + EffectsMath.pitch(shake, time)));
    }
}
