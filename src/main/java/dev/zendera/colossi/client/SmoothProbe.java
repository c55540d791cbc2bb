/*
 * Writes one log line for each matching bone on each call while enabled. The line gives species,
 * entity id, bone name, a nanosecond timestamp, animation speed, the three rotations and the
 * animation time. The switch is read once when the class loads, so changing the properties later
 * has no effect.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.entity.ColossusEntity;

import java.util.Locale;
import java.util.Set;

import software.bernie.geckolib.cache.object.GeoBone;

/** Logs raw per-bone rotations and the animation speed. Off unless
 *  {@code -Dcolossi.smooth} is set or {@code colossi.autotest} is "smooth". */
public final class SmoothProbe {

    public static final boolean ENABLED = Boolean.getBoolean("colossi.smooth")
            || "smooth".equals(System.getProperty("colossi.autotest"));

    /** Bones that get logged. */
    private static final Set<String> BONES = Set.of("leg_front_left", "leg_l0", "leg_r0");

    private SmoothProbe() {
    }

    static void bone(ColossusEntity colossus, GeoBone bone, float partialTick) {
        // Only the three named bones are logged, matched by exact name.
        if (!ENABLED || !BONES.contains(bone.getName())) return;
        // The ROOT locale keeps a dot as the decimal separator. anim is field_6012 plus the
        // partial tick, so 120 and 0.25 give 120.2500.
        Colossi.LOG.info("COLOSSI-SMOOTH {} {} {} t={} speed={} rotX={} anim={} rotY={} rotZ={}",
                colossus.speciesId().method_12832(), colossus.method_5628(), bone.getName(),
                System.nanoTime(),
                String.format(Locale.ROOT, "%.2f", colossus.animSpeed()),
                String.format(Locale.ROOT, "%.6f", bone.getRotX()),
                String.format(Locale.ROOT, "%.4f", (double) colossus.field_6012 + partialTick),
                String.format(Locale.ROOT, "%.6f", bone.getRotY()),
                String.format(Locale.ROOT, "%.6f", bone.getRotZ()));
    }
}
