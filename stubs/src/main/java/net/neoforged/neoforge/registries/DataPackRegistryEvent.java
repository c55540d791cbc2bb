// Stand-in for NeoForge's DataPackRegistryEvent: NewRegistry is posted on the mod bus to collect the
// data-driven registries, read by the game after posting (a network codec makes it synced).
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2378;
import net.minecraft.class_5321;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class DataPackRegistryEvent extends Event implements IModBusEvent {
    public static class NewRegistry extends DataPackRegistryEvent {
        public final List<Entry<?>> registries = new ArrayList<>();

        public <T> void dataPackRegistry(class_5321<class_2378<T>> key, Codec<T> codec, Codec<T> networkCodec) {
            registries.add(new Entry<>(key, codec, networkCodec));
        }
    }

    public record Entry<T>(class_5321<class_2378<T>> key, Codec<T> codec, Codec<T> networkCodec) {
    }
}
