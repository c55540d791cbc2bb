// Stand-in for NeoForge's ChunkEvent: posted by the game when a chunk loads.
package net.neoforged.neoforge.event.level;

import net.minecraft.class_1936;
import net.minecraft.class_2791;
import net.neoforged.bus.api.Event;

public abstract class ChunkEvent extends Event {
    private final class_1936 level;
    private final class_2791 chunk;

    protected ChunkEvent(class_1936 level, class_2791 chunk) {
        this.level = level;
        this.chunk = chunk;
    }

    public class_1936 getLevel() {
        return level;
    }

    public class_2791 getChunk() {
        return chunk;
    }

    public static class Load extends ChunkEvent {
        private final boolean newChunk;

        public Load(class_1936 level, class_2791 chunk, boolean newChunk) {
            super(level, chunk);
            this.newChunk = newChunk;
        }

        /** Whether the chunk was just generated rather than read from disk. */
        public boolean isNewChunk() {
            return newChunk;
        }
    }
}
