// Stand-in for NeoForge's RegisterTicketControllersEvent: posted on the mod bus; controllers
// registered here may force chunks.
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterTicketControllersEvent extends Event implements IModBusEvent {
    public void register(TicketController controller) {
        if (controller.registered) throw new IllegalStateException("Ticket controller registered twice");
        controller.registered = true;
    }
}
