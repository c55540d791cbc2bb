/*
 * Two decoration switches for a species. An omitted key falls back to the same values as DEFAULT:
 * islands on, wreck off.
 */
package dev.zendera.colossi.species;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record Decor(
        boolean islands,
        boolean wreck
) {
    public static final Decor DEFAULT = new Decor(true, false);

    public static final Codec<Decor> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("islands", true).forGetter(Decor::islands),
            Codec.BOOL.optionalFieldOf("wreck", false).forGetter(Decor::wreck)
    ).apply(instance, Decor::new));
}
