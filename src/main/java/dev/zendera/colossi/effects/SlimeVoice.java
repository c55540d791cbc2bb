package dev.zendera.colossi.effects;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.MediumSpec;

import java.util.Random;

import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Voice of an amphibious colossus: a splash when it enters or leaves the
 * water, and a squelch (on land) or swim sound (in water) while moving.
 * Played server-side, only while a player is within hearing range.
 */
public final class SlimeVoice {

    /** Hearing radius in blocks. */
    private static final double HEARING = 128.0;

    private final Random random = new Random();

    private int ticks;

    private boolean wasSwimming;

    /** Ticks between steps, clamped to 8..30 and shorter at higher speed. */
    public static int interval(double speed) {
        // Speed 4 gives 15 ticks. Below 2 it is 30, and above 7.5 it is 8.
        return (int) Math.max(8, Math.min(30, 60.0 / Math.max(0.4, speed)));
    }

    public void tick(class_3218 level, ColossusEntity e) {
        if (e.species() == null) return;

        // Only amphibious species have this voice.
        if (e.species().medium().type() != MediumSpec.Type.AMPHIBIOUS) return;

        // A splash whenever it enters or leaves the water.
        boolean swimming = e.swimming();
        // The state updates even with no listener, so a missed splash is never replayed later.
        if (swimming != wasSwimming) {
            wasSwimming = swimming;
            if (level.method_18459(e.method_23317(), e.method_23318(), e.method_23321(), HEARING, false) != null) {
                level.method_43128(null, e.method_23317(), e.method_23318() + 2, e.method_23321(),
                        class_3417.field_14737, class_3419.field_15254,
                        8.0f, 0.5f + 0.1f * random.nextFloat());
            }
        }

        // The counter rises while resting, so the first step after starting can play at once.
        ticks++;

        double speed = e.motion().speed();

        // Silent while resting.
        if (speed < 0.3) return;

        // The counter is not reset until the interval is reached.
        if (ticks < interval(speed)) return;

        // The reset happens before the listener check, so an unheard step still waits a full
        // interval.
        ticks = 0;

        if (level.method_18459(e.method_23317(), e.method_23318(), e.method_23321(), HEARING, false) == null) return;

        // A low pitch of 0.45..0.6.
        float pitch = 0.45f + 0.15f * random.nextFloat();

        if (swimming) {
            level.method_43128(null, e.method_23317(), e.method_23318() + 1, e.method_23321(),
                    class_3417.field_14998, class_3419.field_15254, 3.0f, pitch);
        } else {
            level.method_43128(null, e.method_23317(), e.method_23318() + 1, e.method_23321(),
                    class_3417.field_15095, class_3419.field_15254, 4.0f, pitch);
        }
    }
}
