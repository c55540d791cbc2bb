/*
 * Plugs NeoForge implementations into the common ClientPlatform. install registers a single
 * instance, whose overrides pass terrain sprite updates straight to the particle and build key
 * mappings bound to the in-game conflict context.
 */
package dev.zendera.colossi.neoforge.client;

import dev.zendera.colossi.client.ClientPlatform;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_727;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * NeoForge backend of the common client platform: terrain particle sprite updates and
 * in-game key mappings.
 */
public final class NeoForgeClientPlatform extends ClientPlatform {

    public static void install() {
        set(new NeoForgeClientPlatform());
    }

    @Override
    public void updateTerrainSprite(class_727 particle, class_2680 state, class_2338 pos) {
        particle.updateSprite(state, pos);
    }

    @Override
    public class_304 keyMapping(String description, class_3675.class_307 inputType, int key, String category) {
        // IN_GAME limits conflicts to other mappings that are also active in game.
        return new class_304(description, KeyConflictContext.IN_GAME, inputType, key, category);
    }
}
