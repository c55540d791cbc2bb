package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.effects.RingMath;
import dev.zendera.colossi.effects.SkyEffectsMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.RestCycle;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.class_310;
import net.minecraft.class_638;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Drives Aurelia's two crown rings: visibility follows night, surge weather and the rest cycle, spin rate comes from
 * {@link RingMath}, and a catch adds a flash that brightens, speeds up and slightly enlarges the rings. When the rings
 * are switched off in the config they are scaled to zero.
 */
final class AureliaRings {

    // Signs applied to the ring tilt and spin angles.
    static final float TILT_SIGN = 1f;
    /**
     * Entries are dropped only once their entity is gone and they have not been stepped for 5 s.
     */
    static final float SPIN_SIGN = 1f;

    private static final long FORGET_NANOS = 5_000_000_000L;

    static final class State {
        /**
         * Spin angle per ring in degrees, reduced with % 360.
         */
        final double[] spin = new double[2];
        /**
         * rest and flash each stay within 0..1, because their steps are clamped to the remaining
         * distance from a 0 or 1 target.
         */
        double rest;
        double flash;
        long nanos;
    }

    private static final Map<Integer, State> STATES = new HashMap<>();

    static State of(ColossusEntity self) {
        // State is created on first use, so alpha() can create it before apply() has stepped it.
        return STATES.computeIfAbsent(self.method_5628(), k -> new State());
    }

    static float alpha(ColossusEntity self) {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) {
            return 1f;
        }
        State s = of(self);
        double night = RingMath.nightness(level.method_8532());
        double storm = SkyEffectsMath.strength(LookState.weather().surge(), level.method_8478(1f));
        float a = RingMath.alpha(night, storm, s.rest);
        // A full flash adds up to 0.5 opacity, capped at 1.
        return Math.min(1f, a + (float) (0.5 * s.flash));
    }

    void apply(ColossusEntity entity, Function<String, Optional<GeoBone>> bones) {
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        if (level == null) {
            return;
        }
        long now = System.nanoTime();
        State s = of(entity);
        // A second call within 2 ms counts as the same frame and does not advance the state.
        double gap = (now - s.nanos) / 1e9;
        boolean duplicate = s.nanos != 0 && gap < 0.002;
        // The first call, or a gap over 0.25 s, steps with dt 0, so nothing jumps after a pause.
        double dt = s.nanos == 0 || gap > 0.25 ? 0 : gap;
        if (!duplicate) {
            s.nanos = now;
            step(entity, s, level, dt);
        }

        boolean on = ColossiClientConfig.RINGS.get();
        double seconds = level.method_8510() / 20.0; // anchored to world time, same for every observer
        // The rings shift with the rest cycle
        double lift = RingMath.lift(s.rest);
        // ringA tilts 22° about X and ringB 62° about Z, each with a wobble on top.
        write(bones, "ringA", 0, RingMath.A_TILT + RingMath.wobble(0, seconds), s.spin[0], lift, on, s.flash);
        write(bones, "ringB", 1, RingMath.B_TILT + RingMath.wobble(1, seconds), s.spin[1], lift, on, s.flash);

        // Pruning only runs once more than 8 states exist.
        if (STATES.size() > 8) {
            STATES.entrySet().removeIf(e -> level.method_8469(e.getKey()) == null
                    && now - e.getValue().nanos > FORGET_NANOS);
        }
    }

    private static void step(ColossusEntity entity, State s, class_638 level, double dt) {
        double night = RingMath.nightness(level.method_8532());
        double storm = SkyEffectsMath.strength(LookState.weather().surge(), level.method_8478(1f));
        RestCycle.State state = entity.restState();
        double wantRest = state == RestCycle.State.LOWERING || state == RestCycle.State.RESTING ? 1 : 0;
        // Rest moves at most 0.3 per second, so a full change takes about 3.3 s.
        s.rest += Math.max(-0.3 * dt, Math.min(0.3 * dt, wantRest - s.rest));
        // Flash while a tentacle holds a catch: fast rise, slow fall
        double wantFlash = entity.catchTentacle() >= 0 ? 1 : 0;
        // Flash rises at up to 5 per second (0.2 s to full) and falls at 1 per second (1 s to
        // clear).
        s.flash += Math.max(-1.0 * dt, Math.min(5.0 * dt, wantFlash - s.flash));
        for (int ring = 0; ring < 2; ring++) {
            // A full flash spins the rings 1.8 times as fast.
            s.spin[ring] = (s.spin[ring]
                            + RingMath.spinRate(ring, storm, night, s.rest) * (1 + 0.8 * s.flash) * dt)
                    % 360.0;
        }
    }

    private static void write(Function<String, Optional<GeoBone>> bones, String ring, int index,
                              double tilt, double spin, double lift, boolean on, double flash) {
        // A full flash gives scale 1.03.
        float scale = on ? (float) (1.0 + 0.03 * flash) : 0f; // off entirely, never translucent
        bones.apply(ring + "_tilt").ifPresent(tb -> {
            if (index == 0) {
                tb.setRotX(TILT_SIGN * (float) Math.toRadians(tilt));
            }
            else {
                tb.setRotZ(TILT_SIGN * (float) Math.toRadians(tilt));
            }
            // A lift of 0.5 blocks becomes 8 bone units.
            tb.setPosY((float) (lift * 16)); // bone units are 1/16 block
            tb.setScaleX(scale);
            tb.setScaleY(scale);
            tb.setScaleZ(scale);
        });
        // Spin goes on the inner bone, so it turns within the tilted plane.
        bones.apply(ring).ifPresent(cb -> cb.setRotY(SPIN_SIGN * (float) Math.toRadians(spin)));
    }
}
