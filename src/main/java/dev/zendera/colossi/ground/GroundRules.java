package dev.zendera.colossi.ground;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.motion.TerrainMode;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.Ground;

/** Ground-related rules derived from a species' body. */
public final class GroundRules {

    private GroundRules() {}

    /** lowest speed a heavy or levelling colossus works at while pushing forward */
    public static final double STALL_SPEED = 1.0;

    /**
     * A null species is never heavy; heavy here means a climb above zero.
     */
    public static boolean heavy(ColossusSpecies species) {
        return species != null && species.body().ground().climb() > 0;
    }

    /** Heavy terrain limits for heavy species when enabled, except in phase mode. */
    public static TerrainMode.Limits limits(ColossusSpecies species, TerrainMode.Limits base) {
        Ground g = species == null ? Ground.NONE : species.body().ground();
        // Both the config switch and a non-phase base mode are required; otherwise even a heavy
        // species keeps the base limits.
        if (g.heavy() && ColossiConfig.GOLEM_HEAVY.get() && base.mode() != TerrainMode.PHASE) {
            return TerrainMode.Limits.heavy(base);
        }
        return base;
    }

    /**
     * A heavy or levelling colossus that is pushing forward moves at least
     * at {@link #STALL_SPEED}; otherwise the speed is unchanged.
     */
    public static double workSpeed(ColossusSpecies species, double speed, boolean pushingForward) {
        Ground g = species == null ? Ground.NONE : species.body().ground();
        // For example, a levelling colossus pushing forward at 0.4 works at 1.0; if it is not
        // pushing, it stays at 0.4. A null species counts as Ground.NONE.
        if ((g.heavy() || g.level()) && pushingForward) return Math.max(speed, STALL_SPEED);
        return speed;
    }
}
