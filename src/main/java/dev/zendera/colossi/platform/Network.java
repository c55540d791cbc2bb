package dev.zendera.colossi.platform;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Loader-specific networking. The payloads, codecs and handlers live in common code; only the channel that carries
 * them is loader-owned.
 */
public interface Network {

    /** Send to one client. */
    void sendToPlayer(class_3222 player, class_8710 payload);

    /** Send to the server. */
    void sendToServer(class_8710 payload);

    /** Payload registration. */
    interface Registry {
        <T extends class_8710> void playToClient(
                class_8710.class_9154<T> type,
                class_9139<? super class_9129, T> codec,
                Consumer<T> handler);

        <T extends class_8710> void playToServer(
                class_8710.class_9154<T> type,
                class_9139<? super class_9129, T> codec,
                BiConsumer<T, class_3222> handler);
    }
}
