/*
 * Ground-handling settings for a species: a levelling switch with cut, fill and radius, standing
 * and climbing options, a heavy flag, and an optional Breakthrough group of timings and sizes.
 * Both records are decoded by their own codec, and Breakthrough's codec is nested under the
 * "breakthrough" key.
 */
package dev.zendera.colossi.species;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

public record Ground(
        boolean level,
        int cut,
        int fill,
        double radius,
        boolean standHighest,
        double climb,
        boolean heavy,
        Optional<Breakthrough> breakthrough
) {

    /**
     * Decoding an empty object does not give NONE. It yields cut 4, fill 2 and radius 5.5, while
     * NONE holds zeros there, and its radius 0.0 lies below the codec's 0.5 minimum.
     */
    public static final Ground NONE = new Ground(false, 0, 0, 0.0, false, 0.0, false, Optional.empty());

    /**
     * Every key is optional. Leaving out "breakthrough" gives Optional.empty(), not a Breakthrough
     * full of defaults.
     */
    public static final Codec<Ground> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("level", false).forGetter(Ground::level),
            Codec.intRange(0, 32).optionalFieldOf("cut", 4).forGetter(Ground::cut),
            Codec.intRange(0, 16).optionalFieldOf("fill", 2).forGetter(Ground::fill),
            Codec.doubleRange(0.5, 16).optionalFieldOf("radius", 5.5).forGetter(Ground::radius),
            Codec.BOOL.optionalFieldOf("stand_highest", false).forGetter(Ground::standHighest),
            Codec.doubleRange(0, 20).optionalFieldOf("climb", 0.0).forGetter(Ground::climb),
            Codec.BOOL.optionalFieldOf("heavy", false).forGetter(Ground::heavy),
            Breakthrough.CODEC.optionalFieldOf("breakthrough").forGetter(Ground::breakthrough)
    ).apply(instance, Ground::new));

    /**
     * Timing and size limits grouped under one optional key.
     */
    public record Breakthrough(
            int duration,
            int grace,
            int cooldown,
            int width,
            int height,
            int base,
            int ahead,
            int blocksPerTick
    ) {

        /**
         * An empty "breakthrough" object still yields a full set: duration 40, grace 30, cooldown
         * 120, width 22, height 28, base 6, ahead 40, blocks_per_tick 600.
         */
        public static final Codec<Breakthrough> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(5, 600).optionalFieldOf("duration", 40).forGetter(Breakthrough::duration),
                Codec.intRange(0, 600).optionalFieldOf("grace", 30).forGetter(Breakthrough::grace),
                Codec.intRange(0, 7200).optionalFieldOf("cooldown", 120).forGetter(Breakthrough::cooldown),
                Codec.intRange(3, 48).optionalFieldOf("width", 22).forGetter(Breakthrough::width),
                Codec.intRange(3, 64).optionalFieldOf("height", 28).forGetter(Breakthrough::height),
                Codec.intRange(0, 32).optionalFieldOf("base", 6).forGetter(Breakthrough::base),
                Codec.intRange(8, 96).optionalFieldOf("ahead", 40).forGetter(Breakthrough::ahead),
                Codec.intRange(20, 4000).optionalFieldOf("blocks_per_tick", 600).forGetter(Breakthrough::blocksPerTick)
        ).apply(instance, Breakthrough::new));
    }
}
