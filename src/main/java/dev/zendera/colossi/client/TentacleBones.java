package dev.zendera.colossi.client;

import dev.zendera.colossi.motion.TentacleReach;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.class_3532;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Shared sign conventions + bone-publishing for colossus tentacles: {@code YAW_SIGN}
 * for the yaw bone and {@code PITCH_SIGN} for the bend chain.
 */
final class TentacleBones {
    static final float YAW_SIGN = 1.0f;
    static final float PITCH_SIGN = 1.0f;

    private TentacleBones() {}

    /**
     * Publishes one tentacle's {@link TentacleReach} pose onto its GeckoLib bones,
     * weighted by {@code w}. The yaw base is {@code t<k>_yaw} (rotated on Y); the bend
     * chain is {@code t<k>_0..7} then {@code t<k>_g0..} (folds on X, roll on Z eased
     * to zero, both blended from the bone's current rotation). Missing bones are skipped.
     */
    static void write(Function<String, Optional<GeoBone>> bones, int k, TentacleReach.Pose pose, float w) {
        // The yaw is scaled by w toward zero, not blended from the bone's current rotation like
        // the bend chain.
        bones.apply("t" + k + "_yaw").ifPresent(b ->
            b.setRotY(w * YAW_SIGN * (float) Math.toRadians(pose.yawDegrees())));
        for (int i = 0; i < pose.bendDegrees().length; i++) {
            float bend = PITCH_SIGN * (float) Math.toRadians(pose.bendDegrees()[i]);
            // Indices 0 to 7 map to t<k>_0..t<k>_7, and index 8 onward to t<k>_g0.., so index 9
            // becomes t<k>_g1.
            String name = i < TentacleReach.SEGMENTS ? "t" + k + "_" + i : "t" + k + "_g" + (i - TentacleReach.SEGMENTS);
            bones.apply(name).ifPresent(b -> {
                // With w = 0 the bone keeps its current rotation; with w = 1 it takes the full
                // bend and zero roll.
                b.setRotX(class_3532.method_16439(w, b.getRotX(), bend));
                b.setRotZ(class_3532.method_16439(w, b.getRotZ(), 0f));
            });
        }
    }
}
