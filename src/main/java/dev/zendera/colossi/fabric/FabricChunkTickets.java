/*
 * Keeps chunks loaded on behalf of owner UUIDs and carries them across restarts. force adds or
 * removes a ticket on the level's chunk manager and mirrors the change into Book, the level's
 * saved data, which is keyed by owner and packed chunk position and flags the ticking tier. When a
 * level loads, restore walks the Book and adds each recorded ticket again. The Book writes owners
 * as a list with separate ticking and loaded arrays, and load reads them back.
 */
package dev.zendera.colossi.fabric;

import dev.zendera.colossi.platform.ChunkTickets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1923;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2501;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

/**
 * Fabric's chunk-ticket bridge: tickets are added to the server chunk manager and recorded in a
 * persistent saved-data book per level, which restores every held ticket when the level loads.
 */
public final class FabricChunkTickets implements ChunkTickets {
    /**
     * The ticket value is the owner UUID, ordered by UUID comparison, so two owners on the same
     * chunk hold distinct tickets and one owner's removal leaves the other's in place.
     */
    private static final class_3230<UUID> TYPE = class_3230.method_20628("colossi", UUID::compareTo, 0);
    private static final int TICKING = 2;   // ticket radius for a ticking chunk
    private static final int LOADED = 0;    // ticket radius for a chunk that is only kept loaded

    @Override
    public void force(class_3218 level, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        // The packed long from method_8324 is the key the Book stores, and restore turns it back
        // into a position.
        class_1923 pos = new class_1923(chunkX, chunkZ);
        Book book = Book.of(level);
        if (add) {
            level.method_14178().method_17297(TYPE, pos, ticking ? TICKING : LOADED, owner);
            book.add(owner, pos.method_8324(), ticking);
        } else {
            // drop BOTH levels, since the caller does not say which tier the ticket was added at
            level.method_14178().method_17300(TYPE, pos, TICKING, owner);
            level.method_14178().method_17300(TYPE, pos, LOADED, owner);
            // Runs after both ticket removals, so the record goes even when neither tier was held.
            book.remove(owner, pos.method_8324());
        }
    }

    /** Restore the saved tickets for this level. */
    static void restore(class_3218 level) {
        Book book = Book.of(level);
        // The stored flag picks the ticket level again, so a chunk saved as ticking comes back at
        // radius 2 and one saved as loaded at radius 0.
        book.forEach((owner, chunk, ticking) ->
                level.method_14178().method_17297(TYPE, new class_1923(chunk), ticking ? TICKING : LOADED, owner));
    }

    interface Visitor {
        void accept(UUID owner, long chunk, boolean ticking);
    }

    /** Per-level saved-data book: owner -> held chunk keys, tagged by ticking tier. */
    static final class Book extends class_18 {
        private static final String NAME = "colossi_chunk_tickets";

        /**
         * Inner maps are never left empty, because remove drops an owner once its last chunk goes;
         * true means the ticking tier.
         */
        private final Map<UUID, Map<Long, Boolean>> held = new HashMap<>();

        static Book of(class_3218 level) {
            // Returns the book saved for this level, or a new empty one when none is stored yet.
            return level.method_17983().method_17924(
                    new class_18.class_8645(Book::new, Book::load, class_4284.field_19212), NAME);
        }

        void add(UUID owner, long chunk, boolean ticking) {
            Boolean before = held.computeIfAbsent(owner, k -> new HashMap<>()).put(chunk, ticking);
            // Flags the data for saving only on a change: re-adding a chunk at the same tier
            // writes nothing, while switching it from loaded to ticking does.
            if (before == null || before != ticking) method_80();
        }

        void remove(UUID owner, long chunk) {
            Map<Long, Boolean> chunks = held.get(owner);
            // An unknown owner or chunk returns without flagging a save.
            if (chunks == null || chunks.remove(chunk) == null) return;
            if (chunks.isEmpty()) held.remove(owner);
            method_80();
        }

        void forEach(Visitor visitor) {
            // Iterates over copies, so a visitor may call add or remove without breaking the loop.
            for (UUID owner : new HashSet<>(held.keySet()))
                for (Map.Entry<Long, Boolean> chunk : new HashMap<>(held.get(owner)).entrySet())
                    visitor.accept(owner, chunk.getKey(), chunk.getValue());
        }

        static Book load(class_2487 tag, class_7225.class_7874 registries) {
            Book book = new Book();
            class_2499 owners = tag.method_10554("owners", 10);
            for (int i = 0; i < owners.size(); i++) {
                class_2487 one = owners.method_10602(i);
                UUID owner = one.method_25926("id");
                long[] ticking = one.method_10565("ticking");
                long[] loaded = one.method_10565("loaded");
                for (long c : ticking) book.held.computeIfAbsent(owner, k -> new HashMap<>()).put(c, true);
                // The loaded array is read second, so a chunk listed in both arrays ends up as
                // loaded.
                for (long c : loaded) book.held.computeIfAbsent(owner, k -> new HashMap<>()).put(c, false);
            }
            return book;
        }

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
            class_2499 owners = new class_2499();
            for (Map.Entry<UUID, Map<Long, Boolean>> owner : held.entrySet()) {
                class_2487 one = new class_2487();
                one.method_25927("id", owner.getKey());
                Set<Long> ticking = new HashSet<>();
                Set<Long> loaded = new HashSet<>();
                // Each chunk falls into exactly one of the two sets, by its flag.
                for (Map.Entry<Long, Boolean> chunk : owner.getValue().entrySet())
                    (chunk.getValue() ? ticking : loaded).add(chunk.getKey());
                one.method_10566("ticking", new class_2501(ticking.stream().mapToLong(Long::longValue).toArray()));
                one.method_10566("loaded", new class_2501(loaded.stream().mapToLong(Long::longValue).toArray()));
                owners.add(one);
            }
            tag.method_10566("owners", owners);
            return tag;
        }
    }
}
