// Stand-in for Minecraft's RegistryByteBuf (intermediary class_9129): the packet buffer payloads travel in (no registries needed here).
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf buf) {
        super(buf);
    }
}
