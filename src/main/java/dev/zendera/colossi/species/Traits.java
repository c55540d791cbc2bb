/*
 * Fixed behaviour traits chosen from a species path string rather than decoded from data.
 */
package dev.zendera.colossi.species;

public record Traits(
        double contactDamage,
        boolean setsFire,
        boolean fireImmune,
        boolean eats,
        double membraneSlow
) {

    public static final Traits GREEN = new Traits(0, false, false, true, 1.0);
    public static final Traits MAGMA = new Traits(4, true, true, true, 1.0);
    public static final Traits HONEY = new Traits(0, false, false, true, 0.7);
    public static final Traits NONE = new Traits(0, false, false, false, 1.0);

    /**
     * Only the exact paths "limax", "limax_magma" and "limax_honey" get non-default traits. Null,
     * and any other path, return NONE.
     */
    public static Traits of(String speciesPath) {
        // Guarded first because a switch on a null string throws NullPointerException.
        if (speciesPath == null) {
            return NONE;
        }

        return switch (speciesPath) {
            case "limax" -> GREEN;
            case "limax_magma" -> MAGMA;
            case "limax_honey" -> HONEY;
            default -> NONE;
        };
    }
}
