// Stand-in for Minecraft's ChunkTicketType (intermediary class_3230): the kind of a chunk ticket and how its arguments compare.
package net.minecraft;

import java.util.Comparator;

public record class_3230<T>(String name, Comparator<T> comparator, int lifespan) {
    public static <T> class_3230<T> method_20628(String name, Comparator<T> comparator, int lifespan) {
        return new class_3230<>(name, comparator, lifespan);
    }
}
