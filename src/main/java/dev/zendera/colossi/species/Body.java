package dev.zendera.colossi.species;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2960;

/**
 * How a species' body is laid out: its feet, head and camera target, its deck, decor, optional chain of cars, hull
 * and ground. Every field has a default so that a species file can leave it out.
 */
public record Body(List<Body.Foot> feet, Body.Point head, Body.Point cameraTarget, DeckShape deck, Decor decor,
        Optional<Body.Chain> chain, Body.Hull hull, Ground ground) {

    /**
     * No decor override, no chain, the default hull and no ground.
     */
    public Body(List<Foot> feet, Point head, Point cameraTarget, DeckShape deck) {
        this(feet, head, cameraTarget, deck, Decor.DEFAULT, Optional.empty(), Hull.DEFAULT, Ground.NONE);
    }

    /**
     * As above, but with the given decor.
     */
    public Body(List<Foot> feet, Point head, Point cameraTarget, DeckShape deck, Decor decor) {
        this(feet, head, cameraTarget, deck, decor, Optional.empty(), Hull.DEFAULT, Ground.NONE);
    }

    /**
     * A chain of one to sixteen cars following the head, the first at {@code firstSpacing} behind it and each further
     * one {@code spacing} behind the one ahead.
     */
    public record Chain(List<class_2960> cars, double firstSpacing, double spacing, double minRadius, int helmCar) {

        public Chain(List<class_2960> cars, double firstSpacing, double spacing, double minRadius) {
            // The helm car defaults to 0.
            this(cars, firstSpacing, spacing, minRadius, 0);
        }

        /**
         * Spacings, radius and helm car outside their ranges fail decoding rather than clamp;
         * omitted ones take 30, 26, 120 and 0. An empty car list or more than sixteen cars is
         * rejected.
         */
        public static final Codec<Chain> CODEC = RecordCodecBuilder.create(i -> i.group(
                        class_2960.field_25139.listOf().fieldOf("cars").forGetter(Chain::cars),
                        Codec.doubleRange(4, 200).optionalFieldOf("first_spacing", 30D).forGetter(Chain::firstSpacing),
                        Codec.doubleRange(4, 200).optionalFieldOf("spacing", 26D).forGetter(Chain::spacing),
                        Codec.doubleRange(5, 1000).optionalFieldOf("min_radius", 120D).forGetter(Chain::minRadius),
                        Codec.intRange(0, 16).optionalFieldOf("helm_car", 0).forGetter(Chain::helmCar))
                .apply(i, Chain::new))
                .validate(c -> c.cars().isEmpty() || c.cars().size() > 16
                        ? DataResult.error(() -> "a chain has one to sixteen cars") : DataResult.success(c));

        /** How far the car at this index sits behind the head. */
        public double arcOf(int index) {
            // Counts from 1: car 1 sits at firstSpacing. With 30 and 26, car 3 sits at 30 + 2 × 26
            // = 82.
            return firstSpacing + (index - 1) * spacing;
        }

        /** How far the last car sits behind the head. */
        public double length() {
            // The last car's index is the chain's size.
            return arcOf(cars.size());
        }
    }

    /** The block the hull is built from, and whether it is carved. */
    public record Hull(class_2960 block, boolean carve) {
        public static final Hull DEFAULT = new Hull(class_2960.method_60655("colossi", "hull"), true);

        /**
         * An omitted block uses the default hull's, and carve defaults to true.
         */
        public static final Codec<Hull> CODEC = RecordCodecBuilder.create(i -> i.group(
                        class_2960.field_25139.optionalFieldOf("block", DEFAULT.block()).forGetter(Hull::block),
                        Codec.BOOL.optionalFieldOf("carve", true).forGetter(Hull::carve))
                .apply(i, Hull::new));
    }

    public record Foot(double side, double forward) {
        /**
         * Decodes from exactly two numbers; any other length is an error.
         */
        public static final Codec<Foot> CODEC = Codec.DOUBLE.listOf().comapFlatMap(l -> l.size() == 2
                ? DataResult.success(new Foot(l.get(0), l.get(1))) : DataResult.error(() -> "a foot is [side, forward]"),
                f -> List.of(f.side(), f.forward()));
    }

    public record Point(double x, double y, double z) {
        /**
         * Decodes from exactly three numbers.
         */
        public static final Codec<Point> CODEC = Codec.DOUBLE.listOf().comapFlatMap(l -> l.size() == 3
                ? DataResult.success(new Point(l.get(0), l.get(1), l.get(2))) : DataResult.error(() -> "a point is [x, y, z]"),
                p -> List.of(p.x(), p.y(), p.z()));
    }

    /**
     * The camera target works out to (0, 26, 62): 20 above and 27 behind the head at (0, 6, 89).
     */
    public static final Body ZARATAN = new Body(
            List.of(new Foot(-BodyShape.FOOT_SIDE, -BodyShape.FOOT_FORWARD),
                    new Foot(BodyShape.FOOT_SIDE, -BodyShape.FOOT_FORWARD),
                    new Foot(-BodyShape.FOOT_SIDE, BodyShape.FOOT_FORWARD),
                    new Foot(BodyShape.FOOT_SIDE, BodyShape.FOOT_FORWARD)),
            new Point(0, BodyShape.HEAD_UP, BodyShape.HEAD_FORWARD),
            new Point(0, BodyShape.HEAD_UP + 20, BodyShape.HEAD_FORWARD - 27),
            DeckShape.ZARATAN);

    /**
     * Every omitted field falls back to Zaratan's value, so an empty object decodes to the Zaratan
     * body with default decor and hull and no chain.
     */
    public static final Codec<Body> CODEC = RecordCodecBuilder.create(i -> i.group(
                    Foot.CODEC.listOf().optionalFieldOf("feet", ZARATAN.feet()).forGetter(Body::feet),
                    Point.CODEC.optionalFieldOf("head", ZARATAN.head()).forGetter(Body::head),
                    Point.CODEC.optionalFieldOf("camera_target", ZARATAN.cameraTarget()).forGetter(Body::cameraTarget),
                    DeckShape.CODEC.optionalFieldOf("deck", ZARATAN.deck()).forGetter(Body::deck),
                    Decor.CODEC.optionalFieldOf("decor", Decor.DEFAULT).forGetter(Body::decor),
                    Chain.CODEC.optionalFieldOf("chain").forGetter(Body::chain),
                    Hull.CODEC.optionalFieldOf("hull", Hull.DEFAULT).forGetter(Body::hull),
                    Ground.CODEC.optionalFieldOf("ground", Ground.NONE).forGetter(Body::ground))
            .apply(i, Body::new));

    /** The largest sideways foot offset. */
    public double footSide() {
        // Absolute values, so mirrored feet count the same; no feet gives 0. Zaratan gives 16 here
        // and 22 forward.
        return feet.stream().mapToDouble(f -> Math.abs(f.side())).max().orElse(0);
    }

    /** The largest forward foot offset. */
    public double footForward() {
        return feet.stream().mapToDouble(f -> Math.abs(f.forward())).max().orElse(0);
    }
}
