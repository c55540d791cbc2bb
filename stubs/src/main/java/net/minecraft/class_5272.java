// Stand-in for Minecraft's ModelPredicateProviderRegistry (intermediary class_5272): item model properties by item and id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5272 {
    public static final Map<class_1792, Map<class_2960, class_7391>> PROVIDERS = new HashMap<>();

    private class_5272() {
    }

    public static void method_27879(class_1792 item, class_2960 id, class_7391 provider) {
        PROVIDERS.computeIfAbsent(item, i -> new HashMap<>()).put(id, provider);
    }
}
