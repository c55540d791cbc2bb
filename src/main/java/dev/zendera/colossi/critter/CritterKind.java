/*
 * Lists the critter kinds, each with a string id and a variant count. byOrdinal clamps
 * out-of-range ordinals to the nearest end, so -3 gives BIRD and 9 gives FISH.
 */
package dev.zendera.colossi.critter;

public enum CritterKind {
    BIRD("bird", 2),
    SQUIRREL("squirrel", 2),
    BUTTERFLY("butterfly", 3),
    FROG("frog", 2),
    GULL("gull", 2),
    FISH("fish", 2);

    private final String id;
    private final int variants;

    CritterKind(String id, int variants) {
        this.id = id;
        this.variants = variants;
    }

    public String id() {
        return id;
    }

    public int variants() {
        return variants;
    }

    public static CritterKind byOrdinal(int ordinal) {
        CritterKind[] all = values();
        return all[Math.max(0, Math.min(all.length - 1, ordinal))];
    }
}
