// Stand-in for Minecraft's LootContextParameterSet (intermediary class_8567): the values one loot roll sees,
// checked against what its context type requires.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_8567 {
    private final Map<class_169<?>, Object> values;

    private class_8567(Map<class_169<?>, Object> values) {
        this.values = values;
    }

    public static class class_8568 {
        private final Map<class_169<?>, Object> values = new HashMap<>();

        public class_8568(class_3218 world) {
        }

        public <T> class_8568 method_51874(class_169<T> parameter, T value) {
            values.put(parameter, value);
            return this;
        }

        public class_8567 method_51875(class_176 type) {
            for (class_169<?> p : type.required())
                if (!values.containsKey(p)) throw new IllegalArgumentException("Missing loot parameter " + p.name());
            return new class_8567(Map.copyOf(values));
        }
    }
}
