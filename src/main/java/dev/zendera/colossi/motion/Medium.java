package dev.zendera.colossi.motion;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.Optional;

import net.minecraft.class_3218;

/**
 * What a body moves through: how high it wants to be, where it may rest, what lies ahead and how
 * its height follows. The defaults serve the media that do not say otherwise.
 */
public interface Medium {

    /**
     * One probe of the way ahead.
     *
     * @param targetY the body height wanted, NaN when nothing could be read.
     * @param blocked whether the way ahead is closed (or unreadable).
     * @param ground  the ground or depth the medium reports for telemetry, NaN when it has none.
     */
    record Look(double targetY, boolean blocked, double ground) {}

    Look look(class_3218 level, ColossusEntity colossus, ColossusSpecies species);

    RestSite.Site restSite(class_3218 level, ColossusEntity colossus, ColossusSpecies species);

    /** Whether the body steers round what {@link #scanAhead} finds. */
    boolean avoids();

    ObstacleScanner.Scan scanAhead(class_3218 level, ColossusEntity colossus, float yaw);

    /** The message key a steering helmsman is warned with, if anything lies ahead. */
    Optional<String> helmWarningKey(class_3218 level, ColossusEntity colossus, float yaw);

    /** The height offset the medium adds at this game time. */
    double bob(long gameTime);

    /** The bob for one body; the plain bob unless the medium depends on the body's state. */
    default double bob(ColossusEntity colossus, long gameTime) {
        return bob(gameTime);
    }

    /** One tick of height following at the medium's own rate. */
    default double followHeight(double current, double target) {
        return Locomotion.followHeight(current, target);
    }

    /** As {@link #followHeight(double, double)}, for a body on a manual cruise height. */
    default double followHeight(double current, double target, boolean manual) {
        return followHeight(current, target);
    }

    /** As {@link #followHeight(double, double, boolean)}, for a body moving at {@code speed}. */
    default double followHeight(double current, double target, boolean manual, double speed) {
        return followHeight(current, target, manual);
    }

    /** Speed share for a height lag. */
    default double speedFactor(double heightLag) {
        return Locomotion.speedFactor(heightLag);
    }

    /** How much harder than usual the body brakes. */
    default double brakeScale() {
        return 1.0;
    }

    /** Whether an idle body drifts (hovers) rather than stands. */
    default boolean idleDrift() {
        return false;
    }

    /** The most a rest may lower the body, blocks. */
    default double maxRestDrop() {
        return 6.0;
    }
}
