package dev.zendera.colossi.effects;

import dev.zendera.colossi.species.MediumSpec;

/**
 * Pure readouts for the pilot HUD: the compass, clearance against the wanted
 * altitude, hint keys, gauges and keel depth. Kept free of Minecraft so it
 * can be tested.
 */
public final class HudMath {
    private static final String[] POINTS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private HudMath() {}

    public enum Clearance {SAFE, LOW, DANGER}

    /** Heading in degrees on a 0-359 compass from a yaw: 0 is north, clockwise. */
    public static int bearing(float yawDegrees) {
        // Yaw 0 faces south, so adding 180 puts north at 0. Yaw 90 gives 270, which is W.
        return Math.floorMod(Math.round(yawDegrees + 180.0f), 360);
    }

    /** The same heading as one of eight point names. */
    public static String heading(float yawDegrees) {
        // Bearings from 337.5 round to 8, which wraps to N: 350 / 45 rounds to 8, giving "N".
        return POINTS[Math.floorMod(Math.round(bearing(yawDegrees) / 45.0f), 8)];
    }

    /**
     * How the current altitude compares to the wanted one: danger when very
     * low while aiming high, low when well under half the wanted altitude.
     */
    public static Clearance clearance(double altitude, double wanted) {
        // Danger only applies when aiming above 20 blocks.
        if (altitude < 20.0 && wanted > 20.0) return Clearance.DANGER;
        // LOW needs both conditions. At altitude 25, wanting 60 is LOW, while wanting 40 is SAFE.
        if (altitude < 30.0 && altitude < wanted * 0.5) return Clearance.LOW;
        return Clearance.SAFE;
    }

    /** The translation key of the controls hint for a medium. */
    public static String hintKey(MediumSpec.Type medium) {
        // No default branch, so a new medium type must be added here or this stops compiling.
        return switch (medium) {
            case AIR -> "hud.colossi.hint";
            case WATER -> "hud.colossi.hint_sea";
            case LAND, AMPHIBIOUS -> "hud.colossi.hint_land";
        };
    }

    /** Whether the landing readout applies: air only. */
    public static boolean showsLanding(MediumSpec.Type medium) {
        return medium == MediumSpec.Type.AIR;
    }

    /**
     * A text gauge of the given width. The fill tracks a fraction in [0,1],
     * clamped, rounded to the nearest character.
     */
    public static String bar(double fraction, int width) {
        // A NaN fraction rounds to 0, so the gauge shows empty.
        int filled = (int) Math.round(Math.max(0.0, Math.min(1.0, fraction)) * width);
        return "[" + "#".repeat(filled) + "-".repeat(width - filled) + "]";
    }

    /**
     * How the keel's water depth sits against the minimum depth: safe with
     * plenty to spare, low when getting shallow, danger below that. An
     * unknown depth (NaN) reads safe.
     */
    public static Clearance keel(double depth, double minDepth) {
        if (Double.isNaN(depth)) return Clearance.SAFE;
        double clear = depth - minDepth;
        // With a minimum depth of 4: 12 or more is safe, 6 to 12 is low, and under 6 is danger.
        return clear >= 8.0 ? Clearance.SAFE : clear >= 2.0 ? Clearance.LOW : Clearance.DANGER;
    }
}
