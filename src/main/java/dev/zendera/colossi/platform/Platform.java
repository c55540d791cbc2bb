package dev.zendera.colossi.platform;

import net.minecraft.class_1761;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * The mod's integration with whatever loads it, set exactly once by the loader's entry point and read by everything
 * after. Reading it before it is set, or setting it twice, throws.
 */
public abstract class Platform {

    private static Platform instance;

    /**
     * Any second call throws, even with the same instance; passing null leaves it unset, so get
     * still throws.
     */
    public static void set(Platform platform) {
        if (instance != null) {
            throw new IllegalStateException("Platform already set: " + instance.name());
        }
        instance = platform;
    }

    /**
     * Throws rather than return null, so a read before the entry point fails at that read.
     */
    public static Platform get() {
        if (instance == null) {
            throw new IllegalStateException("Platform not set: the loader entry point has not run");
        }
        return instance;
    }

    /** Whether the platform has been set yet, for readers that want to fall back instead of failing. */
    public static boolean isSet() {
        return instance != null;
    }

    public abstract String name();

    /** Whether an optional mod is loaded. */
    public abstract boolean isModLoaded(String modId);

    public abstract boolean isClient();

    public abstract class_1761.class_7913 tabBuilder();

    public abstract Network network();

    public abstract ChunkTickets chunkTickets();

    /**
     * Defers the break permission to the loader for this player, position and state.
     */
    public abstract boolean canBreak(class_3218 level, class_2338 pos, class_2680 state, class_3222 player);
}
