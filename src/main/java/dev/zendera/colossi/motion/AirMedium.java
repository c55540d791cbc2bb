package dev.zendera.colossi.motion;

import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.deck.DeckTemplates;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

/**
 * Flight medium: the cruise profile follows the terrain with a look-ahead, capped under the
 * ceiling (so a flier never climbs out of the world), and the body may rest at the slope pose
 * where its land deck fits. No obstacle avoidance and no warnings.
 */
public final class AirMedium implements Medium {
    /** Deck sample bearings. */
    private static final int ANGLES = 8;
    /** Deck sample rings: half and full radius. */
    private static final double[] RINGS = {0.5, 1.0};

    private final MediumSpec spec;

    public AirMedium(MediumSpec spec) {
        this.spec = spec;
    }

    private MediumSpec.Air air() {
        return spec.air().orElse(MediumSpec.Air.DEFAULT);
    }

    /** Ground sampled under the deck and ahead sets the ceiling-capped cruise height; blocked when
     *  the chunks ahead are not loaded. */
    @Override
    public Look look(class_3218 level, ColossusEntity e, ColossusSpecies species) {
        float yaw = e.method_36454();
        double x = e.method_23317();
        double z = e.method_23321();
        double look = air().lookAhead();
        double[][] local = species.body().deck().samples(ANGLES, RINGS);
        // There are two samples per deck point: one under it and one lookAhead blocks further
        // along the forward axis, the second offset.
        double[] samples = new double[local.length * 2];
        int i = 0;
        for (double[] s : local) {
            samples[i++] = TerrainProbe.height(level, Locomotion.worldX(x, yaw, s[0], s[1]), Locomotion.worldZ(z, yaw, s[0], s[1]));
            samples[i++] = TerrainProbe.height(level, Locomotion.worldX(x, yaw, s[0], s[1] + look), Locomotion.worldZ(z, yaw, s[0], s[1] + look));
        }
        double highest = AirMath.highest(samples);
        // With no loaded ground at all there is no target, and the body counts as blocked.
        if (Double.isNaN(highest)) return new Look(Double.NaN, true, Double.NaN);
        // Fixed lift 24 and deck reach 16. Example: build height 320 with margin 10 gives a
        // ceiling of 320 - 10 - 24 - 16 = 270.
        double ceiling = AirMath.ceilingY(level.method_31600(), air().ceilingMargin(), DeckBuilder.LIFT, 16.0);
        // The cruise goes through FlightMath.clamp with the headroom between the highest ground
        // and the ceiling as its bound.
        double target = AirMath.targetY(highest, FlightMath.clamp(e.motion().cruise(air()), ceiling - highest), ceiling);
        // Only the chunks at the look-ahead point are checked, over the footprint radius.
        boolean blocked = !TerrainProbe.chunksLoadedAround(level, x + Locomotion.forwardX(yaw) * look, z + Locomotion.forwardZ(yaw) * look, species.footprintRadius());
        return new Look(target, blocked, highest);
    }

    /** Rest only at the slope pose where the tip rests on land and the land deck under the body
     *  fits near that height: open water is never a landing site. */
    @Override
    public RestSite.Site restSite(class_3218 level, ColossusEntity e, ColossusSpecies species) {
        class_2338 tip = species.slopeContact();
        float yaw = e.method_36454();
        // The slope contact's x and z are deck-local offsets, rotated by the yaw into world
        // coordinates.
        double tx = Locomotion.worldX(e.method_23317(), yaw, tip.method_10263(), tip.method_10260());
        double tz = Locomotion.worldZ(e.method_23321(), yaw, tip.method_10263(), tip.method_10260());
        double ground = TerrainProbe.height(level, tx, tz);
        if (Double.isNaN(ground)) {
            return new RestSite.Site(false, Double.NaN, "the chunk is not loaded");
        }
        // Checked after the ground is known to be loaded, so any water at all over the tip refuses
        // the seat.
        if (TerrainProbe.waterDepth(level, tx, tz) > 0.0) {
            return new RestSite.Site(false, Double.NaN, "no landing on water");
        }
        // This uses the same lift of 24 as the ceiling and the required-height query below.
        double restY = RestSite.restHeight(ground, DeckBuilder.LIFT, tip.method_10264());
        double required = DeckTemplates.get(level, species).profile().requiredHeight(
                e.method_23317(), e.method_23321(), yaw, DeckBuilder.LIFT, (px, pz) -> TerrainProbe.height(level, px, pz));
        // refuse the seat where the ground under the deck rises more than three blocks above the rest height
        if (!Double.isNaN(required) && required - restY > 3.0) {
            // An unknown required height (NaN) never refuses; only a known rise above 3 blocks
            // does.
            return new RestSite.Site(false, restY, "terrain under the deck is too high");
        }
        return new RestSite.Site(true, restY, "");
    }

    @Override
    public boolean avoids() {
        return false;
    }

    @Override
    public ObstacleScanner.Scan scanAhead(class_3218 level, ColossusEntity e, float yaw) {
        // A flier reports no obstacles, matching avoids() returning false.
        return ObstacleScanner.Scan.CLEAR;
    }

    @Override
    public Optional<String> helmWarningKey(class_3218 level, ColossusEntity e, float yaw) {
        return Optional.empty();
    }

    @Override
    public double bob(long gameTime) {
        return WaterMath.bob(gameTime, spec.bob());
    }

    /** Follows the target at the configured climb rate. */
    @Override
    public double followHeight(double current, double target) {
        return AirMath.followHeight(current, target, air().climbRate());
    }

    @Override
    public double brakeScale() {
        return 2.0;
    }

    /** Manual flight climbs at its own configured rate. */
    @Override
    public double followHeight(double current, double target, boolean manualTemplate) {
        // Manual templates climb at their own rate; everything else uses the normal climb rate.
        return AirMath.followHeight(current, target, manualTemplate ? air().manualClimbRate() : air().climbRate());
    }

    @Override
    public double speedFactor(double heightLag) {
        return AirMath.speedFactor(heightLag);
    }

    @Override
    public boolean idleDrift() {
        return true;
    }

    @Override
    public double maxRestDrop() {
        return AirMath.MAX_REST_DROP;
    }
}
