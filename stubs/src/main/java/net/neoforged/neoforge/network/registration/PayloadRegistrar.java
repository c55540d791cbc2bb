// Stand-in for NeoForge's PayloadRegistrar: registers play payloads with their codec and handler,
// one table per direction. A payload crosses between the sides of this process by being written
// with its codec and read back (PacketDistributor). Both sides share one protocol version here.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {
    private static final Map<class_8710.class_9154<?>, Channel<?>> TO_CLIENT = new HashMap<>();
    private static final Map<class_8710.class_9154<?>, Channel<?>> TO_SERVER = new HashMap<>();

    public PayloadRegistrar(String version) {
    }

    public <T extends class_8710> PayloadRegistrar playToClient(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        add(TO_CLIENT, type, new Channel<>(codec, handler));
        return this;
    }

    public <T extends class_8710> PayloadRegistrar playToServer(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        add(TO_SERVER, type, new Channel<>(codec, handler));
        return this;
    }

    private static void add(Map<class_8710.class_9154<?>, Channel<?>> table, class_8710.class_9154<?> type, Channel<?> channel) {
        if (table.putIfAbsent(type, channel) != null) throw new IllegalArgumentException("Payload type registered twice: " + type);
    }

    /** Writes the payload with its codec, reads it back as the receiving side does, and handles the copy. */
    public static void deliver(boolean toClient, class_8710 payload, IPayloadContext context) {
        Channel<?> channel = (toClient ? TO_CLIENT : TO_SERVER).get(payload.method_56479());
        if (channel == null) throw new IllegalArgumentException("Payload type not registered: " + payload.method_56479());
        channel.deliver(payload, context);
    }

    private record Channel<T extends class_8710>(class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(class_8710 payload, IPayloadContext context) {
            class_9129 buf = new class_9129(Unpooled.buffer());
            codec.encode(buf, (T) payload);
            T read = codec.decode(buf);
            if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.method_56479() + " left " + buf.readableBytes() + " bytes unread");
            handler.handle(read, context);
        }
    }
}
