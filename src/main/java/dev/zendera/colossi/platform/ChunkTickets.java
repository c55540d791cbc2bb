/*
 * Forces or unforces one chunk for an owner, through the loader's ticket mechanism.
 */
package dev.zendera.colossi.platform;

import java.util.UUID;

import net.minecraft.class_3218;

/**
 * Loader-specific chunk ticket handling.
 */
public interface ChunkTickets {
    void force(class_3218 level, UUID owner, int chunkX, int chunkZ, boolean add, boolean simulated);
}
