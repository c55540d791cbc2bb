// Stand-in for Minecraft's DynamicRegistryManager (intermediary class_5455): the registries a level sees; data-driven
// ones (species, damage types) added by the game, the built-in ones found through class_7923.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_5455 implements class_7225.class_7874 {
    private final Map<class_2960, class_2378<?>> registries = new HashMap<>();

    /** Adds a data-driven registry (the game loads these from data before the levels are made). */
    public void add(class_2378<?> registry) {
        registries.put(registry.method_30517().method_29177(), registry);
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
        class_2378<?> r = registries.get(key.method_29177());
        if (r == null) r = class_7923.field_41167.method_17966(key.method_29177()).orElse(null);
        return Optional.ofNullable((class_2378<E>) r);
    }

    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        return this.<E>method_33310(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
