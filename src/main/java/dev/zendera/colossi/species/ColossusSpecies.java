/*
 * Holds the tuning for one kind of colossus: movement and steering rates, rest timing, a deck
 * template id and three key positions, footprint and regrowth sizes, plus nested lift, body,
 * medium and effects groups. CODEC builds it from data, and each number carries an allowed range.
 * Every key except deck_template may be left out and then takes a fallback. REGISTRY_KEY is typed
 * as the key of a registry holding these species, and the id constants name built-in entries.
 */
package dev.zendera.colossi.species;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

/**
 * A kind of colossus as data.
 */
public record ColossusSpecies(
        double speed,
        double turnRate,
        double steerSpeed,
        double steerTurnRate,
        int restMinSeconds,
        int restMaxSeconds,
        class_2960 deckTemplate,
        class_2338 anchor,
        class_2338 helm,
        class_2338 slopeContact,
        int footprintRadius,
        int regrowBlocksPerPass,
        Optional<ColossusLift> lift,
        Body body,
        MediumSpec medium,
        Effects effects
) {
    /**
     * Typed key for the registry of species, built from "colossi" and "species".
     */
    public static final class_5321<class_2378<ColossusSpecies>> REGISTRY_KEY =
            class_5321.method_29180(class_2960.method_60655("colossi", "species"));

    /**
     * Ids of the built-in species, all under "colossi". Traits.of picks its three non-default
     * entries by the paths "limax", "limax_magma" and "limax_honey" seen here.
     */
    public static final class_2960 ZARATAN = class_2960.method_60655("colossi", "zaratan");
    public static final class_2960 JASCONIUS = class_2960.method_60655("colossi", "jasconius");
    public static final class_2960 AURELIA = class_2960.method_60655("colossi", "aurelia");
    public static final class_2960 SCOLOPENDRA = class_2960.method_60655("colossi", "scolopendra");
    public static final class_2960 LIMAX = class_2960.method_60655("colossi", "limax");
    public static final class_2960 LIMAX_MAGMA = class_2960.method_60655("colossi", "limax_magma");
    public static final class_2960 GOLEM = class_2960.method_60655("colossi", "golem");
    public static final class_2960 GOLEM_CARAVAN = class_2960.method_60655("colossi", "golem_caravan");
    public static final class_2960 LIMAX_HONEY = class_2960.method_60655("colossi", "limax_honey");

    /**
     * Fallbacks for omitted keys are speed 1.0, turn_rate 6.0, steer_speed 2.0, steer_turn_rate
     * 10.0, rests of 60 and 90 seconds, footprint_radius 48 and regrow_blocks_per_pass 6. The
     * three positions fall back to class_2338.field_10980, and lift to empty. The two rest bounds
     * are each ranged 1..3600 on their own, so nothing here ties the minimum to the maximum. An
     * object holding only deck_template decodes.
     */
    public static final Codec<ColossusSpecies> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.doubleRange(0, 16).optionalFieldOf("speed", 1.0).forGetter(ColossusSpecies::speed),
            Codec.doubleRange(0, 90).optionalFieldOf("turn_rate", 6.0).forGetter(ColossusSpecies::turnRate),
            Codec.doubleRange(0, 40).optionalFieldOf("steer_speed", 2.0).forGetter(ColossusSpecies::steerSpeed),
            Codec.doubleRange(0, 90).optionalFieldOf("steer_turn_rate", 10.0).forGetter(ColossusSpecies::steerTurnRate),
            Codec.intRange(1, 3600).optionalFieldOf("rest_min_seconds", 60).forGetter(ColossusSpecies::restMinSeconds),
            Codec.intRange(1, 3600).optionalFieldOf("rest_max_seconds", 90).forGetter(ColossusSpecies::restMaxSeconds),
            class_2960.field_25139.fieldOf("deck_template").forGetter(ColossusSpecies::deckTemplate),
            class_2338.field_25064.optionalFieldOf("anchor", class_2338.field_10980).forGetter(ColossusSpecies::anchor),
            class_2338.field_25064.optionalFieldOf("helm", class_2338.field_10980).forGetter(ColossusSpecies::helm),
            class_2338.field_25064.optionalFieldOf("slope_contact", class_2338.field_10980).forGetter(ColossusSpecies::slopeContact),
            Codec.intRange(1, 128).optionalFieldOf("footprint_radius", 48).forGetter(ColossusSpecies::footprintRadius),
            Codec.intRange(1, 256).optionalFieldOf("regrow_blocks_per_pass", 6).forGetter(ColossusSpecies::regrowBlocksPerPass),
            ColossusLift.CODEC.optionalFieldOf("lift").forGetter(ColossusSpecies::lift),
            Body.CODEC.optionalFieldOf("body", Body.ZARATAN).forGetter(ColossusSpecies::body),
            MediumSpec.CODEC.optionalFieldOf("medium", MediumSpec.LAND).forGetter(ColossusSpecies::medium),
            Effects.CODEC.optionalFieldOf("effects", Effects.DEFAULT).forGetter(ColossusSpecies::effects)
    ).apply(instance, ColossusSpecies::new));
}
