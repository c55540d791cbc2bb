package dev.zendera.colossi.neoforge;

import dev.zendera.colossi.events.ModHooks;
import dev.zendera.colossi.network.ConsolePackets;
import dev.zendera.colossi.platform.Network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * NeoForge networking: the shared payloads ride NeoForge's payload channels, under the console
 * protocol version.
 */
public final class NeoForgeNetwork implements Network {

	@Override
	public void sendToPlayer(class_3222 player, class_8710 payload) {
		PacketDistributor.sendToPlayer(player, payload);
	}

	@Override
	public void sendToServer(class_8710 payload) {
		PacketDistributor.sendToServer(payload);
	}

	/** Hooked on the mod event bus; registers every payload in both directions. */
	public static void register(RegisterPayloadHandlersEvent event) {
		PayloadRegistrar registrar = event.registrar(ConsolePackets.VERSION);
		ModHooks.registerPackets(new Network.Registry() {
			@Override
			public <T extends class_8710> void playToClient(class_8710.class_9154<T> type,
					class_9139<? super class_9129, T> codec, Consumer<T> handler) {
				// NeoForge calls client handlers only on a client, so nothing client-side loads on a
				// dedicated server.
				registrar.playToClient(type, codec, (payload, context) -> handler.accept(payload));
			}

			@Override
			public <T extends class_8710> void playToServer(class_8710.class_9154<T> type,
					class_9139<? super class_9129, T> codec, BiConsumer<T, class_3222> handler) {
				// On the server the sending player is always a server player.
				registrar.playToServer(type, codec,
						(payload, context) -> handler.accept(payload, (class_3222) context.player()));
			}
		});
	}
}
