package dev.zendera.colossi.neoforge;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.compat.ArcaneCompat;

import net.neoforged.bus.api.IEventBus;

/**
 * Wires The Arcane Framework integration into NeoForge's mod bus. The integration class is looked up
 * reflectively and only when the library is loaded, so no library class is requested otherwise.
 */
final class NeoForgeArcane {

	private NeoForgeArcane() {
	}

	static void init(IEventBus modBus) {
		// When the library is absent nothing is resolved, so ArcaneBook and its library imports
		// never load.
		if (!ArcaneCompat.LOADED) {
			return;
		}
		// The class is named by string so this class has no direct link to it. init is static,
		// hence the null receiver. A LinkageError covers a library without the expected classes,
		// and the mod goes on without the Codex.
		try {
			Class.forName("dev.zendera.colossi.compat.arcane.ArcaneBook")
					.getMethod("init", IEventBus.class)
					.invoke(null, modBus);
		} catch (ReflectiveOperationException | LinkageError ex) {
			Colossi.LOG.warn("The Arcane Framework is installed but the Colossi Codex could not start: {}", ex.toString());
		}
	}
}
