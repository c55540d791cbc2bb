/*
 * Per-species effect settings decoded from data. Each key may be left out, and the codec's
 * fallbacks match DEFAULT, so an empty object decodes to a value equal to DEFAULT.
 */
package dev.zendera.colossi.species;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

public record Effects(
        boolean steps,
        Optional<Body.Point> blowhole,
        List<String> critters,
        Optional<Body.Point> hawse,
        int escort,
        List<Body.Point> steam,
        List<Body.Point> spots
) {

    /**
     * Used only when the critters key is absent. A present list, even an empty one, replaces it
     * wholly.
     */
    public static final List<String> DEFAULT_CRITTERS = List.of("bird", "squirrel", "butterfly", "frog");

    public static final Effects DEFAULT = new Effects(true, Optional.empty(), DEFAULT_CRITTERS,
            Optional.empty(), 0, List.of(), List.of());

    /**
     * blowhole and hawse are single optional points, while steam and spots are point lists
     * defaulting to empty. escort must lie in 0..8.
     */
    public static final Codec<Effects> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("steps", true).forGetter(Effects::steps),
            Body.Point.CODEC.optionalFieldOf("blowhole").forGetter(Effects::blowhole),
            Codec.STRING.listOf().optionalFieldOf("critters", DEFAULT_CRITTERS).forGetter(Effects::critters),
            Body.Point.CODEC.optionalFieldOf("hawse").forGetter(Effects::hawse),
            Codec.intRange(0, 8).optionalFieldOf("escort", 0).forGetter(Effects::escort),
            Body.Point.CODEC.listOf().optionalFieldOf("steam", List.of()).forGetter(Effects::steam),
            Body.Point.CODEC.listOf().optionalFieldOf("spots", List.of()).forGetter(Effects::spots)
    ).apply(instance, Effects::new));
}
