package dev.zendera.colossi.effects;

import java.util.Random;

/**
 * When the song plays. Kept free of Minecraft; the {@code Random} is passed in.
 */
public final class SongMath {
    private SongMath() {}

    /**
     * Ticks until the next song, given whether it is night and the rain level.
     * The base wait is 1.5-3 min at night and 3-6 min by day; rain lengthens
     * it by up to 50%.
     */
    public static int delay(Random random, boolean night, double rain) {
        int baseTenths = night ? 15 : 30; // tenths of a minute
        // The wait is 15..30 tenths at night and 30..60 by day. The +1 makes the upper bound
        // reachable.
        int beats = baseTenths + random.nextInt(baseTenths + 1);
        // One tenth of a minute is 6 s, or 120 ticks. 20 tenths give 2400 ticks, or 3600 in full
        // rain.
        return (int) (beats * 60 * 2 * (1.0 + 0.5 * Math.max(0.0, Math.min(1.0, rain))));
    }

    /** One of the three songs, uniformly. */
    public static int variant(Random random) {
        return random.nextInt(3);
    }

    /** Louder at night. */
    public static float volume(boolean night) {
        return night ? 12.0F : 10.0F;
    }
}
