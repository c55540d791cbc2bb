package dev.zendera.colossi.client;

import java.util.HashSet;
import java.util.Set;

/**
 * Which vanilla keys the helm disarms, by key name. Keys not listed, such as pause and the
 * perspective key, stay live.
 */
public final class HelmInputRules {
    /**
     * Filled once by the static block. Matching is an exact comparison on the mapping's key name.
     */
    public static final Set<String> BLOCKED = new HashSet<>();

    static {
        BLOCKED.add("key.attack");
        BLOCKED.add("key.use");
        BLOCKED.add("key.pickItem");
        BLOCKED.add("key.drop");
        BLOCKED.add("key.swapOffhand");
        BLOCKED.add("key.sprint");
        // Adds one name for each hotbar slot key, 1 through 9.
        for (int i = 1; i <= 9; i++) {
            BLOCKED.add("key.hotbar." + i);
        }
    }

    private HelmInputRules() {
    }

    public static boolean blocked(String keyName) {
        return BLOCKED.contains(keyName);
    }
}
