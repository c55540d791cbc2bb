/*
 * Describes what a species moves through: a Type plus draft, minimum depth and bob amounts, with
 * optional Dredge, Air and Rope groups. The four-argument constructor fills the optionals with
 * empty, and LAND is built with it. ropeSpec merges the two places a rope may be given.
 * Air.cruiseFor turns a preset index into one of the cruise values, falling back safely when the
 * index or list does not fit.
 */
package dev.zendera.colossi.species;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_243;
import net.minecraft.class_3542;

public record MediumSpec(
        MediumSpec.Type type,
        double draft,
        double minDepth,
        double bob,
        Optional<Dredge> dredge,
        Optional<Air> air,
        Optional<Air.Rope> rope
) {

    /**
     * Stored in data as the lowercase id string returned by method_15434.
     */
    public enum Type implements class_3542 {
        LAND("land"),
        WATER("water"),
        AIR("air"),
        AMPHIBIOUS("amphibious");

        /**
         * Builds the codec from every constant, matching each by its id string.
         */
        public static final Codec<Type> CODEC = class_3542.method_28140(Type::values);
        private final String id;

        Type(String id) {
            this.id = id;
        }

        @Override
        public String method_15434() {
            return id;
        }
    }

    /**
     * z_from is limited to -80..0 and z_to to 0..80, so from never exceeds to. half_width, z_from
     * and z_to are required, and max_depth defaults to 6.
     */
    public record Dredge(
            double halfWidth,
            double zFrom,
            double zTo,
            int maxDepth
    ) {

        public static final Codec<Dredge> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.doubleRange(1, 40).fieldOf("half_width").forGetter(Dredge::halfWidth),
                Codec.doubleRange(-80, 0).fieldOf("z_from").forGetter(Dredge::zFrom),
                Codec.doubleRange(0, 80).fieldOf("z_to").forGetter(Dredge::zTo),
                Codec.intRange(0, 12).optionalFieldOf("max_depth", 6).forGetter(Dredge::maxDepth)
        ).apply(instance, Dredge::new));
    }

    /**
     * Flight settings. cruise may hold any number of values, including none, and default_cruise
     * (0..8) is not checked against the list's size here; cruiseFor absorbs both cases.
     */
    public record Air(
            List<Double> cruise,
            int defaultCruise,
            double ceilingMargin,
            double climbRate,
            double manualClimbRate,
            double lookAhead,
            Optional<Catch> catchSpec,
            Optional<Rope> rope
    ) {
        /**
         * Declared above CODEC, which reads DEFAULT.cruise() as its fallback list while being
         * built, since static fields initialise in order. An empty "air" object decodes to values
         * equal to this one.
         */
        public static final Air DEFAULT = new Air(List.of(35.0, 60.0, 90.0), 1, 40, 2, 6, 30,
                Optional.empty(), Optional.empty());

        public static final Codec<Air> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.doubleRange(1, 1000).listOf().optionalFieldOf("cruise", DEFAULT.cruise()).forGetter(Air::cruise),
                Codec.intRange(0, 8).optionalFieldOf("default_cruise", 1).forGetter(Air::defaultCruise),
                Codec.doubleRange(0, 200).optionalFieldOf("ceiling_margin", 40.0).forGetter(Air::ceilingMargin),
                Codec.doubleRange(0.1, 10).optionalFieldOf("climb_rate", 2.0).forGetter(Air::climbRate),
                Codec.doubleRange(0.1, 20).optionalFieldOf("manual_climb_rate", 6.0).forGetter(Air::manualClimbRate),
                Codec.doubleRange(0, 100).optionalFieldOf("look_ahead", 30.0).forGetter(Air::lookAhead),
                Catch.CODEC.optionalFieldOf("catch").forGetter(Air::catchSpec),
                Rope.CODEC.optionalFieldOf("rope").forGetter(Air::rope)
        ).apply(instance, Air::new));

        /**
         * anchor is required; max_length defaults to 110 within 10..300, max_speed to 2 within
         * 0.2..6, and landing is optional.
         */
        public record Rope(class_243 anchor, double maxLength, double maxSpeed, Optional<class_243> landing) {
            public static final Codec<Rope> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    class_243.field_38277.fieldOf("anchor").forGetter(Rope::anchor),
                    Codec.doubleRange(10, 300).optionalFieldOf("max_length", 110.0).forGetter(Rope::maxLength),
                    Codec.doubleRange(0.2, 6).optionalFieldOf("max_speed", 2.0).forGetter(Rope::maxSpeed),
                    class_243.field_38277.optionalFieldOf("landing").forGetter(Rope::landing)
            ).apply(instance, Rope::new));
        }

        /**
         * point and floor are required; reach defaults to 12 and memory_seconds to 5.
         */
        public record Catch(class_243 point, double floor, double reach, int memorySeconds) {
            public static final Codec<Catch> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    class_243.field_38277.fieldOf("point").forGetter(Catch::point),
                    Codec.doubleRange(-100, 200).fieldOf("floor").forGetter(Catch::floor),
                    Codec.doubleRange(1, 100).optionalFieldOf("reach", 12.0).forGetter(Catch::reach),
                    Codec.intRange(1, 60).optionalFieldOf("memory_seconds", 5).forGetter(Catch::memorySeconds)
            ).apply(instance, Catch::new));

            /**
             * At 20 ticks per second, the default 5 seconds gives 100 ticks.
             */
            public int memoryTicks() {
                return memorySeconds * 20;
            }
        }

        /**
         * With cruise [35, 60, 90] and defaultCruise 1, preset 2 returns 90, while preset 5 or -1
         * falls back to index 1 and returns 60.
         */
        public double cruiseFor(int preset) {
            // An empty list would make get fail, so a fixed 60.0 is returned instead.
            if (cruise.isEmpty()) {
                return 60.0;
            }
            // An out-of-range preset uses defaultCruise clamped into the list. With cruise [50]
            // and defaultCruise 3, min(3, 0) picks index 0, giving 50.
            int index = preset >= 0 && preset < cruise.size()
                    ? preset : Math.max(0, Math.min(defaultCruise, cruise.size() - 1));
            return cruise.get(index);
        }
    }

    /**
     * Shorthand for a medium with no dredge, air or rope.
     */
    public MediumSpec(Type type, double draft, double minDepth, double bob) {
        this(type, draft, minDepth, bob, Optional.empty(), Optional.empty(), Optional.empty());
    }

    /**
     * Equal to what CODEC yields for an empty object: type LAND, zero draft, depth and bob, and no
     * optional groups.
     */
    public static final MediumSpec LAND = new MediumSpec(Type.LAND, 0, 0, 0);

    /**
     * The tether: the top-level {@code rope} if present, otherwise the one under {@code air}.
     */
    public Optional<Air.Rope> ropeSpec() {
        // The supplier runs only when the top-level rope is absent. If both places are empty, the
        // result is empty.
        return rope.or(() -> air.flatMap(Air::rope));
    }

    /**
     * type falls back to LAND and the three numbers to 0.0. dredge, air and rope stay empty when
     * absent.
     */
    public static final Codec<MediumSpec> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Type.CODEC.optionalFieldOf("type", Type.LAND).forGetter(MediumSpec::type),
            Codec.doubleRange(0, 60).optionalFieldOf("draft", 0.0).forGetter(MediumSpec::draft),
            Codec.doubleRange(0, 256).optionalFieldOf("min_depth", 0.0).forGetter(MediumSpec::minDepth),
            Codec.doubleRange(0, 4).optionalFieldOf("bob", 0.0).forGetter(MediumSpec::bob),
            Dredge.CODEC.optionalFieldOf("dredge").forGetter(MediumSpec::dredge),
            Air.CODEC.optionalFieldOf("air").forGetter(MediumSpec::air),
            Air.Rope.CODEC.optionalFieldOf("rope").forGetter(MediumSpec::rope)
    ).apply(instance, (type, draft, minDepth, bob, dredge, air, rope) ->
            new MediumSpec(type, draft, minDepth, bob, dredge, air, rope)));
}
