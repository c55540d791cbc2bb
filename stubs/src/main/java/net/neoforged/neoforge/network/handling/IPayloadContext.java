// Stand-in for NeoForge's IPayloadContext: what a payload handler learns of its connection.
package net.neoforged.neoforge.network.handling;

import net.minecraft.class_1657;

public interface IPayloadContext {
    /** The sending player on the server; the local player on the client. */
    class_1657 player();
}
