package dev.zendera.colossi.motion;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;
import dev.zendera.colossi.species.Traits;

import java.util.Optional;

import net.minecraft.class_3218;

/**
 * The amphibious medium: the land medium's terrain solution plus water and lava, sampled over the
 * deck at eight bearings on two rings. Depth drives a hysteretic land/water mode; in the water
 * mode the body rides lowered by its draft and bobs. Lava ahead blocks bodies that are not
 * fire-immune.
 */
public final class AmphibiousMedium implements Medium {
    private static final int ANGLES = 8;
    private static final double[] RINGS = {0.5, 1.0};
    /**
     * Lava blocks at this distance ahead; the helm warning looks twice as far, 16 blocks.
     */
    private static final double AHEAD = 8.0;
    /** Single cell probed for lava by the obstacle scan. */
    private static final int[][] CELLS = {{0, 0}};

    private final MediumSpec spec;

    public AmphibiousMedium(MediumSpec spec) {
        this.spec = spec;
    }

    /** The body's innate fire immunity: the gate for treating lava as water. */
    static boolean fireImmune(ColossusEntity e) {
        return Traits.of(e.speciesId().method_12832()).fireImmune();
    }

    /** Effective depth of every footprint sample (NaN where the water depth is unknown). */
    private double[] depths(class_3218 level, ColossusSpecies species, double cx, double cz, float yaw, boolean fireImmune) {
        double[][] local = species.body().deck().samples(ANGLES, RINGS);
        // There is one depth per deck sample, in the same order as the samples.
        double[] depths = new double[local.length];
        for (int i = 0; i < local.length; i++) {
            double x = Locomotion.worldX(cx, yaw, local[i][0], local[i][1]);
            double z = Locomotion.worldZ(cz, yaw, local[i][0], local[i][1]);
            depths[i] = AmphibiousMath.effectiveDepth(TerrainProbe.waterDepth(level, x, z),
                    TerrainProbe.lavaDepth(level, x, z), fireImmune);
        }
        return depths;
    }

    private static boolean lavaUnder(class_3218 level, ColossusSpecies species, double cx, double cz, float yaw) {
        for (double[] s : species.body().deck().samples(ANGLES, RINGS)) {
            double lava = TerrainProbe.lavaDepth(level, Locomotion.worldX(cx, yaw, s[0], s[1]), Locomotion.worldZ(cz, yaw, s[0], s[1]));
            if (!Double.isNaN(lava) && lava > 0.0) return true;
        }
        return false;
    }

    @Override
    public Look look(class_3218 level, ColossusEntity e, ColossusSpecies species) {
        // The land medium's look supplies the terrain target and the blocked flag, which the water
        // mode then adjusts.
        Look land = LandMedium.INSTANCE.look(level, e, species);
        boolean fireImmune = fireImmune(e);
        float yaw = e.method_36454();
        AmphibiousState state = e.amphibious();
        long now = level.method_8510();
        double share = AmphibiousMath.deepShare(depths(level, species, e.method_23317(), e.method_23321(), yaw, fireImmune), spec.minDepth());
        // The hold is measured from the last real switch, so changedAt only moves when the mode
        // changes.
        AmphibiousMath.Mode mode = AmphibiousMath.next(state.mode, now, state.changedAt, share);
        if (mode != state.mode) {
            state.mode = mode;
            state.changedAt = now;
        }
        // The entity mode is 1 in water and 0 on land.
        e.setMediumMode(mode == AmphibiousMath.Mode.WATER ? 1 : 0);
        // Only bodies that are not fire-immune check for lava, over the whole deck sample set
        // shifted 8 blocks forward.
        boolean lava = !fireImmune && lavaUnder(level, species, e.method_23317() + Locomotion.forwardX(yaw) * AHEAD,
                e.method_23321() + Locomotion.forwardZ(yaw) * AHEAD, yaw);
        // A NaN land target stays NaN rather than being lowered by the draft.
        double target = Double.isNaN(land.targetY()) ? Double.NaN : AmphibiousMath.targetY(mode, land.targetY(), spec.draft());
        // Unlike the air medium, no highest-ground value is reported here.
        return new Look(target, land.blocked() || lava, Double.NaN);
    }

