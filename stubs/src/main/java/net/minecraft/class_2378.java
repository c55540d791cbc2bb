// Stand-in for Minecraft's Registry (intermediary class_2378): id <-> value maps under a registry key, plus tags.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2378<T> implements class_7225<T>, Iterable<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idOf = new IdentityHashMap<>();
    private final Map<class_2960, Set<T>> tags = new HashMap<>();

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        // There is no frozen check, so adding works at any time, unlike Minecraft, which refuses
        // new entries once a registry is frozen.
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key);
        registry.byId.put(id, value);
        registry.idOf.put(value, id);
        return value;
    }

    public class_5321<? extends class_2378<T>> method_30517() {
        return key;
    }

    /** The value under id, or null. */
    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    @Override
    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** The id of a registered value, or null. */
    public class_2960 method_10221(T value) {
        return idOf.get(value);
    }

    public Set<class_2960> method_10235() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    public class_7225<T> method_46771() {
        return this;
    }

    public class_6880.class_6883<T> method_40290(class_5321<T> entry) {
        T value = byId.get(entry.method_29177());
        if (value == null) throw new IllegalStateException("Missing key in " + key + ": " + entry);
        return new class_6880.class_6883<>(entry, value);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    /**
     * The members of a tag, read once from data/<ns>/tags/<registry>/<path>.json on
     * the classpath (every copy merged, "#tag" entries expanded, unknown ids skipped).
     */
    private Set<T> tagged(class_6862<T> tag) {
        Set<T> found = tags.get(tag.comp_327());
        if (found != null) return found;
        found = new LinkedHashSet<>();
        tags.put(tag.comp_327(), found);
        String file = "data/" + tag.comp_327().method_12836() + "/tags/" + key.method_29177().method_12832()
                + "/" + tag.comp_327().method_12832() + ".json";
        try {
            Enumeration<URL> urls = class_2378.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    // A "replace" field is ignored and every copy is merged, unlike Minecraft's
                    // tag loading, where replace drops earlier entries.
                    for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("values")) {
                        String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (id.startsWith("#")) {
                            found.addAll(tagged(class_6862.method_40092(key, class_2960.method_60654(id.substring(1)))));
                        } else {
                            T value = byId.get(class_2960.method_60654(id));
                            // Unknown ids are skipped and a "required" flag is not read; Minecraft
                            // fails to load a tag with a missing required entry.
                            if (value != null) found.add(value);
                        }
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return found;
    }

    public boolean isIn(class_6862<T> tag, T value) {
        return tagged(tag).contains(value);
    }

    @Override
    public String toString() {
        return "Registry[" + key + "]";
    }
}
