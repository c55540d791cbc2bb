package dev.zendera.colossi.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_5321;

/**
 * The common half of registration: what exists, not how it is fed to the loader.
 *
 * Common code registers through this; the loader-specific half registers each entry's factory and binds the result.
 * An entry read before it is bound throws.
 */
public final class Registrar<T> {

    /**
     * Guarded by synchronizing on the list itself in both create and all.
     */
    private static final List<Registrar<?>> ALL = new ArrayList<>();

    private final class_5321<? extends class_2378<T>> key;
    private final List<Entry<? extends T>> entries = new ArrayList<>();

    private Registrar(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    public static <T> Registrar<T> create(class_5321<? extends class_2378<T>> key) {
        Registrar<T> registrar = new Registrar<>(key);
        synchronized (ALL) {
            ALL.add(registrar);
        }
        return registrar;
    }

    /** A snapshot of every registrar created so far. */
    public static List<Registrar<?>> all() {
        synchronized (ALL) {
            // Copied under the lock so later creates do not change the returned list.
            return List.copyOf(ALL);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <R extends T> Registrar.Entry<R> register(String path, Supplier<? extends R> factory) {
        Registrar.Entry<R> entry = new Registrar.Entry<>(path, factory);
        entries.add((Registrar.Entry) entry);
        return entry;
    }

    public class_5321<? extends class_2378<T>> key() {
        return key;
    }

    public List<Registrar.Entry<? extends T>> entries() {
        // A read-only view that still shows entries registered after it was taken.
        return Collections.unmodifiableList(entries);
    }

    public static final class Entry<R> implements Supplier<R> {

        private final String path;
        private final Supplier<? extends R> factory;
        /**
         * Volatile so a bind on one thread is seen by get on another.
         */
        private volatile Supplier<? extends R> bound;

        private Entry(String path, Supplier<? extends R> factory) {
            this.path = path;
            this.factory = factory;
        }

        public String path() {
            return path;
        }

        public Supplier<? extends R> factory() {
            return factory;
        }

        /** Binds the object the loader registered for this entry. */
        public void bind(Supplier<? extends R> registered) {
            // A later bind replaces the earlier one; binding null makes the entry unbound again.
            this.bound = registered;
        }

        public boolean isBound() {
            return bound != null;
        }

        @Override
        public R get() {
            Supplier<? extends R> supplier = bound;
            if (supplier == null) {
                throw new IllegalStateException("Registry entry '" + path + "' read before the loader registered it");
            }
            // Delegates on every call; nothing is cached here.
            return supplier.get();
        }
    }
}
