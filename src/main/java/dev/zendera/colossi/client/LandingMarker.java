/*
 * Spawns particle markers at the guided-landing target of each colossus within 250 blocks whose
 * guide state is nonzero, on every other world tick. For each such colossus it reads the target,
 * finds the surface height there, and emits a slowly turning dust ring plus a dust column. The
 * guide state picks the dust colour, and state 2 adds an extra rising particle. No state is kept
 * between ticks: the ring's turn comes from world time alone.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.entity.ColossusEntity;

import net.minecraft.class_1297;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_5819;

import org.joml.Vector3f;

/**
 * Client-side ground marker for the guided landing: a rotating particle ring and a particle
 * column at the guide target of each nearby colossus with an active guide state.
 */
public final class LandingMarker {
    /**
     * Compared against the squared distance, so the cutoff is 62,500 squared blocks.
     */
    private static final double RANGE = 250.0;
    private static final double RING_RADIUS = 12.0;
    private static final int RING_POINTS = 32;
    private static final int COLUMN_POINTS = 24;
    /**
     * Dust colour and size 4; PROPOSED is used for guide state 1, FLYING for any other nonzero
     * state.
     */
    private static final class_2390 PROPOSED = new class_2390(new Vector3f(0.2f, 0.9f, 1.0f), 4.0f);
    private static final class_2390 FLYING = new class_2390(new Vector3f(0.3f, 1.0f, 0.4f), 4.0f);
    private static final double COLUMN_HEIGHT = 60.0;

    private LandingMarker() {
    }

    public static void onTick() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null || mc.method_1493()
                || !ColossiClientConfig.SKY_EFFECTS.get()) {
            return;
        }
        // Markers are emitted only on even world ticks, halving the particle count.
        if (mc.field_1687.method_8510() % 2 != 0) {
            return;
        }
        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!(entity instanceof ColossusEntity c) || c.guideState() == 0
                    || c.method_5858(mc.field_1724) > RANGE * RANGE) {
                continue;
            }
            Vector3f target = c.guideTarget();
            // A NaN coordinate means there is no usable target, so the colossus is skipped.
            if (Float.isNaN(target.x) || Float.isNaN(target.z)) {
                continue;
            }
            double x = target.x;
            double z = target.z;
            // Surface height at the target's block column, raised 0.2 so the ring sits just above
            // the ground.
            double y = mc.field_1687.method_8624(class_2902.class_2903.field_13197,
                    (int) Math.floor(x), (int) Math.floor(z)) + 0.2;
            class_5819 random = mc.field_1687.field_9229;
            // Turns the ring by one point spacing (2π/32) every 80 ticks, then wraps. The points
            // are evenly spaced, so the wrap doesn't show. At tick 40 the offset is half a
            // spacing, about 0.098 rad.
            double turn = (mc.field_1687.method_8510() % 80) / 80.0 * Math.PI * 2.0 / RING_POINTS;
            class_2390 dust = c.guideState() == 1 ? PROPOSED : FLYING;
            for (int i = 0; i < RING_POINTS; i++) {
                double a = Math.PI * 2.0 * i / RING_POINTS + turn;
                mc.field_1687.method_8406(dust, x + Math.cos(a) * RING_RADIUS, y, z + Math.sin(a) * RING_RADIUS, 0.0, 0.0, 0.0);
                // Every fourth point (8 of the 32) also emits a particle that drifts upward at
                // 0.15.
                if (i % 4 == 0) {
                    mc.field_1687.method_8406(class_2398.field_11207,
                            x + Math.cos(a) * RING_RADIUS, y, z + Math.sin(a) * RING_RADIUS, 0.0, 0.15, 0.0);
                }
            }
            // Each step spawns two particles, scattered up to 0.4 blocks sideways and anywhere
            // over the 60-block column height.
            for (int i = 0; i < COLUMN_POINTS; i++) {
                mc.field_1687.method_8406(dust, x + (random.method_43058() - 0.5) * 0.8,
                        y + random.method_43058() * COLUMN_HEIGHT,
                        z + (random.method_43058() - 0.5) * 0.8, 0.0, 0.0, 0.0);
                mc.field_1687.method_8406(class_2398.field_28479, x + (random.method_43058() - 0.5) * 0.8,
                        y + random.method_43058() * COLUMN_HEIGHT,
                        z + (random.method_43058() - 0.5) * 0.8, 0.0, 0.02, 0.0);
            }
            if (c.guideState() == 2) {
                // Flying: an extra rising particle somewhere inside the ring.
                mc.field_1687.method_8406(class_2398.field_11211, x + (random.method_43058() - 0.5) * RING_RADIUS,
                        y + 0.5, z + (random.method_43058() - 0.5) * RING_RADIUS, 0.0, 0.05, 0.0);
            }
        }
    }
}
