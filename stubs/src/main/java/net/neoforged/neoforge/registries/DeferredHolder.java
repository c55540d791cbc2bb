// Stand-in for NeoForge's DeferredHolder: the value a deferred register will add, readable once
// its registry event has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.class_2960;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final class_2960 id;
    T value;

    DeferredHolder(class_2960 id) {
        this.id = id;
    }

    public class_2960 getId() {
        return id;
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Trying to access unbound value: " + id);
        return value;
    }
}
