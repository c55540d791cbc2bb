package dev.zendera.colossi.neoforge;

import dev.zendera.colossi.platform.ChunkTickets;
import dev.zendera.colossi.platform.Network;
import dev.zendera.colossi.platform.Platform;

import net.minecraft.class_1761;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** NeoForge implementation of the platform services. */
public final class NeoForgePlatform extends Platform {
	/**
	 * Created once per platform, so every caller shares the same network and ticket instances and
	 * their state.
	 */
	private final Network network = new NeoForgeNetwork();
	private final ChunkTickets chunkTickets = new NeoForgeChunkTickets();

	@Override
	public String name() {
		return "neoforge";
	}

	@Override
	public boolean isModLoaded(String modId) {
		return ModList.get().isLoaded(modId);
	}

	@Override
	public boolean isClient() {
		// The physical side: true on a client even while it runs the integrated server.
		return FMLEnvironment.dist == Dist.CLIENT;
	}

	@Override
	public class_1761.class_7913 tabBuilder() {
		return class_1761.builder();
	}

	@Override
	public Network network() {
		return network;
	}

	@Override
	public ChunkTickets chunkTickets() {
		return chunkTickets;
	}

	/**
	 * Posts the break event as for a player breaking the block. Every listener sees it, including
	 * this mod's own, so deck protection applies here too.
	 */
	@Override
	public boolean canBreak(class_3218 level, class_2338 pos, class_2680 state, class_3222 player) {
		return !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled();
	}
}
