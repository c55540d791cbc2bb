/*
 * Plays a periodic whale song for water-medium colossi. Each tick raises a counter, and once a
 * random delay has passed and the lookup around the whale within HEARING finds a match, the
 * counter resets, a new delay is drawn and the song plays 14 blocks above the body.
 */
package dev.zendera.colossi.effects;

import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.MediumSpec;

import java.util.Random;

import net.minecraft.class_3218;
import net.minecraft.class_3419;

public final class WhaleVoice {
    private static final double HEARING = 200.0;

    private final Random random = new Random();
    private int ticksSinceSong;
    private int delay;

    public static int songDelay(Random r) {
        // nextInt(2401) yields 0 to 2400, so the delay runs from 1200 to 3600 ticks inclusive.
        return 1200 + r.nextInt(2401); // 60–180 s
    }

    public static boolean due(int ticksSinceLast, int delay) {
        return ticksSinceLast >= delay;
    }

    public WhaleVoice() {
        this.delay = songDelay(random);
    }

    public void tick(class_3218 level, ColossusEntity e) {
        if (e.species() == null || e.species().medium().type() != MediumSpec.Type.WATER) return;
        ticksSinceSong++;
        if (!due(ticksSinceSong, delay)) return;
        // A null result skips the song without resetting the counter, so due stays true and the
        // song plays on the first tick the lookup succeeds.
        if (level.method_18459(e.method_23317(), e.method_23318(), e.method_23321(), HEARING, false) == null) return;
        ticksSinceSong = 0;
        delay = songDelay(random);
        level.method_43128(null, e.method_23317(), e.method_23318() + 14, e.method_23321(),
                ModSounds.WHALE_SONG.get(), class_3419.field_15254, 6.0F, 1.0F);
    }
}
