// Stand-in for Minecraft's PlayerAdvancementTracker (intermediary class_2985): the criteria a player has obtained.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class class_2985 {
    private final Map<class_2960, Set<String>> obtained = new HashMap<>();

    /** Grants one criterion; true only when it exists and was not obtained before. */
    public boolean method_12878(class_8779 advancement, String criterion) {
        if (!advancement.criteria().contains(criterion)) return false;
        return obtained.computeIfAbsent(advancement.comp_1919(), k -> new HashSet<>()).add(criterion);
    }

    public class_167 method_12882(class_8779 advancement) {
        return new class_167(advancement.criteria(), obtained.getOrDefault(advancement.comp_1919(), Set.of()));
    }
}
