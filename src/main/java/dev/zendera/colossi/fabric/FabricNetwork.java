/*
 * Implements the platform Network on Fabric: the two send methods go straight to Fabric API's
 * server and client play networking, while register hands ModHooks a Registry whose callbacks
 * record each payload type with its codec and attach receivers. Each send relies on that
 * registration having recorded the payload's type.
 */
package dev.zendera.colossi.fabric;

import dev.zendera.colossi.events.ModHooks;
import dev.zendera.colossi.platform.Network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Fabric networking: the shared payloads ride Fabric API's play channels. */
public final class FabricNetwork implements Network {
    @Override
    public void sendToPlayer(class_3222 player, class_8710 payload) {
        // From the server to one player, for types registered through playToClient.
        ServerPlayNetworking.send(player, payload);
    }

    @Override
    public void sendToServer(class_8710 payload) {
        // From the client to the server, for types registered through playToServer.
        ClientPlayNetworking.send(payload);
    }

    /**
     * Registers every payload type in both directions and the server receivers. Client receivers
     * are registered only on a physical client, so a dedicated server never loads client classes.
     */
    static void register() {
        // Read once; the anonymous Registry captures it for every playToClient call.
        boolean client = FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
        ModHooks.registerPackets(new Network.Registry() {
            @Override
            public <T extends class_8710> void playToClient(class_8710.class_9154<T> type,
                    class_9139<? super class_9129, T> codec, Consumer<T> handler) {
                // The codec is registered on every side, including a dedicated server, which needs
                // it to encode what it sends.
                PayloadTypeRegistry.playS2C().register(type, codec);
                if (client) {
                    // The handler gets only the payload; the Fabric context is dropped.
                    ClientPlayNetworking.registerGlobalReceiver(type, (payload, context) -> handler.accept(payload));
                }
            }

            @Override
            public <T extends class_8710> void playToServer(class_8710.class_9154<T> type,
                    class_9139<? super class_9129, T> codec, BiConsumer<T, class_3222> handler) {
                PayloadTypeRegistry.playC2S().register(type, codec);
                // Registered on every side; the handler gets the payload together with the sending
                // player taken from the context.
                ServerPlayNetworking.registerGlobalReceiver(type,
                        (payload, context) -> handler.accept(payload, context.player()));
            }
        });
    }
}
