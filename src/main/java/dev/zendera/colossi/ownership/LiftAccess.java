/*
 * Three lift-riding levels that next() cycles through in declaration order and that byOrdinal()
 * maps back from saved ordinals, giving EVERYONE for any out-of-range value.
 */
package dev.zendera.colossi.ownership;

/** Who may ride a colossus' lifts. */
public enum LiftAccess {
    EVERYONE,
    TRUSTED,
    OWNER;

    public LiftAccess next() {
        return switch (this) {
            case EVERYONE -> TRUSTED;
            case TRUSTED -> OWNER;
            case OWNER -> EVERYONE;
        };
    }

    public static LiftAccess byOrdinal(int ordinal) {
        LiftAccess[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : EVERYONE;
    }
}
