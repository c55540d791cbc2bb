/*
 * Keeps a square of chunk tickets around each owned colossus that has chunk loading on, driven by
 * update() each server tick. HELD is shared by all methods and maps a colossus id to the chunk
 * keys it currently forces. update() compares that set with the square radiusFor() asks for,
 * releasing dropped keys before forcing new ones. releaseAll() releases the whole MAX_RADIUS
 * square, while forget() and clear() only drop tracking and release nothing.
 */
package dev.zendera.colossi.ownership;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.platform.Platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1923;
import net.minecraft.class_3218;

/**
 * Server-tick chunk loading around the colossus' current chunk. Chunks that fall out of the
 * wanted square are released before new ones are forced.
 */
public final class ChunkLoader {
    private static final int MAX_RADIUS = 4;
    private static final Map<UUID, Set<Long>> HELD = new HashMap<>();

    private ChunkLoader() {}

    /** Tracked chunks held by a colossus (empty when untracked). */
    public static Set<Long> loadedChunks(UUID colossus) {
        return HELD.getOrDefault(colossus, Set.of());
    }

    /** Wild colossi and those with loading switched off never load chunks (-1). */
    public static int radiusFor(int configured, boolean owned, boolean loading, double speed) {
        // A -1 radius makes the loops in update() run zero times, so the wanted set is empty.
        // Above speed 8.0 with a configured radius of at least 2 the radius is raised to 3:
        // configured 2 at speed 10 gives 3, and configured 1 stays 1.
        if (!owned || !loading) return -1;
        return speed > 8.0 && configured >= 2 ? Math.max(configured, 3) : configured;
    }

    public static void update(class_3218 level, ColossusEntity c) {
        int radius = radiusFor(ColossiConfig.CHUNK_LOAD_RADIUS.get(), !c.ownership().wild(),
                c.ownership().chunkLoading(), c.motion().speed());
        Set<Long> want = new HashSet<>();
        int cx = c.method_31476().field_9181, cz = c.method_31476().field_9180;
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++)
                want.add(class_1923.method_8331(cx + dx, cz + dz));

        Set<Long> have = HELD.get(c.method_5667());
        // With no entry yet, every key in the 9x9 MAX_RADIUS square outside the wanted square is
        // released once, clearing tickets left under this id. If nothing is wanted, the empty set
        // stays in HELD after the early return below, so the sweep is not repeated on later ticks.
        if (have == null) {
            have = new HashSet<>();
            HELD.put(c.method_5667(), have);
            // first sight: release stale tickets around the current chunk that are not wanted
            for (int dx = -MAX_RADIUS; dx <= MAX_RADIUS; dx++)
                for (int dz = -MAX_RADIUS; dz <= MAX_RADIUS; dz++) {
                    long key = class_1923.method_8331(cx + dx, cz + dz);
                    if (!want.contains(key))
                        Platform.get().chunkTickets().force(level, c.method_5667(),
                                class_1923.method_8325(key), class_1923.method_8332(key), false, true);
                }
        }
        if (have.equals(want))
            return;
        // Iterates a copy because keys are removed from have inside the loop.
        for (long key : new HashSet<>(have))
            if (!want.contains(key)) {
                Platform.get().chunkTickets().force(level, c.method_5667(),
                        class_1923.method_8325(key), class_1923.method_8332(key), false, true);
                have.remove(key);
            }
        for (long key : want)
            if (have.add(key))
                Platform.get().chunkTickets().force(level, c.method_5667(),
                        class_1923.method_8325(key), class_1923.method_8332(key), true, true);
        if (have.isEmpty())
            HELD.remove(c.method_5667());
    }

    /** Drops tracking and releases every chunk within the maximum radius. */
    public static void releaseAll(class_3218 level, ColossusEntity c) {
        HELD.remove(c.method_5667());
        int cx = c.method_31476().field_9181, cz = c.method_31476().field_9180;
        for (int dx = -MAX_RADIUS; dx <= MAX_RADIUS; dx++)
            for (int dz = -MAX_RADIUS; dz <= MAX_RADIUS; dz++)
                Platform.get().chunkTickets().force(level, c.method_5667(), cx + dx, cz + dz, false, true);
    }

    public static void forget(UUID colossus) { HELD.remove(colossus); }

    public static void clear() { HELD.clear(); }
}
