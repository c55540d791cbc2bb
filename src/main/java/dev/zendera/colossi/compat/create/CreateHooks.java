package dev.zendera.colossi.compat.create;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;

import dev.zendera.colossi.ModBlocks;

import net.minecraft.class_2248;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers Colossi's Create display source and attaches it to the operating blocks.
 */
public final class CreateHooks {

	/**
	 * Entries go into Create's display source registry under the "colossi" namespace, once SOURCES
	 * is attached to the mod bus.
	 */
	private static final DeferredRegister<DisplaySource> SOURCES = DeferredRegister.create(CreateRegistries.DISPLAY_SOURCE, "colossi");

	/** The colossus status display source. */
	public static final DeferredHolder<DisplaySource, ColossusStatusSource> COLOSSUS_STATUS =
			SOURCES.register("colossus_status", ColossusStatusSource::new);

	private CreateHooks() {
	}

	/**
	 * Registers the source and, during common setup, binds it to the console, gauge panel and lamp
	 * column blocks.
	 */
	public static void register(IEventBus modBus) {
		SOURCES.register(modBus);
		// The block bindings wait for common setup. By then the blocks and the source are
		// registered, so get() on their holders works. enqueueWork runs this on the main thread.
		modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(() -> {
			// All three blocks share the same source instance.
			DisplaySource.BY_BLOCK.add((class_2248) ModBlocks.CONSOLE.get(), (DisplaySource) COLOSSUS_STATUS.get());
			DisplaySource.BY_BLOCK.add((class_2248) ModBlocks.GAUGE_PANEL.get(), (DisplaySource) COLOSSUS_STATUS.get());
			DisplaySource.BY_BLOCK.add((class_2248) ModBlocks.LAMP_COLUMN.get(), (DisplaySource) COLOSSUS_STATUS.get());
		}));
	}
}
