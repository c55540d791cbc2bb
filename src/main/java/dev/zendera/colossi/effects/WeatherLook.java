package dev.zendera.colossi.effects;

import java.util.function.ToDoubleFunction;

public final class WeatherLook {
    private WeatherLook() {}

    /** Strength at which a weather takes over the tint and shelter. */
    public static final float STRONG = 0.6f;

    public enum RuneTint { NORMAL, BLOOD, MAGIC }

    /**
     * One resolved weather look.
     *
     * @param tint rune tint
     * @param surge rune brightness
     * @param aurora aurora strength
     * @param mist fog strength
     * @param snow blizzard strength
     * @param wind gale strength
     * @param speedFactor pace scale
     * @param shelter whether a strong storm is on
     */
    public record Look(RuneTint tint, float surge, float aurora, float mist,
                       float snow, float wind, double speedFactor, boolean shelter) {
        public static final Look CALM = new Look(RuneTint.NORMAL, 0, 0, 0, 0, 0, 1.0, false);
    }

    /**
     * Resolves all weather strengths into one look.
     */
    public static Look of(ToDoubleFunction<String> strengthOf) {
        // Each weather is looked up by a fixed id string.
        float blood = (float) strengthOf.applyAsDouble("blood_moon");
        float magic = (float) strengthOf.applyAsDouble("magic_storm");
        float holy = (float) strengthOf.applyAsDouble("holy_storm");
        float ley = (float) strengthOf.applyAsDouble("ley_surge");
        float aurora = (float) strengthOf.applyAsDouble("aurora");
        float fog = (float) strengthOf.applyAsDouble("fog");
        float blizzard = (float) strengthOf.applyAsDouble("blizzard");
        float gale = (float) strengthOf.applyAsDouble("gale");
        // Ley raises surge but never affects tint or shelter.
        float surge = Math.max(magic, Math.max(holy, ley));

        // Blood wins over magic when both are strong. The threshold is inclusive.
        RuneTint tint = blood >= STRONG ? RuneTint.BLOOD
                : Math.max(magic, holy) >= STRONG ? RuneTint.MAGIC : RuneTint.NORMAL;

        // Gales and blizzards slow the pace by up to 30%.
        double speed = 1.0 - 0.3 * Math.max(gale, blizzard);
        // Blood, ley, aurora and fog never set shelter.
        boolean shelter = Math.max(Math.max(magic, holy), Math.max(blizzard, gale)) >= STRONG;
        // Fog fills the mist slot.
        return new Look(tint, surge, aurora, fog, blizzard, gale, speed, shelter);
    }
}
