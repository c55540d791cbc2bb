package dev.zendera.colossi.species;

import java.util.List;

import net.minecraft.class_2960;

/**
 * One place that knows how an animation is spelled: "{@code animation.<model>.<state>}".
 */
public final class AnimationNames {
    public static final List<String> SPECIES = List.of(
            "zaratan", "jasconius", "aurelia", "scolopendra", "scolopendra_car", "scolopendra_tail",
            "limax", "golem", "golem_caravan");
    /**
     * The modulus for segment walk variants: with 3, segments would cycle walk, walk_1, walk_2.
     */
    public static final int WALK_VARIANTS = 2;

    private AnimationNames() {}

    public static String of(class_2960 species, String state) {
        return of(species.method_12832(), state);
    }

    public static String of(String species, String state) {
        // For example ("limax_x", "walk") gives "animation.limax.walk".
        return "animation." + modelOf(species) + "." + state;
    }

    /** Limax variants share one model, and scolopendra cars share the car model, except the tail. */
    public static String modelOf(String species) {
        // The tail test must come before the scolopendra_ prefix, or the tail would get the car
        // model. Plain "scolopendra" has no underscore and keeps its own.
        return species.startsWith("limax") ? "limax"
                : species.equals("scolopendra_tail") ? species
                : species.startsWith("scolopendra_") ? "scolopendra_car"
                : species;
    }

    /** Limax variants keep their own texture; everything else uses its model's. */
    public static String textureOf(String species) {
        return species.startsWith("limax") ? species : modelOf(species);
    }

    /** Scolopendra cars and the tail alternate walk variants by segment; everything else uses the plain walk. */
    public static String walk(class_2960 species, int segmentIndex) {
        String model = modelOf(species.method_12832());
        // Even segments play "walk" and odd ones "walk_1"; every other model always gets "walk".
        int variant = model.equals("scolopendra_car") || model.equals("scolopendra_tail") ? (segmentIndex % WALK_VARIANTS) : 0;
        return of(species, variant == 0 ? "walk" : "walk_" + variant);
    }

    /** A swimming limax plays its swim animation instead of a walk. */
    public static String walk(class_2960 species, int segmentIndex, boolean swimming) {
        if (swimming && modelOf(species.method_12832()).equals("limax")) {
            return of(species, "swim");
        }
        return walk(species, segmentIndex);
    }
}
