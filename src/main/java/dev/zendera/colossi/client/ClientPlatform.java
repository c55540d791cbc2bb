package dev.zendera.colossi.client;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_727;

/**
 * Loader seam for client facilities that differ between loaders. Each loader's
 * client entry point sets the instance once.
 */
public abstract class ClientPlatform {
    /**
     * Written once by set and read by get. Nothing resets it, so a second set always throws.
     */
    private static ClientPlatform instance;

    public static void set(ClientPlatform platform) {
        if (instance != null) throw new IllegalStateException("ClientPlatform already set");
        instance = platform;
    }

    /**
     * Throws instead of returning null when called before a loader's client entry point has run.
     */
    public static ClientPlatform get() {
        if (instance == null)
            throw new IllegalStateException("ClientPlatform not set: the loader's client entry point has not run");
        return instance;
    }

    /**
     * Points a terrain particle at the sprite for the given block state and
     * position.
     */
    public abstract void updateTerrainSprite(class_727 particle, class_2680 state, class_2338 pos);

    /**
     * Creates a key mapping with the given name, input type, key code and
     * category.
     */
    public abstract class_304 keyMapping(String name, class_3675.class_307 type, int keyCode, String category);
}
