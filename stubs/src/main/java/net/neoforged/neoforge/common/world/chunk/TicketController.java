// Stand-in for NeoForge's TicketController: forces chunks for owners through chunk tickets of its
// own type; it must be registered (RegisterTicketControllersEvent) before use.
package net.neoforged.neoforge.common.world.chunk;

import java.util.UUID;

import net.minecraft.class_1923;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3230;

public class TicketController {
    private static final int TICKING = 2;   // ticket radius of a ticking chunk
    private static final int LOADED = 0;    // ticket radius of a chunk only kept loaded

    private final class_2960 id;
    private final class_3230<UUID> type;
    boolean registered;

    public TicketController(class_2960 id) {
        this.id = id;
        this.type = class_3230.method_20628(id.toString(), UUID::compareTo, 0);
    }

    public boolean forceChunk(class_3218 level, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (!registered) throw new IllegalStateException("Ticket controller " + id + " is not registered");
        class_1923 pos = new class_1923(chunkX, chunkZ);
        int radius = ticking ? TICKING : LOADED;
        if (add) level.method_14178().method_17297(type, pos, radius, owner);
        else level.method_14178().method_17300(type, pos, radius, owner);
        return true;
    }
}
