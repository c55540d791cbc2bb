/*
 * Turns each loader-neutral Registrar into a NeoForge DeferredRegister under the colossi namespace
 * and gives every entry its holder. It also adds mod-bus listeners for entity attributes and
 * spawn-egg tab entries. bind only attaches listeners and registers, so it has to run before the
 * mod bus fires registration.
 */
package dev.zendera.colossi.neoforge;

import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.platform.Registrar;

import net.minecraft.class_7706;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Fills the loader-neutral {@link Registrar}s with NeoForge deferred registers, and binds entity
 * attributes and spawn-egg tab entries.
 */
public final class NeoForgeRegistration {

	private NeoForgeRegistration() {
	}

	public static void bind(IEventBus bus) {
		for (Registrar<?> registrar : Registrar.all()) {
			bindRegistrar(registrar, bus);
		}

		bus.addListener((EntityAttributeCreationEvent event) ->
				ModEntities.attributes((type, attributes) -> event.put(type, attributes.method_26866())));

		bus.addListener((BuildCreativeModeTabContentsEvent event) -> {
			// Spawn eggs go only into the tab keyed field_40205; every other tab is left
			// untouched.
			if (event.getTabKey() == class_7706.field_40205) {
				ModItems.spawnEggTabEntries().forEach(egg -> event.accept(egg.get()));
			}
		});
	}

	private static <T> void bindRegistrar(Registrar<T> registrar, IEventBus bus) {
		// Each Registrar gets its own register, shared by all of its entries.
		DeferredRegister<T> register = DeferredRegister.create(registrar.key(), "colossi");
		for (Registrar.Entry<? extends T> entry : registrar.entries()) {
			bindEntry(register, entry);
		}
		register.register(bus);
	}

	/**
	 * Generic over the held type so the holder keeps the entry's exact subtype.
	 */
	private static <T, R extends T> void bindEntry(DeferredRegister<T> register, Registrar.Entry<R> entry) {
		DeferredHolder<T, R> holder = register.register(entry.path(), entry.factory());
		// The holder is handed back to the Registrar entry; its value resolves only after the
		// loader has run registration.
		entry.bind(holder);
	}
}
