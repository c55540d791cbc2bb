// Stand-in for NeoForge's PacketDistributor: sends payloads between the server and the client side
// of this process; the client plays as the server player the host connects (connect).
package net.neoforged.neoforge.network;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static class_3222 connection;

    private PacketDistributor() {
    }

    /** Host: the server player this client plays as; null disconnects. */
    public static void connect(class_3222 player) {
        connection = player;
    }

    /** Only the client playing as this player receives; other players have no client here. */
    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        if (connection == null || player != connection) return;
        PayloadRegistrar.deliver(true, payload, () -> class_310.method_1551().field_1724);
    }

    public static void sendToServer(class_8710 payload) {
        if (connection == null) throw new IllegalStateException("Cannot send " + payload.method_56479() + ": not connected to a server");
        class_3222 player = connection;
        PayloadRegistrar.deliver(false, payload, () -> player);
    }
}
