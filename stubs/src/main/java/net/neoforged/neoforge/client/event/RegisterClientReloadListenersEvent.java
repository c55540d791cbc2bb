// Stand-in for NeoForge's RegisterClientReloadListenersEvent: posted on the mod bus of a client to
// collect the listeners that run when client resources (re)load.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3302;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    public final List<class_3302> listeners = new ArrayList<>();

    public void registerReloadListener(class_3302 listener) {
        listeners.add(listener);
    }
}
