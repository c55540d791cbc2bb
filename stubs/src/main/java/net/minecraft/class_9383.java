// Stand-in for Minecraft's ReloadableRegistries.Lookup (intermediary class_9383): the loaded loot tables by key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_9383 {
    private final Map<class_5321<class_52>, class_52> lootTables = new HashMap<>();

    public void put(class_5321<class_52> key, class_52 table) {
        lootTables.put(key, table);
    }

    /** The loot table under this key; the empty table when none is loaded. */
    public class_52 method_58295(class_5321<class_52> key) {
        return lootTables.getOrDefault(key, class_52.field_948);
    }
}