    @Override
    public double followHeight(double current, double target, boolean manualTemplate, double speed) {
        TerrainMode.Limits limits = TerrainMode.limits();
        if (limits.mode() == TerrainMode.PHASE) {
            // In PHASE mode the per-tick climb is the configured rate over 20 ticks, never below
            // 0.05, so a zero rate still moves.
            return Locomotion.followHeight(current, target, Math.max(0.05, limits.climbPerSecond() / 20.0));
        }
        return Locomotion.followHeight(current, target);
    }

    @Override
    public double speedFactor(double heightLag) {
        // In PHASE mode height lag never slows the body.
        return TerrainMode.current() == TerrainMode.PHASE ? 1.0 : Locomotion.speedFactor(heightLag);
    }

    /** In the water mode the body rests where it floats; on land the usual rest site search
     *  applies. */
    @Override
    public RestSite.Site restSite(class_3218 level, ColossusEntity e, ColossusSpecies species) {
        if (e.amphibious().mode == AmphibiousMath.Mode.WATER) {
            // In the water mode the body rests at its current height, with no terrain search.
            return new RestSite.Site(true, e.method_23318(), "");
        }
        return RestSite.evaluate(level, e, species);
    }

    @Override
    public boolean avoids() {
        return true;
    }

    @Override
    public ObstacleScanner.Scan scanAhead(class_3218 level, ColossusEntity e, float yaw) {
        // Buildings are only scanned when building avoidance is on; lava is scanned either way.
        ObstacleScanner.Scan scan = ColossiConfig.AVOID_BUILDINGS.get()
                ? ObstacleScanner.scan(level, e.method_23317(), e.method_23321(), yaw) : ObstacleScanner.Scan.CLEAR;
        if (fireImmune(e)) return scan;
        // A single cell is probed for lava, sampled at its centre by the 0.5 offsets.
        ObstacleScanner.Scan lava = ObstacleScanner.scan(e.method_23317(), e.method_23321(), yaw, CELLS,
                (x, z) -> {
                    double depth = TerrainProbe.lavaDepth(level, x + 0.5, z + 0.5);
                    return !Double.isNaN(depth) && depth > 0.0;
                });
        // The merged scan is ahead if either scan is, takes the larger side counts, and takes the
        // nearer of the two hits.
        return new ObstacleScanner.Scan(scan.ahead() || lava.ahead(),
                Math.max(scan.left(), lava.left()), Math.max(scan.right(), lava.right()),
                Math.min(scan.nearest(), lava.nearest()));
    }

    @Override
    public Optional<String> helmWarningKey(class_3218 level, ColossusEntity e, float yaw) {
        // Lava is warned about first, at twice the blocking distance, and even when building
        // avoidance is off.
        if (!fireImmune(e) && lavaUnder(level, e.species(),
                e.method_23317() + Locomotion.forwardX(yaw) * AHEAD * 2.0,
                e.method_23321() + Locomotion.forwardZ(yaw) * AHEAD * 2.0, yaw)) {
            return Optional.of("message.colossi.lava_ahead");
        }
        if (!ColossiConfig.AVOID_BUILDINGS.get()) return Optional.empty();
        return ObstacleScanner.scan(level, e.method_23317(), e.method_23321(), yaw).ahead()
                ? Optional.of("message.colossi.build_ahead") : Optional.empty();
    }

    /** The water sway bob. */
    @Override
    public double bob(long gameTime) {
        return WaterMath.bob(gameTime, spec.bob());
    }

    /** The sway bob only in the water mode: a dry amphibian does not hover. */
    @Override
    public double bob(ColossusEntity e, long gameTime) {
        // On land the bob is always 0.
        return e.amphibious().mode == AmphibiousMath.Mode.WATER ? bob(gameTime) : 0.0;
    }
}
