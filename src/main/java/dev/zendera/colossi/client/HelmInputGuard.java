package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;

import net.minecraft.class_304;
import net.minecraft.class_310;

/**
 * While a colossus is steered and no screen is open, the discrete vanilla actions listed in
 * {@link HelmInputRules} are disarmed so they don't act on the world around the driver.
 */
public final class HelmInputGuard {
    private HelmInputGuard() {
    }

    private static boolean seated(class_310 mc) {
        // Any open screen lets every key through, as does a missing player or the config switch
        // being off.
        return ColossiClientConfig.CAMERA_BLOCK_KEYS.get() && mc.field_1724 != null
                && FlightKeys.steered(mc) != null && mc.field_1755 == null;
    }

    /** Drains the pending clicks of every blocked key and releases it. */
    public static void beforeKeys() {
        class_310 mc = class_310.method_1551();
        if (!seated(mc)) {
            return;
        }
        for (class_304 key : mc.field_1690.field_1839) {
            if (HelmInputRules.blocked(key.method_1431())) {
                // This pulls clicks until none remain, so presses queued this tick never reach the
                // game, then clears the held state.
                while (key.method_1436()) { /* discard pending clicks */ }
                key.method_23481(false);
            }
        }
    }

    /** Whether world interaction should be blocked for the seated driver. */
    public static boolean interaction() {
        return seated(class_310.method_1551());
    }
}
