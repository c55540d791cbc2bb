package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.CatchSequence;
import dev.zendera.colossi.motion.Locomotion;

import net.minecraft.class_1297;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.joml.Vector3f;

/**
 * Client-side "right-click the tip" hint for web catch-and-hold. While a reaching web
 * ({@code catchKind == 1}) is in {@code OFFER}, a ring of particles and a rising marker
 * are drawn at the tentacle tip (when sky effects are enabled), and the local player gets
 * an action-bar hint when standing close to it. Purely cosmetic; sitting itself is handled
 * by {@link dev.zendera.colossi.entity.TentacleSeat}.
 */
public final class TentacleSeatHint {
    private static final double RANGE = 64;
    private static final double NEAR = 3.0;
    private static final int POINTS = 12;

    /**
     * Starting at -200 lets the very first hint fire: at tick 0, 0 - (-200) = 200 > 100.
     */
    private static long hintedAt = -200;

    private TentacleSeatHint() {}

    /** Called client-side every tick. */
    public static void onTick() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null || mc.method_1493()) return;
        // The hint distance check below also runs only on these ticks.
        if (mc.field_1687.method_8510() % 4 != 0) return; // only every fourth tick
        // The synced catch phase is compared as the enum ordinal plus one.
        int offer = CatchSequence.Phase.OFFER.ordinal() + 1;
        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!(entity instanceof ColossusEntity c)) continue;
            if (c.catchKind() != 1 || c.catchPhase() != offer) continue;
            // Squared comparison, so 64 blocks becomes 4096.
            if (c.method_5858(mc.field_1724) > RANGE * RANGE) continue;

            Vector3f local = c.catchTip();
            double tx = Locomotion.worldX(c.method_23317(), c.method_36454(), local.x, local.z);
            double tz = Locomotion.worldZ(c.method_23321(), c.method_36454(), local.x, local.z);
            // Hover the ring and marker just under the tip.
            double ty = c.method_23318() + local.y - 1.0 + 0.1;

            // A slowly turning particle ring at the tip, plus a rising marker above it.
            if (ColossiClientConfig.SKY_EFFECTS.get()) {
                // One full turn every 60 ticks. Since this runs every fourth tick, each redraw
                // advances the ring 24 degrees.
                double spin = mc.field_1687.method_8510() % 60 / 60.0 * Math.PI * 2;
                for (int i = 0; i < POINTS; i++) {
                    // Twelve points spaced 30 degrees apart, each 1.4 blocks from the tip.
                    double a = spin + Math.PI * 2 * i / POINTS;
                    mc.field_1687.method_8406(class_2398.field_11207, tx + Math.cos(a) * 1.4, ty,
                        tz + Math.sin(a) * 1.4, 0, 0.03, 0);
                }
                mc.field_1687.method_8406(class_2398.field_28479, tx, ty + 1.0, tz, 0, 0.02, 0);
            }

            // Hint the local player when close to the tip, at most once every 100 ticks.
            long now = mc.field_1687.method_8510();
            // hintedAt is static and shared by every colossus, so the 100-tick gap applies across
            // all of them.
            if (mc.field_1724.method_5649(tx, ty, tz) < NEAR * NEAR && (now - hintedAt > 100 || now < hintedAt)) {
                hintedAt = now;
                mc.field_1724.method_7353(
                    class_2561.method_43471("message.colossi.tentacle.hint"), true);
            }
        }
    }
}
