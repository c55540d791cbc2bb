// Stand-in for Fabric API's DynamicRegistries: records the data-driven registries a mod adds, for
// the game to load from data packs and sync to clients (every one here is synced).
package net.fabricmc.fabric.api.event.registry;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2378;
import net.minecraft.class_5321;

public final class DynamicRegistries {
    private static final List<Entry<?>> REGISTRIES = new ArrayList<>();

    private DynamicRegistries() {
    }

    public record Entry<T>(class_5321<? extends class_2378<T>> key, Codec<T> codec) {
    }

    public static <T> void registerSynced(class_5321<? extends class_2378<T>> key, Codec<T> codec) {
        REGISTRIES.add(new Entry<>(key, codec));
    }

    public static List<Entry<?>> getDynamicRegistries() {
        return List.copyOf(REGISTRIES);
    }
}
