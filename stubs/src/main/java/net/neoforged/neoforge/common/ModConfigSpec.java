// Stand-in for NeoForge's ModConfigSpec: a tree of config values with defaults, ranges, allowed
// lists and element checks. Values read only once the spec's config is registered (loaded), as in
// NeoForge; set checks the value against the definition. Comments would go into the file, which
// this stand-in does not write.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private boolean loaded;

    private ModConfigSpec() {
    }

    /** Called when the config is registered. */
    public void load() {
        // Only a flag is set here; NeoForge reads the values from the config file on load and
        // corrects invalid ones to their defaults.
        loaded = true;
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final Set<String> keys = new HashSet<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The comment is dropped here, while NeoForge attaches it to the next value defined so
         * that it is written into the config file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop more sections than were pushed");
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            String key = String.join(".", path) + (path.isEmpty() ? "" : ".") + name;
            if (!keys.add(key)) throw new IllegalArgumentException("Config value " + key + " defined twice");
            ConfigValue<?> v = value;
            v.key = key;
            values.add(v);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(name, new ConfigValue<>(defaultValue, type::isInstance));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, min, max));
        }

        public <T> ConfigValue<T> defineInList(String name, T defaultValue, Collection<? extends T> acceptable) {
            List<T> allowed = List.copyOf(acceptable);
            return add(name, new ConfigValue<>(defaultValue, allowed::contains));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(name, new ConfigValue<List<? extends T>>(List.copyOf(defaultValue),
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Config section " + String.join(".", path) + " was not popped");
            ModConfigSpec spec = new ModConfigSpec();
            for (ConfigValue<?> value : values) value.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<Object> valid;
        private ModConfigSpec spec;
        private String key;
        private T value;

        ConfigValue(T defaultValue, Predicate<Object> valid) {
            if (!valid.test(defaultValue)) throw new IllegalArgumentException("Default " + defaultValue + " is not a valid value");
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value " + key + " before config is loaded");
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T newValue) {
            if (!valid.test(newValue)) throw new IllegalArgumentException("Invalid value " + newValue + " for config " + key);
            value = newValue;
        }

        /** Writes the config file in NeoForge; the values here live in memory only. */
        public void save() {
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, Boolean.class::isInstance);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue, o -> o instanceof Double d && d >= min && d <= max);
        }
    }
}
