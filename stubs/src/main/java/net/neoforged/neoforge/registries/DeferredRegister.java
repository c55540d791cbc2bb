// Stand-in for NeoForge's DeferredRegister: entries of one registry whose factories run when the
// RegisterEvent of that registry is posted on the mod bus, registering each value under
// namespace:name in the Minecraft registry.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    protected DeferredRegister(class_5321<? extends class_2378<T>> key, String namespace) {
        this.key = key;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(class_5321<? extends class_2378<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        if (registered) throw new IllegalStateException("Cannot add " + name + " after the registry event has run");
        DeferredHolder<T, I> holder = new DeferredHolder<>(class_2960.method_60655(namespace, name));
        if (entries.keySet().stream().anyMatch(h -> h.getId().equals(holder.getId()))) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        entries.put(holder, factory);
        return holder;
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("Deferred register attached to a bus twice");
        attached = true;
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(key)) return;
        registered = true;
        class_2378<T> registry = (class_2378<T>) event.getRegistry();
        entries.forEach((holder, factory) -> bind(registry, holder, factory));
    }

    @SuppressWarnings("unchecked")
    private static <T, I extends T> void bind(class_2378<T> registry, DeferredHolder<T, I> holder, Supplier<? extends T> factory) {
        // The holder gets the registered value right here, while NeoForge's DeferredHolder looks
        // its value up in the registry by key when it is read.
        holder.value = class_2378.method_10230(registry, holder.getId(), (I) factory.get());
    }
}
