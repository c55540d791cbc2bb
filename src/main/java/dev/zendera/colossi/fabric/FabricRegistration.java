package dev.zendera.colossi.fabric;

import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.platform.Registrar;
import dev.zendera.colossi.species.ColossusSpecies;

import net.fabricmc.fabric.api.event.registry.DynamicRegistries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Binds the platform-neutral {@link Registrar}s to Fabric: every entry's factory runs during
 * {@code onInitialize} and its value is registered straight into the matching built-in registry.
 * Also registers entity attributes, the spawn-egg tab entries and the synced species registry.
 */
final class FabricRegistration {
    private FabricRegistration() {
    }

    static void bind() {
        // Every registrar's factories run inside this call, so no entry value exists before bind.
        for (Registrar<?> registrar : Registrar.all()) bindRegistrar(registrar);

        ModEntities.attributes(FabricDefaultAttributeRegistry::register);

        // Spawn eggs are resolved only when the tab builds its entries, which is after the
        // registrars are bound.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205)
                .register(entries -> ModItems.spawnEggTabEntries().forEach(egg -> entries.method_45421(egg.get())));

        // the species registry is data-driven and synced to clients
        DynamicRegistries.registerSynced(ColossusSpecies.REGISTRY_KEY, ColossusSpecies.CODEC);
    }

    private static <T> void bindRegistrar(Registrar<T> registrar) {
        class_5321<? extends class_2378<T>> key = registrar.key();
        @SuppressWarnings("unchecked")
        class_2378<T> registry = (class_2378<T>) class_7923.field_41167.method_10223(key.method_29177());
        // A registrar whose key matches no built-in registry fails initialisation instead of being
        // skipped.
        if (registry == null) {
            throw new IllegalStateException("No built-in registry " + key.method_29177());
        }
        for (Registrar.Entry<? extends T> entry : registrar.entries()) bindEntry(registry, entry);
    }

    private static <T, R extends T> void bindEntry(class_2378<T> registry, Registrar.Entry<R> entry) {
        // The factory runs exactly once. The same instance is registered and handed back through
        // bind, so every later get returns it.
        R value = entry.factory().get();
        class_2378.method_10230(registry, class_2960.method_60655("colossi", entry.path()), value);
        entry.bind(() -> value);
    }
}
