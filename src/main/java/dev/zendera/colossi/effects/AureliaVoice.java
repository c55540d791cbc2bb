package dev.zendera.colossi.effects;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.RestCycle;
import dev.zendera.colossi.species.MediumSpec;

import java.util.Random;

import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * The Aurelia's voice for air species: a periodic hum, and an occasional song
 * while wandering, both played only when a player is within hearing range.
 */
public final class AureliaVoice {
    private static final double HEARING = 200.0;

    private final Random random = new Random();
    private int ticksSinceHum;
    /**
     * The hum delay comes from WhaleVoice and the song delay from SongMath, each drawn
     * independently.
     */
    private int delay = WhaleVoice.songDelay(random);
    private int ticksSinceSong;
    private int songDelay = SongMath.delay(random, false, 0);

    public void tick(class_3218 level, ColossusEntity colossus) {
        if (colossus.species() == null || colossus.species().medium().type() != MediumSpec.Type.AIR)
            return;
        ticksSinceHum++;
        ticksSinceSong++;
        // sing runs every tick before the hum check, so the song keeps its own timing whether or
        // not the hum is due.
        sing(level, colossus);
        if (!WhaleVoice.due(ticksSinceHum, delay))
            return;
        // Only hum when a player is close enough to hear it.
        if (level.method_18459(colossus.method_23317(), colossus.method_23318(), colossus.method_23321(), HEARING, false) == null)
            return;
        // The counter resets only when the hum actually plays. With no player in range it stays
        // due and plays as soon as one arrives.
        ticksSinceHum = 0;
        delay = WhaleVoice.songDelay(random);
        // Both sounds play ten blocks above the colossus's position.
        level.method_43128(null, colossus.method_23317(), colossus.method_23318() + 10.0,
                colossus.method_23321(), ModSounds.AURELIA_HUM.get(),
                class_3419.field_15254, 6.0F, 1.0F);
    }

    /**
     * The song: an occasional call, when enabled in the config and only while
     * wandering, with night affecting volume and the next delay.
     */
    private void sing(class_3218 level, ColossusEntity colossus) {
        // The song timer keeps counting while it waits for wandering and a listener, so the song
        // plays on the first tick both hold.
        if (!ColossiConfig.VOICE_SONG.get() || ticksSinceSong < songDelay)
            return;
        if (colossus.motion().rest().state() != RestCycle.State.WANDERING)
            return;
        if (level.method_18459(colossus.method_23317(), colossus.method_23318(), colossus.method_23321(), HEARING, false) == null)
            return;
        // floorMod keeps the time of day in 0-23999 even for negative times. From 13000 on counts
        // as night.
        boolean night = Math.floorMod(level.method_8532(), 24000L) >= 13000L;
        class_3414[] songs = {ModSounds.AURELIA_SONG_1.get(), ModSounds.AURELIA_SONG_2.get(), ModSounds.AURELIA_SONG_3.get()};
        level.method_43128(null, colossus.method_23317(), colossus.method_23318() + 10.0,
                colossus.method_23321(), songs[SongMath.variant(random)], class_3419.field_15254,
                SongMath.volume(night), 0.95F + random.nextFloat() * 0.1F);
        ticksSinceSong = 0;
        songDelay = SongMath.delay(random, night, level.method_8430(1.0F));
    }
}
