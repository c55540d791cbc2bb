package dev.zendera.colossi.motion;

import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.dredge.Dredger;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

/**
 * Movement through water: the keel rides at the species' draft below the surface, and the whole
 * deck footprint needs water deep enough under it, or a dredge that can clear the column.
 */
public final class WaterMedium implements Medium {

    /** How far ahead the swim probe looks, blocks. */
    private static final double AHEAD = 10.0;
    /** Deck sample rings for the water analysis. */
    private static final double[] RINGS = {0.5, 1.0, 1.15};
    /**
     * Bearings per ring handed to the deck sampler together with RINGS; look, restSite and the
     * hull check all sample the same pattern.
     */
    private static final int ANGLES = 8;
    /** The cells the obstacle scan tests: the column under the center. */
    private static final int[][] CELLS = {{0, 0}};

    private final MediumSpec spec;

    public WaterMedium(MediumSpec spec) {
        this.spec = spec;
    }

    /**
     * Whether the keel may pass over a column: deep enough for the species, any water while
     * terrain phases, or a column the dredge can clear down to the keel.
     */
    private boolean clear(class_3218 level, double x, double z, double depth, double keelY) {
        // A column deep enough for the species passes at once, before the terrain mode or the
        // dredge are consulted.
        if (WaterMath.passable(depth, spec.minDepth())) return true;
        // while terrain phases, any water at all is enough
        if (depth > 0.0 && TerrainMode.current() == TerrainMode.PHASE) return true;
        // a shallow column still counts if the dredge can clear it for the keel
        return spec.dredge().isPresent() && depth > 0.0
                && Dredger.canClear(level, (int) Math.floor(x), (int) Math.floor(z), keelY,
                        spec.dredge().get().maxDepth());
    }

    /** Whether the keel may pass over the whole deck footprint there. */
    private boolean hullClear(class_3218 level, ColossusSpecies species,
            double cx, double cz, float yaw, double keelY) {
        double[][] samples = species.body().deck().samples(ANGLES, RINGS);
        if (samples.length == 0) return false; // no deck footprint: cannot vouch for the water
        for (double[] s : samples) {
            double x = Locomotion.worldX(cx, yaw, s[0], s[1]);
            double z = Locomotion.worldZ(cz, yaw, s[0], s[1]);
            double depth = TerrainProbe.waterDepth(level, x, z);
            // A column of unknown depth, such as one in an unloaded chunk, blocks the hull just as
            // a shallow one does.
            if (Double.isNaN(depth) || !clear(level, x, z, depth, keelY)) return false;
        }
        return true;
    }

    /** The shallowest water column across the deck footprint, blocks; NaN if any column is unknown. */
    private double shallowest(class_3218 level, ColossusSpecies species,
            double cx, double cz, float yaw) {
        double min = Double.POSITIVE_INFINITY;
        for (double[] s : species.body().deck().samples(ANGLES, RINGS)) {
            double depth = TerrainProbe.waterDepth(level, Locomotion.worldX(cx, yaw, s[0], s[1]),
                    Locomotion.worldZ(cz, yaw, s[0], s[1]));
            if (Double.isNaN(depth)) return Double.NaN;
            min = Math.min(min, depth);
        }
        // With no deck samples the minimum stays at infinity, so an empty footprint is reported as
        // unknown rather than endlessly deep.
        return min == Double.POSITIVE_INFINITY ? Double.NaN : min;
    }

    @Override
    public Look look(class_3218 level, ColossusEntity e, ColossusSpecies species) {
        double x = e.method_23317(), z = e.method_23321();
        float yaw = e.method_36454();
        double surface = TerrainProbe.height(level, x, z);
        // With no surface under the colossus, the look reports an unknown height, a blocked way
        // ahead and an unknown depth.
        if (Double.isNaN(surface)) return new Look(Double.NaN, true, Double.NaN);
        // The hull is tested as if moved AHEAD blocks along the current heading, keeping the
        // current yaw.
        double aheadX = Locomotion.forwardX(yaw) * AHEAD;
        double aheadZ = Locomotion.forwardZ(yaw) * AHEAD;
        // The keel height comes from the surface under the colossus now, not from the surface at
        // the probe point.
        boolean clear = hullClear(level, species, x + aheadX, z + aheadZ, yaw,
                WaterMath.carrierY(surface, spec.draft()));
        return new Look(WaterMath.carrierY(surface, spec.draft()), !clear,
                shallowest(level, species, x + aheadX, z + aheadZ, yaw));
    }

    @Override
    public RestSite.Site restSite(class_3218 level, ColossusEntity e, ColossusSpecies species) {
        class_2338 tip = species.slopeContact();
        float yaw = e.method_36454();
        double tx = Locomotion.worldX(e.method_23317(), yaw, tip.method_10263(), tip.method_10260());
        double tz = Locomotion.worldZ(e.method_23321(), yaw, tip.method_10263(), tip.method_10260());
        double surface = TerrainProbe.height(level, tx, tz);
        if (Double.isNaN(surface)) return new RestSite.Site(false, Double.NaN, "the chunk is not loaded");
        double restY = RestSite.restHeight(surface, DeckBuilder.LIFT, tip.method_10264());
        // For example, a surface of 63 and a rest height of 60 give 3, so each column below needs
        // at least 5 blocks of water.
        double hangs = surface - restY; // how far the resting body sits below the surface
        double[][] samples = species.body().deck().samples(ANGLES, RINGS);
        for (double[] s : samples) {
            double x = Locomotion.worldX(e.method_23317(), yaw, s[0], s[1]);
            double z = Locomotion.worldZ(e.method_23321(), yaw, s[0], s[1]);
            double d = TerrainProbe.waterDepth(level, x, z);
            if (Double.isNaN(d)) return new RestSite.Site(false, restY, "the chunk is not loaded");
            // deep enough below the resting body, or a column the dredge can clear
            boolean bed = d >= hangs + 2.0 || (spec.dredge().isPresent() && d > 0.0
                    && Dredger.canClear(level, (int) Math.floor(x), (int) Math.floor(z),
                            surface - hangs, spec.dredge().get().maxDepth()));
            if (!bed) return new RestSite.Site(false, restY,
                    "the water is too shallow to lie in");
        }
        // A successful site carries an empty reason.
        return new RestSite.Site(true, restY, "");
    }

    @Override
    public boolean avoids() {
        return true;
    }

    @Override
    public ObstacleScanner.Scan scanAhead(class_3218 level, ColossusEntity e, float yaw) {
        // a cell blocks when its water column would not let the keel pass; unknown cells do not
        return ObstacleScanner.scan(e.method_23317(), e.method_23321(), yaw, CELLS, (x, z) -> {
            // Cells are probed at their block centre. Unlike the hull check, an unknown depth here
            // does not block.
            double depth = TerrainProbe.waterDepth(level, x + 0.5, z + 0.5);
            if (Double.isNaN(depth)) return false;
            double surface = TerrainProbe.height(level, x + 0.5, z + 0.5);
            return !clear(level, x + 0.5, z + 0.5, depth,
                    WaterMath.carrierY(surface, spec.draft()));
        });
    }

    @Override
    public Optional<String> helmWarningKey(class_3218 level, ColossusEntity e, float yaw) {
        // The warning only appears when this same forward scan flags a cell, so it never disagrees
        // with obstacle avoidance.
        return scanAhead(level, e, yaw).ahead() ? Optional.of("message.colossi.shore_ahead") : Optional.empty();
    }

    @Override
    public double bob(long gameTime) {
        return WaterMath.bob(gameTime, spec.bob());
    }

    @Override
    public boolean idleDrift() {
        return true;
    }
}
