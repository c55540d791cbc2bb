package dev.zendera.colossi.client;

import dev.zendera.colossi.effects.LegMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.class_2902;
import net.minecraft.class_3532;
import net.minecraft.class_638;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Plants a standing colossus's feet on the terrain. Each leg's foot position
 * is projected into the world, the heightmap is sampled there, and the
 * height difference becomes a roll correction added on top of the animated
 * hip roll.
 *
 * <p>Only the roll axis (rotZ) moves; pitch stays as animated. Downward
 * corrections are weighted by the leg's stance phase, and all corrections
 * ease in over time instead of snapping.
 */
final class LegGround {
    /** Per-colossus state, keyed by entity id: eased corrections and frame clock. */
    private static final class State {
        /**
         * Sized for both sides: index = side * LEGS + i, so 2 * 20 = 40 slots.
         */
        final float[] roll = new float[40]; // applied correction, eased
        long nanos;
        boolean fresh = true;
    }

    private static final int LEGS = 20;
    /**
     * Legs sit at z = -9.5, -8.5, … up to -9.5 + 19 * 1.0 = 9.5, centred on the body.
     */
    private static final double FIRST_Z = -9.5;
    private static final double STEP_Z = 1.0;
    private static final double FOOT_X = 14.05;
    /** Easing rate per second: a correction settles in roughly 110 ms. */
    private static final double RATE = 9.0;
    /**
     * States untouched for 5 s are dropped by the pruning at the end of apply().
     */
    private static final long FORGET_NANOS = 5_000_000_000L;

    private final Map<Integer, State> states = new HashMap<>();
    /**
     * Sign mapping the correction into the bone's rotZ channel, detected
     * from the first hip bone whose animated roll is clearly non-zero.
     */
    private float convention; // 0 until detected

    /**
     * Must run after the animation has written this frame's rotZ, since the correction is added to
     * whatever getRotZ() returns.
     */
    void apply(ColossusEntity c, Function<String, Optional<GeoBone>> bones, float partialTick) {
        if (c.isLying()) return;
        if (!(c.method_37908() instanceof class_638 level)) return;
        long now = System.nanoTime();
        State state = states.computeIfAbsent(c.method_5628(), id -> new State());
        // A new state gets dt = 0, so alpha = 0 and its first frame adds nothing. The 0.25 s cap
        // only matters below the saturation point of alpha.
        double dtSec = state.fresh ? 0 : Math.min(0.25, (now - state.nanos) / 1e9);
        state.fresh = false;
        state.nanos = now;
        // At 60 fps dt ≈ 0.0167 s gives alpha ≈ 0.15. Any gap of 1/9 s or more gives alpha = 1, a
        // full snap.
        double alpha = Math.min(1.0, RATE * dtSec);

        float yaw = Locomotion.lerpYaw(partialTick, c.field_5982, c.method_36454());
        double cx = class_3532.method_16436(partialTick, c.field_6014, c.method_23317());
        double cy = class_3532.method_16436(partialTick, c.field_6036, c.method_23318());
        double cz = class_3532.method_16436(partialTick, c.field_5969, c.method_23321());

        for (int side = 0; side < 2; side++) {
            float sideSign = side == 0 ? 1 : -1;
            String prefix = side == 0 ? "leg_l" : "leg_r";
            for (int i = 0; i < LEGS; i++) {
                Optional<GeoBone> found = bones.apply(prefix + i);
                if (found.isEmpty()) continue;
                GeoBone hip = found.get();
                float animated = hip.getRotZ();
                // Detected once for every colossus this instance handles. Multiplying by sideSign
                // makes right legs report the same sign as left ones.
                if (convention == 0 && Math.abs(animated) > 0.004F) {
                    convention = Math.signum(animated * sideSign);
                }
                // Until then no hip is touched and no eased roll advances.
                if (convention == 0) continue; // can't move a foot safely before the mapping is known

                double z = FIRST_Z + STEP_Z * i;
                double footX = sideSign * FOOT_X;
                // The foot is projected through the interpolated yaw and position and floored to a
                // block column.
                int bx = class_3532.method_15357(Locomotion.worldX(cx, yaw, footX, z));
                int bz = class_3532.method_15357(Locomotion.worldZ(cz, yaw, footX, z));
                int index = side * LEGS + i;
                double target = 0;
                // The chunk test takes chunk coordinates (>> 4). Over an unloaded chunk the target
                // stays 0, so the foot eases back to its animated roll.
                if (level.method_8393(bx >> 4, bz >> 4)) {
                    double ground = level.method_8624(class_2902.class_2903.field_13203, bx, bz);
                    double phi = LegMath.roll(ground - cy);
                    // Negative corrections are scaled by the leg's stance weight.
                    if (phi < 0) phi *= LegMath.stanceWeight(animated * convention * sideSign);
                    target = phi;
                }
                // Exponential easing toward the target. A target of 0 decays the stored correction
                // instead of cutting it.
                state.roll[index] += (target - state.roll[index]) * alpha;
                hip.setRotZ(animated + convention * sideSign * state.roll[index]);
            }
        }
        // Pruning is skipped while at most 24 colossi are tracked.
        if (states.size() > 24) states.values().removeIf(s -> now - s.nanos > FORGET_NANOS);
    }
}
