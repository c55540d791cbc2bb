package dev.zendera.colossi.client;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.BreachMath;

import java.util.Optional;
import java.util.function.Function;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Breach pose on the whale's bones, following the {@link BreachMath} arc: {@code body}
 * X-tilt (the arc's slope), {@code jaw} extra X-gape, and the flippers splayed in roll,
 * all eased in and out at the arc's ends.
 */
final class WhaleBreachPose {

    /** +1 = nose-up, spread flippers. */
    static final float BREACH_SIGN = 1f;

    /** Weight ramp width at the arc's ends. */
    private static final double EASE = 0.06;

    private WhaleBreachPose() {}

    /** No-op outside a breach; otherwise poses body, jaw and flippers by the arc. */
    static void apply(ColossusEntity c, Function<String, Optional<GeoBone>> bones) {
        double u = c.breach();
        if (u < 0) return;
        // Example: u = 0.03 gives raw 0.5, and u = 0.5 gives raw 1. At u = 0 or 1 the raw weight
        // is 0.
        double raw = Math.min(1.0, Math.min(u, 1.0 - u) / EASE);
        // raw 0.5 stays 0.5, raw 0.25 becomes 0.156, and the ends flatten to zero slope.
        double w = raw * raw * (3 - 2 * raw); // smoothstep the blend weight

        // The body X rotation is overwritten. The jaw and flippers below are added on top of their
        // current rotation.
        bones.apply("body").ifPresent(b -> b.setRotX(
            (float) (BREACH_SIGN * Math.toRadians(BreachMath.tilt(u)) * w)));
        bones.apply("jaw").ifPresent(b -> b.setRotX(b.getRotX()
            + (float) (Math.toRadians(BreachMath.jaw(u)) * w)));

        // Flippers: splayed in roll, growing from the first segment (a) to the last (c).
        double spread = Math.toRadians(BreachMath.flippers(u)) * w;
        for (String side : new String[] {"left", "right"}) {
            // The right flipper gets the mirrored sign of the left.
            float sign = side.equals("left") ? BREACH_SIGN : -BREACH_SIGN;
            int i = 0;
            for (String part : new String[] {"a", "b", "c"}) {
                // Segments a, b and c get factors 1.0, 1.2 and 1.4.
                float factor = 1f + 0.20f * i++;
                bones.apply("flipper_" + side + "_" + part).ifPresent(b ->
                    b.setRotZ(b.getRotZ() + (float) (sign * spread) * factor));
            }
        }
    }
}
