package dev.zendera.colossi.neoforge.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.zendera.colossi.client.ClientPlatform;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * NeoForge backend of the common client platform: terrain particle sprite updates and
 * in-game key mappings.
 */
public final class NeoForgeClientPlatform extends ClientPlatform {

    /**
     * Registers this backend as the platform instance that common client code calls into.
     */
    public static void install() {
        set(new NeoForgeClientPlatform());
    }

    @Override
    public void updateTerrainSprite(TerrainParticle particle, BlockState state, BlockPos pos) {
        particle.updateSprite(state, pos);
    }

    @Override
    public KeyMapping keyMapping(String description, InputConstants.Type inputType, int key, String category) {
        // IN_GAME limits the mapping to gameplay, so it stays inactive while a screen is open and
        // conflicts only with other in-game keys.
        return new KeyMapping(description, KeyConflictContext.IN_GAME, inputType, key, category);
    }
}
