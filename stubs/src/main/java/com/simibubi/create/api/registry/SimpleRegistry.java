// Stand-in for Create's SimpleRegistry: values attached to keys (e.g. a display source per block).
package com.simibubi.create.api.registry;

import java.util.HashMap;
import java.util.Map;

public class SimpleRegistry<K, V> {
    private final Map<K, V> values = new HashMap<>();

    public void add(K key, V value) {
        if (values.putIfAbsent(key, value) != null) throw new IllegalArgumentException("Already registered: " + key);
    }

    public V get(K key) {
        return values.get(key);
    }
}
