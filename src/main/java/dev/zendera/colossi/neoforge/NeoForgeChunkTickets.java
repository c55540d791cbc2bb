package dev.zendera.colossi.neoforge;

import dev.zendera.colossi.platform.ChunkTickets;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

/**
 * NeoForge {@link ChunkTickets}: owner-keyed chunk tickets through the mod's {@link TicketController}.
 */
public final class NeoForgeChunkTickets implements ChunkTickets {

	/**
	 * One controller serves every owner. Tickets are keyed by the owner's UUID, so each owner's
	 * chunks are released separately.
	 */
	public static final TicketController CONTROLLER =
			new TicketController(class_2960.method_60655("colossi", "colossi"));

	@Override
	public void force(class_3218 level, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
		// add=false releases the ticket. ticking chooses whether the chunk is kept fully ticking.
		CONTROLLER.forceChunk(level, owner, chunkX, chunkZ, add, ticking);
	}

	/** Hooked on the mod event bus; registers the controller. */
	public static void register(RegisterTicketControllersEvent event) {
		// The controller has to be registered in this event before any force call uses it.
		event.register(CONTROLLER);
	}
}
