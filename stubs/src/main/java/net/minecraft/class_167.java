// Stand-in for Minecraft's AdvancementProgress (intermediary class_167): done once every criterion is obtained.
package net.minecraft;

import java.util.Set;

public class class_167 {
    private final boolean done;

    class_167(Set<String> criteria, Set<String> obtained) {
        this.done = !criteria.isEmpty() && obtained.containsAll(criteria);
    }

    public boolean method_740() {
        return done;
    }
}
