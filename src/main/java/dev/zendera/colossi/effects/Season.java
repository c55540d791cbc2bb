package dev.zendera.colossi.effects;

import org.jetbrains.annotations.Nullable;

/**
 * The four seasons, each with its texture suffix.
 */
public enum Season {
    SPRING("_spring"),
    /**
     * The empty suffix leaves the base texture path unchanged.
     */
    SUMMER(""),
    AUTUMN("_autumn"),
    WINTER("_winter");

    private final String suffix;

    Season(String suffix) {
        this.suffix = suffix;
    }

    /** Appended to a texture base path -- summer uses the base texture. */
    public String textureSuffix() {
        return this.suffix;
    }

    /** Winter is dormant. */
    public boolean dormant() {
        return this == WINTER;
    }

    /** Butterflies fly in spring and summer only. */
    public boolean butterflies() {
        return this == SPRING || this == SUMMER;
    }

    public static @Nullable Season fromName(String s) {
        // The match on the constant name ignores case. A null or unknown name returns null.
        for (Season v : values()) if (v.name().equalsIgnoreCase(s)) return v;
        return null;
    }
}
