package dev.zendera.colossi.effects;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Distance LOD decided per bone: legs, gears, pistons, fringes, fingers and
 * gloss groups are cut at medium or far range; every other bone always renders.
 */
public final class LodMath {

    private LodMath() {}

    // level 0 full / 1 medium / 2 far
    public static final int FULL = 0, MEDIUM = 1, FAR = 2;

    private static final Pattern LEG = Pattern.compile("^leg_[lr]([0-9]+)(_low)?$");
    private static final Pattern PART = Pattern.compile("^(gear|piston)_[lr][0-9]+$");
    private static final Pattern FRINGE = Pattern.compile("^f([0-9]+)_[0-9]+$");
    private static final Pattern FINGER = Pattern.compile("^t[0-9]+_g[0-9]+$");
    private static final Pattern GLOSS = Pattern.compile("^gloss_[a-z]$");

    /**
     * Each bone's first-cut level, keyed by name. It is filled lazily and never cleared, so each
     * name is parsed once.
     */
    private static final Map<String, Integer> CACHE = new HashMap<>();

    /**
     * Boundaries are inclusive: with medium 60 and far 110, distance 60 is MEDIUM and 110 is FAR.
     */
    public static int level(double distance, double medium, double far) {
        return distance >= far ? FAR : distance >= medium ? MEDIUM : FULL;
    }

    /**
     * Whether this bone should be CUT at the given LOD (false = rendered).
     */
    public static boolean skips(String bone, int level) {
        // Full detail cuts nothing, and so does any level below FULL.
        if (level <= FULL) return false;

        // odd legs are cut at medium, even legs only at far
        return CACHE.computeIfAbsent(bone, LodMath::skipFrom) <= level;
    }

    /** The LOD level at which this bone is first cut; Integer.MAX_VALUE = never. */
    private static int skipFrom(String b) {
        var m = LEG.matcher(b);
        // leg_l3 and leg_r3_low drop at MEDIUM, leg_l4 only at FAR.
        if (m.matches()) return Integer.parseInt(m.group(1)) % 2 == 1 ? MEDIUM : FAR;
        if (PART.matcher(b).matches()) return FAR;
        // fringes: odd chains drop at medium, chain%4==2 at far, the rest never
        var fr = FRINGE.matcher(b);
        if (fr.matches()) {
            int chain = Integer.parseInt(fr.group(1));
            // f3_0 drops at MEDIUM, f6_1 at FAR, and f4_2 never drops.
            return chain % 2 == 1 ? MEDIUM : chain % 4 == 2 ? FAR : Integer.MAX_VALUE;
        }
        // fingers drop at medium
        if (FINGER.matcher(b).matches()) return MEDIUM;
        // detail gloss drops at medium
        if (GLOSS.matcher(b).matches()) return MEDIUM;
        // Names that match no pattern are never cut, and that result is cached too.
        return Integer.MAX_VALUE;
    }
}
