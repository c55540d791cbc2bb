/*
 * Fabric version of the client platform services: terrain sprite updates do nothing, and key
 * mappings are built directly from the supplied arguments.
 */
package dev.zendera.colossi.fabric.client;

import dev.zendera.colossi.client.ClientPlatform;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_727;

/** Fabric implementation of the client platform services. */
final class FabricClientPlatform extends ClientPlatform {

    @Override
    public void updateTerrainSprite(class_727 particle, class_2680 state, class_2338 pos) {
        // Nothing to update on Fabric.
    }

    @Override
    public class_304 keyMapping(String name, class_3675.class_307 type, int keyCode, String category) {
        // The four arguments go straight to the constructor, with no registration at this point.
        return new class_304(name, type, keyCode, category);
    }
}
