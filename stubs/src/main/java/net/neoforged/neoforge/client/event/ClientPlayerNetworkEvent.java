// Stand-in for NeoForge's ClientPlayerNetworkEvent: LoggingIn is posted by the client once it has
// joined a server.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }
}
