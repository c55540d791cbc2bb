package dev.zendera.colossi.neoforge;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.compat.CreateCompat;

import net.neoforged.bus.api.IEventBus;

/**
 * Wires Create into NeoForge's mod bus.
 *
 * <p>{@link dev.zendera.colossi.compat.create.CreateHooks} is looked up reflectively and only when
 * {@link CreateCompat#LOADED} holds, so no Create class is requested when Create is absent.
 */
final class NeoForgeCreate {

	private NeoForgeCreate() {
	}

	static void init(IEventBus modBus) {
		// Create is absent, so CreateHooks and its Create imports are never resolved.
		if (!CreateCompat.LOADED) {
			return;
		}
		try {
			// The class is named by string so no Create type is linked from here. register is
			// static, hence the null receiver.
			Class.forName("dev.zendera.colossi.compat.create.CreateHooks")
					.getMethod("register", IEventBus.class)
					.invoke(null, modBus);
		} catch (ReflectiveOperationException | LinkageError ex) {
			// The mod keeps running; only the Create integration is withheld.
			Colossi.LOG.warn("Create is installed but the Colossi support for it could not start: {}", ex.toString());
		}
	}
}
