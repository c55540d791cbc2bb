package dev.zendera.colossi.effects;

import java.util.Locale;

/**
 * One player-facing quality setting that moves the colossi's visual knobs
 * (LOD distances, glow, ground-following legs) together.
 */
public enum RenderQuality {
    /** The individual knobs win. */
    CUSTOM(null),
    /**
     * Argument order: lodMedium, lodFar, glowDistance, coarseDistance, glow, legsFollowGround.
     */
    LOW(new Settings(35, 70, 30, 12, false, false)),
    MEDIUM(new Settings(60, 110, 60, 25, true, true)),
    HIGH(new Settings(90, 160, 110, 35, true, true));

    public record Settings(double lodMedium, double lodFar, double glowDistance, double coarseDistance, boolean glow,
            boolean legsFollowGround) { }

    private final Settings preset;

    RenderQuality(Settings preset) {
        this.preset = preset;
    }

    /** Optional extra effects: off at LOW. */
    public boolean extras() {
        return this != LOW;
    }

    public Settings settings(Settings custom) {
        // CUSTOM has no preset, so it returns the caller's own knobs.
        return preset != null ? preset : custom;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static RenderQuality parse(String id) {
        if (id == null) return CUSTOM;

        String key = id.trim().toLowerCase(Locale.ROOT);
        // Ids are the lower-case constant names. Unknown, blank or null ids fall back to CUSTOM
        // rather than failing.
        for (RenderQuality q : values()) if (q.id().equals(key)) return q;
        return CUSTOM;
    }
}
