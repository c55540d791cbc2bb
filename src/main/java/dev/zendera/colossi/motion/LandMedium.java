package dev.zendera.colossi.motion;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.deck.DeckTemplates;
import dev.zendera.colossi.effects.LegMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_3218;

/** The land Medium: the body follows the ground under its feet and deck, and the obstacle
 *  scan ahead drives the helm warning. */
public final class LandMedium implements Medium {
    public static final LandMedium INSTANCE = new LandMedium();
    /** How far ahead chunks must be loaded. */
    private static final double LOOKAHEAD = 16.0;
    /** Bodies with at least this many feet stand on their highest feet. */
    private static final int THICKET = 12;

    private LandMedium() {}

    @Override
    public double followHeight(double currentY, double targetY, boolean manual, double speed) {
        // Uses the terrain limits currently set.
        return followHeight(TerrainMode.limits(), currentY, targetY, speed);
    }

    /** The limits-explicit form: in phase mode the height rate is at least the configured
     *  climb rate, per tick. */
    public static double followHeight(TerrainMode.Limits limits, double currentY, double targetY, double speed) {
        if (limits.mode() == TerrainMode.PHASE) {
            // The per-second climb rate is divided by 20 ticks per second. Example: 10 blocks per
            // second sets a floor of 0.5 per tick.
            double rate = Math.max(Locomotion.heightRate(speed), limits.climbPerSecond() / 20.0);
            return Locomotion.followHeight(currentY, targetY, rate);
        }
        return Locomotion.followHeight(currentY, targetY, Locomotion.heightRate(speed));
    }

    @Override
    public double speedFactor(double heightLag) {
        return speedFactor(TerrainMode.current(), heightLag);
    }

    /** The mode-explicit form: phase mode never slows for height lag. */
    public static double speedFactor(TerrainMode mode, double heightLag) {
        return mode == TerrainMode.PHASE ? 1.0 : Locomotion.speedFactor(heightLag);
    }

    @Override
    public Medium.Look look(class_3218 level, ColossusEntity colossus, ColossusSpecies species) {
        float yaw = colossus.method_36454();
        double cx = colossus.method_23317();
        double cz = colossus.method_23321();
        List<Body.Foot> feet = species.body().feet();
        double[] samples = new double[feet.size()];
        int readable = 0;
        // Feet over terrain the probe cannot read give NaN and are not counted as readable.
        for (int i = 0; i < samples.length; i++) {
            Body.Foot foot = feet.get(i);
            samples[i] = TerrainProbe.height(level,
                    Locomotion.worldX(cx, yaw, foot.side(), foot.forward()),
                    Locomotion.worldZ(cz, yaw, foot.side(), foot.forward()));
            if (!Double.isNaN(samples[i])) {
                readable++;
            }
        }
        // Bodies with at least THICKET feet, or whose ground settings ask for it, stand on their
        // highest feet.
        double standHeight = LegMath.bodyHeight(samples,
                feet.size() >= THICKET || species.body().ground().standHighest());
        // The height the deck needs to clear the ground under it.
        double deckHeight = DeckTemplates.get(level, species).profile()
                .requiredHeight(cx, cz, yaw, DeckBuilder.LIFT,
                        (x, z) -> TerrainProbe.height(level, x, z));
        // With neither feet nor deck readable, there is no target height and the body is blind.
        if (readable == 0 && Double.isNaN(deckHeight)) {
            return new Medium.Look(Double.NaN, true, Double.NaN);
        }
        // The deck height is used alone when no foot reads ground. Otherwise the body is raised to
        // the deck height whenever that is known.
        double targetY = readable == 0 ? deckHeight : standHeight;
        if (!Double.isNaN(deckHeight)) {
            targetY = Math.max(targetY, deckHeight);
        }
        // Blind while the chunks ahead are not loaded.
        double fx = cx + Locomotion.forwardX(yaw) * LOOKAHEAD;
        double fz = cz + Locomotion.forwardZ(yaw) * LOOKAHEAD;
        // The check is centred LOOKAHEAD blocks ahead and covers the species' footprint radius.
        boolean blind = !TerrainProbe.chunksLoadedAround(level, fx, fz, species.footprintRadius());
        return new Medium.Look(targetY, blind, Double.NaN);
    }

    @Override
    public RestSite.Site restSite(class_3218 level, ColossusEntity colossus, ColossusSpecies species) {
        return RestSite.evaluate(level, colossus, species);
    }

    @Override
    public boolean avoids() {
        return ColossiConfig.AVOID_BUILDINGS.get();
    }

    @Override
    public ObstacleScanner.Scan scanAhead(class_3218 level, ColossusEntity colossus, float yaw) {
        return ObstacleScanner.scan(level, colossus.method_23317(), colossus.method_23321(), yaw);
    }

    @Override
    public Optional<String> helmWarningKey(class_3218 level, ColossusEntity colossus, float yaw) {
        // No warning is given while building avoidance is off.
        if (!ColossiConfig.AVOID_BUILDINGS.get()) return Optional.empty();
        var scan = ObstacleScanner.scan(level, colossus.method_23317(), colossus.method_23321(), yaw);
        // This runs its own scan, the same one as scanAhead.
        return scan.ahead() ? Optional.of("message.colossi.build_ahead") : Optional.empty();
    }

    @Override
    public double bob(long gameTime) {
        // Land travel adds no bob.
        return 0.0;
    }
}
