package dev.zendera.colossi.effects;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.entity.ColossusEntity;

import java.util.Random;

import net.minecraft.class_3218;
import net.minecraft.class_3419;

/**
 * The train voice: a chuff that quickens with speed, a steam hiss when it
 * starts or stops moving, and a periodic whistle. Played server-side, only
 * while a player is within hearing range.
 */
public final class ScolopendraVoice {

    private final Random random = new Random();

    private int ticksSinceChuff;

    private int ticksSinceWhistle;

    /**
     * The first whistle comes 2400..4799 ticks after creation.
     */
    private int whistleDelay = 2400 + new Random().nextInt(2400); // 2-4 min stagger per colossus

    private boolean wasMoving;

    private static final double HEARING = 160.0;

    /** Chuff interval in ticks, clamped to 8..30 and shorter at higher speed. */
    public static int chuffInterval(double speed) {
        // Speed 5 gives 14 ticks. Any speed below about 2.33 gives 30, and any speed above 8.75
        // gives 8.
        return (int) Math.max(8, Math.min(30, 70.0 / Math.max(0.5, speed)));
    }

    public void tick(class_3218 level, ColossusEntity e) {
        if (e.species() == null) return;

        // Only species with a chain body use this voice.
        if (e.species().body().chain().isEmpty()) return;

        if (!ColossiConfig.VOICE_TRAIN.get()) return;

        // With no player within 160 blocks, every counter and wasMoving stay frozen. A motion
        // change made meanwhile is hissed once a player comes near.
        if (level.method_18459(e.method_23317(), e.method_23318(), e.method_23321(), HEARING, false) == null) return;

        double speed = e.motion().speed();
        boolean moving = speed > 0.4;

        ticksSinceChuff++;
        ticksSinceWhistle++;

        double mouthX = e.method_23317();
        double mouthZ = e.method_23321();

        // hiss on pull-out / stop
        if (moving != wasMoving) {
            // The state is stored before playing, so each start or stop hisses exactly once.
            wasMoving = moving;
            level.method_43128(null, mouthX, e.method_23318() + 12, mouthZ, ModSounds.TRAIN_HISS.get(),
                    class_3419.field_15254, 5.0F, 0.95F + 0.1F * random.nextFloat());
        }

        // the chuff
        if (moving && ticksSinceChuff >= chuffInterval(speed)) {
            // The counter keeps rising while stopped, so the first chuff after pulling out plays
            // at once.
            ticksSinceChuff = 0;
            level.method_43128(null, mouthX, e.method_23318() + 14, mouthZ, ModSounds.TRAIN_CHUFF.get(),
                    class_3419.field_15254, 4.0F, 0.9F + 0.2F * random.nextFloat());
        }

        // the whistle, unless lying down
        if (ticksSinceWhistle >= whistleDelay && !e.isLying()) {
            // While lying down the counter keeps growing, so the whistle sounds as soon as it gets
            // up.
            ticksSinceWhistle = 0;
            // Each following whistle is redrawn at 2400..4799 ticks.
            whistleDelay = 2400 + random.nextInt(2400);
            level.method_43128(null, mouthX, e.method_23318() + 16, mouthZ, ModSounds.TRAIN_WHISTLE.get(),
                    class_3419.field_15254, 8.0F, 0.95F + 0.1F * random.nextFloat());
        }
    }
}
