package dev.zendera.colossi.neoforge;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.neoforge.client.NeoForgeClientPlatform;
import dev.zendera.colossi.platform.Platform;
import dev.zendera.colossi.species.ColossusSpecies;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * NeoForge entry point: platform specific setup happens here, then the shared init runs.
 */
@Mod("colossi")
public final class ColossiNeoForge {
	public ColossiNeoForge(IEventBus modBus, ModContainer container) {
		// Installed before the shared init and the integrations below run.
		Platform.set(new NeoForgePlatform());

		// Client-only platform pieces must not be loaded on a dedicated server.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			NeoForgeClientPlatform.install();
		}

		// Common settings and client settings are kept in separate configs.
		container.registerConfig(ModConfig.Type.COMMON, ColossiConfig.SPEC);
		container.registerConfig(ModConfig.Type.CLIENT, ColossiClientConfig.SPEC);

		// Runs before the registrars are bound further down.
		Colossi.init();

		// Optional integrations; each resolves no companion class unless that mod is loaded.
		NeoForgeCreate.init(modBus);
		// Each integration returns at once when its mod is absent.
		NeoForgeArcane.init(modBus);

		// Fill each registrar's deferred bindings; the loader registers them when the mod bus fires.
		NeoForgeRegistration.bind(modBus);

		// These listeners only fire later in loading, after the constructor has returned.
		modBus.addListener(ColossiNeoForge::registerDatapackRegistries);
		modBus.addListener(NeoForgeNetwork::register);
		modBus.addListener(NeoForgeChunkTickets::register);
	}

	/**
	 * Registers the species datapack registry, synced to clients with the same codec.
	 */
	private static void registerDatapackRegistries(DataPackRegistryEvent.NewRegistry event) {
		// Passing a network codec is what makes NeoForge sync the registry. Without it, clients
		// would not receive species entries.
		event.dataPackRegistry(ColossusSpecies.REGISTRY_KEY, ColossusSpecies.CODEC, ColossusSpecies.CODEC);
	}

}
