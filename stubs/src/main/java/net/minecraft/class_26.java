// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): a level's saved data by name. States are
// created on first use, or loaded from the NBT saved earlier (method_125 writes the changed ones).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Map<String, class_18> states = new HashMap<>();
    private final Map<String, class_2487> saved;
    private final class_7225.class_7874 registries;

    public class_26(Map<String, class_2487> saved, class_7225.class_7874 registries) {
        this.saved = saved;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645 type, String id) {
        class_18 state = states.get(id);
        if (state == null) {
            class_2487 nbt = saved.get(id);
            state = (class_18) (nbt != null ? type.deserializer().load(nbt, registries) : type.constructor().get());
            states.put(id, state);
        }
        return (T) state;
    }

    /** Writes every changed state into the saved map (which a later manager reads back). */
    public void method_125() {
        states.forEach((id, state) -> {
            if (state.dirty) {
                saved.put(id, state.method_75(new class_2487(), registries));
                state.dirty = false;
            }
        });
    }
}
