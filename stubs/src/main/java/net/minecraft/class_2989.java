// Stand-in for Minecraft's ServerAdvancementLoader (intermediary class_2989): the loaded advancements by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2989 {
    private final Map<class_2960, class_8779> advancements = new HashMap<>();

    public void put(class_2960 id, class_8779 advancement) {
        advancements.put(id, advancement);
    }

    /** The advancement with this id, or null. */
    public class_8779 method_12896(class_2960 id) {
        return advancements.get(id);
    }
}
