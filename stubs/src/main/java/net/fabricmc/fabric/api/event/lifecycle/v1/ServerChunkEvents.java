// Stand-in for Fabric API's ServerChunkEvents: fired by the game when a chunk is newly generated.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2791;
import net.minecraft.class_3218;

public final class ServerChunkEvents {
    public static final Event<Generate> CHUNK_GENERATE =
            new Event<>(ls -> (level, chunk) -> ls.forEach(l -> l.onChunkGenerate(level, chunk)));

    private ServerChunkEvents() {
    }

    public interface Generate {
        void onChunkGenerate(class_3218 world, class_2791 chunk);
    }
}
