// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each play payload type, one registry
// per direction; a payload crosses between the sides of this process by being written with its
// codec and read back.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>();

    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Payload type registered twice: " + id);
    }

    /** What the receiving side reads: the payload written into a fresh buffer by its codec and decoded again. */
    public static class_8710 transfer(PayloadTypeRegistry<class_9129> direction, class_8710 payload) {
        class_9139<? super class_9129, ?> codec = direction.codecs.get(payload.method_56479());
        if (codec == null) throw new IllegalArgumentException("Payload type not registered: " + payload.method_56479());
        class_9129 buf = new class_9129(Unpooled.buffer());
        write(codec, buf, payload);
        class_8710 read = (class_8710) codec.decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.method_56479() + " left " + buf.readableBytes() + " bytes unread");
        return read;
    }

    @SuppressWarnings("unchecked")
    private static <T> void write(class_9139<? super class_9129, T> codec, class_9129 buf, class_8710 payload) {
        codec.encode(buf, (T) payload);
    }
}
