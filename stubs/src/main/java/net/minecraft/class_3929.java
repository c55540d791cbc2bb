// Stand-in for Minecraft's HandledScreens (intermediary class_3929): which screen each menu type opens.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    private class_3929() {
    }

    public static <M extends class_1703, U extends class_437 & class_3936<M>> void method_17542(
            class_3917<? extends M> type, class_3930<M, U> provider) {
        if (PROVIDERS.putIfAbsent(type, provider) != null) throw new IllegalStateException("duplicate screen for " + type);
    }

    /** The screen for an opened menu of the type, or null if none is registered. */
    @SuppressWarnings("unchecked")
    public static <M extends class_1703> class_437 create(class_3917<M> type, M menu, class_1661 inventory, class_2561 title) {
        class_3930<M, ?> provider = (class_3930<M, ?>) PROVIDERS.get(type);
        return provider == null ? null : provider.method_17543(menu, inventory, title);
    }

    /** Makes the screen for a menu (HandledScreens.Provider). */
    @FunctionalInterface
    public interface class_3930<M extends class_1703, U extends class_437 & class_3936<M>> {
        U method_17543(M menu, class_1661 inventory, class_2561 title);
    }
}
