/*
 * Answers the shared Platform services for Fabric: FabricLoader gives the name check, mod presence
 * and side, Fabric's item-group builder starts creative tabs, and one network object and one
 * chunk-ticket object are created with the platform.
 */
package dev.zendera.colossi.fabric;

import dev.zendera.colossi.platform.ChunkTickets;
import dev.zendera.colossi.platform.Network;
import dev.zendera.colossi.platform.Platform;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1761;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Fabric implementation of the platform services. */
public final class FabricPlatform extends Platform {
    /**
     * Created once per platform instance, so every caller of network() and chunkTickets() shares
     * these objects.
     */
    private final Network network = new FabricNetwork();
    private final ChunkTickets chunkTickets = new FabricChunkTickets();

    @Override
    public String name() {
        return "fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isClient() {
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
    }

    @Override
    public class_1761.class_7913 tabBuilder() {
        return FabricItemGroup.builder();
    }

    @Override
    public Network network() {
        return network;
    }

    @Override
    public ChunkTickets chunkTickets() {
        return chunkTickets;
    }

    @Override
    public boolean canBreak(class_3218 level, class_2338 pos, class_2680 state, class_3222 player) {
        // ask every registered Fabric break handler, as for a player breaking the block
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(
                level, player, pos, state, level.method_8321(pos));
    }
}
