package dev.zendera.colossi.motion;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.crush.CrushMath;

import java.util.Locale;

/**
 * How the colossus treats what is in its way, read from the config.
 *
 * <p>{@link #PHASE} passes through the world without changing it. {@link #DESTRUCTIVE} breaks
 * through terrain within its configured bars. {@link #NORMAL} uses the non-destructive survey
 * bars.
 */
public enum TerrainMode {
    /** The default, non-destructive handling of terrain. */
    NORMAL,
    /** Breaks through terrain within the destructive bars. */
    DESTRUCTIVE,
    /** Passes through the world without changing it. */
    PHASE;

    /** An unknown mode is logged exactly once. */
    private static boolean warned;

    /** Case-insensitive; anything unknown is {@link #NORMAL}. */
    public static TerrainMode parse(String value) {
        if (value == null) return NORMAL;
        try {
            // Trimmed and upper-cased with Locale.ROOT so "Phase " matches and the result does not
            // depend on the default locale.
            return valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return NORMAL;
        }
    }

    /** True if the value names a mode, ignoring case and surrounding whitespace. */
    public static boolean known(String value) {
        if (value == null) return false;
        // This normalises the same way as parse, so for these names known is true exactly when
        // parse does not fall back.
        for (TerrainMode m : values()) if (m.name().equalsIgnoreCase(value.trim())) return true;
        return false;
    }

    public static TerrainMode current() {
        String value = ColossiConfig.TERRAIN_MODE.get();
        // warned is never cleared, so a second, different unknown value is not logged.
        if (!known(value) && !warned) {
            // Say so, once.
            warned = true;
            Colossi.LOG.warn("terrain.mode '{}' is not one of normal, destructive, phase: using normal", value);
        }
        // An unknown value still resolves here, as NORMAL.
        return parse(value);
    }

    /**
     * The bars a movement plan works within.
     *
     * @param minSpeed  minimum speed threshold.
     * @param maxRise   highest rise allowed.
     * @param maxCut    most blocks cut.
     * @param widen     extra width cleared each side.
     * @param ahead     distance scanned ahead.
     * @param blocksPerTick per-tick block budget.
     * @param hardBlocks whether hard blocks are broken.
     * @param buildings  whether player structures are broken.
     * @param permanent  whether breaks are permanent.
     * @param unattended whether the colossus works terrain nobody is riding.
     * @param dredgeDepth how deep it dredges, in blocks. 0 = never dredges.
     * @param climbPerSecond phase mode's climb rate (0 elsewhere).
     */
    public record Limits(TerrainMode mode, double minSpeed, double maxRise, int maxCut, int widen, double ahead,
                         int blocksPerTick, boolean hardBlocks, boolean buildings, boolean permanent,
                         boolean unattended, int dredgeDepth, double climbPerSecond) {
        /**
         * The NORMAL bars, from the non-destructive survey knobs, usable without reading the config.
         */
        public static Limits normal(double minSpeed, double maxRise, int blocksPerTick) {
            // NORMAL fixes cut at 24, widen at 0 and scan at 30, with every destructive option and
            // dredging off.
            return new Limits(NORMAL, minSpeed, maxRise, CrushMath.MAX_CUT, 0, 30, blocksPerTick, false, false, false, false, 0, 0);
        }

        /**
         * Phase mode's bars: the survey bars plus the climb rate, with every destructive option off.
         */
        public static Limits phase(double minSpeed, double maxRise, int blocksPerTick, double climbPerSecond) {
            // Identical to normal() apart from the mode and the climb rate.
            return new Limits(PHASE, minSpeed, maxRise, CrushMath.MAX_CUT, 0, 30, blocksPerTick, false, false, false, false, 0, climbPerSecond);
        }

        /**
         * DESTRUCTIVE overlaid on the given bars: speed lowered to at most 0.3, rise, cut, widen,
         * scan and budget raised to at least the destructive minimums, hard blocks and unattended
         * work enabled; buildings, permanence and dredge depth kept from the base.
         */
        public static Limits heavy(Limits base) {
            // For example, a base speed of 0.5 drops to 0.3 and a rise of 3 becomes 8. Bars
            // already past the minimums are kept.
            return new Limits(DESTRUCTIVE,
                    Math.min(base.minSpeed, 0.3),
                    Math.max(base.maxRise, 8),
                    Math.max(base.maxCut, 48),
                    Math.max(base.widen, 8),
                    Math.max(base.ahead, 40),
                    Math.max(base.blocksPerTick, 800),
                    true, base.buildings, base.permanent,
                    true,   // works the terrain nobody is riding
                    base.dredgeDepth,
                    0);     // phase only
        }

        /** Does it work terrain nobody is riding? */
        public boolean unattendedWork() {
            // Both are required; a NORMAL or PHASE plan never works unattended, whatever the flag
            // says.
            return mode == DESTRUCTIVE && unattended;
        }

        /** Does the plan change the world? Phase does not. */
        public boolean destroys() {
            // NORMAL counts as destroying too.
            return mode != PHASE;
        }
    }

    /** The bars for the mode in force. */
    public static Limits limits() {
        // This may log the unknown-mode warning.
        TerrainMode mode = current();
        double minSpeed = ColossiConfig.CRUSH_MIN_SPEED.get();
        double maxRise = ColossiConfig.CRUSH_MAX_RISE.get();
        int perTick = ColossiConfig.CRUSH_BLOCKS_PER_TICK.get();
        return switch (mode) {
            case NORMAL -> Limits.normal(minSpeed, maxRise, perTick);
            // The destructive config is read as is; heavy()'s minimums are not applied here.
            case DESTRUCTIVE -> new Limits(DESTRUCTIVE,
                    ColossiConfig.TD_MIN_SPEED.get(),
                    ColossiConfig.TD_MAX_RISE.get(),
                    ColossiConfig.TD_MAX_CUT.get(),
                    ColossiConfig.TD_WIDEN.get(),
                    ColossiConfig.TD_AHEAD.get(),
                    ColossiConfig.TD_BLOCKS_PER_TICK.get(),
                    ColossiConfig.TD_HARD_BLOCKS.get(),
                    ColossiConfig.TD_BUILDINGS.get(),
                    ColossiConfig.TD_PERMANENT.get(),
                    ColossiConfig.TD_UNATTENDED.get(),
                    ColossiConfig.TD_DREDGE_DEPTH.get(),
                    0);
            case PHASE -> Limits.phase(minSpeed, maxRise, perTick, ColossiConfig.TP_CLIMB.get());
        };
    }
}
