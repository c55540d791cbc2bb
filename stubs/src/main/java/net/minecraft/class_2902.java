// Stand-in for Minecraft's Heightmap (intermediary class_2902): the heightmap types (class_2903) the mod asks for, each
// with the blocks it counts. The level answers them by scanning its columns.
package net.minecraft;

import java.util.function.Predicate;

public final class class_2902 {
    private class_2902() {}

    public enum class_2903 {
        /** non-air (world generation view; the same here) */
        field_13194(s -> !s.method_26215()),
        /** non-air */
        field_13202(s -> !s.method_26215()),
        /** blocks movement, or holds a fluid */
        field_13197(s -> s.method_51366() || !s.method_26227().method_15769()),
        /** as field_13197, leaves not counted */
        field_13203(s -> (s.method_51366() || !s.method_26227().method_15769()) && !(s.method_26204() instanceof class_2397));

        final Predicate<class_2680> counts;

        class_2903(Predicate<class_2680> counts) {
            this.counts = counts;
        }
    }
}
