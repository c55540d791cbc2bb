// Stand-in for Minecraft's StateManager (intermediary class_2689) and its Builder (class_2690): a block's properties
// and every state they combine to, built once and shared.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2689<O, S> {
    private final Map<String, class_2769<?>> properties;
    private final List<S> states;

    private class_2689(Map<String, class_2769<?>> properties, List<S> states) {
        this.properties = properties;
        this.states = states;
    }

    /** The first state: every property at its first value. */
    public S method_11664() {
        return states.get(0);
    }

    public List<S> method_11662() {
        return states;
    }

    public class_2769<?> method_11663(String name) {
        return properties.get(name);
    }

    public static class class_2690<O, S> {
        private final O owner;
        private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2769<?>... props) {
            for (class_2769<?> p : props) {
                // Only duplicates are checked here, where Minecraft also rejects a property with
                // fewer than two values or with a name outside lowercase letters, digits and
                // underscores.
                if (properties.containsKey(p.method_11899())) throw new IllegalArgumentException("Duplicate property " + p);
                properties.put(p.method_11899(), p);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        class_2689<O, S> build() {
            List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            for (class_2769<?> p : properties.values()) {
                List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<class_2769<?>, Comparable<?>> c : combos)
                    for (Comparable<?> v : p.method_11898()) {
                        Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                        m.put(p, v);
                        next.add(m);
                    }
                combos = next;
            }
            List<class_2680> states = new ArrayList<>();
            Map<Map<class_2769<?>, Comparable<?>>, class_2680> byValues = new LinkedHashMap<>();
            for (Map<class_2769<?>, Comparable<?>> c : combos) {
                class_2680 s = new class_2680((class_2248) owner, c);
                states.add(s);
                byValues.put(c, s);
            }
            for (class_2680 s : states) s.link(byValues);
            // Properties keep the order they were added in here, where Minecraft sorts them by
            // name, which changes the order of the states and of the properties when printed.
            return new class_2689<>(properties, (List<S>) List.copyOf(states));
        }
    }
}
