// Stand-in for Minecraft's DataTracker (intermediary class_2945): an entity's synced values, with per-class ids and dirty flags.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class class_2945 {
    private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();

    private final Map<Integer, Entry<?>> entries;

    private class_2945(Map<Integer, Entry<?>> entries) {
        this.entries = entries;
    }

    /** Registers a synced value for an entity class; ids continue after those of its superclasses. */
    public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> owner, class_2941<T> handler) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Integer n = COUNTS.get(c);
            if (n != null) {
                id = n;
                break;
            }
        }
        COUNTS.put(owner, id + 1);
        return new class_2940<>(id, handler);
    }

    @SuppressWarnings("unchecked")
    private <T> Entry<T> entry(class_2940<T> data) {
        Entry<?> e = entries.get(data.id());
        if (e == null) throw new IllegalArgumentException("Unregistered tracked data id " + data.id());
        return (Entry<T>) e;
    }

    public <T> T method_12789(class_2940<T> data) {
        return entry(data).value;
    }

    public <T> void method_12778(class_2940<T> data, T value) {
        Entry<T> e = entry(data);
        if (!Objects.equals(e.value, value)) {
            e.value = value;
            e.dirty = true;
        }
    }

    public boolean method_12786() {
        for (Entry<?> e : entries.values()) if (e.dirty) return true;
        return false;
    }

    /** The values changed since the last call (the ones a sync would send), clearing their flags. */
    public List<class_2940<?>> method_12781() {
        List<class_2940<?>> out = new ArrayList<>();
        for (Entry<?> e : entries.values()) {
            if (e.dirty) out.add(e.data);
            e.dirty = false;
        }
        return out;
    }

    /** Takes the values of another tracker of the same entity class, as the client's data packets would. */
    @SuppressWarnings("unchecked")
    public void takeValues(class_2945 from) {
        for (Entry<?> e : from.entries.values()) ((Entry<Object>) entries.get(e.data.id())).value = e.value;
    }

    private static final class Entry<T> {
        final class_2940<T> data;
        T value;
        boolean dirty;

        Entry(class_2940<T> data, T value) {
            this.data = data;
            this.value = value;
        }
    }

    /** Collects the defaults an entity registers in its initDataTracker. */
    public static class class_9222 {
        private final Map<Integer, Entry<?>> entries = new TreeMap<>();

        public class_9222(class_1297 entity) {
        }

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            if (entries.put(data.id(), new Entry<>(data, value)) != null)
                throw new IllegalArgumentException("Duplicate tracked data id " + data.id());
            return this;
        }

        public class_2945 method_56914() {
            return new class_2945(entries);
        }
    }
}
