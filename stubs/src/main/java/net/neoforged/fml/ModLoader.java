// Stand-in for FML's ModLoader: posts a mod-bus event to every loaded mod's bus (the host adds each bus as it
// constructs the mod).
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class ModLoader {
    private static final List<IEventBus> BUSES = new ArrayList<>();

    private ModLoader() {
    }

    public static void addBus(IEventBus bus) {
        BUSES.add(bus);
    }

    public static <T extends Event & IModBusEvent> void postEvent(T event) {
        for (IEventBus bus : BUSES) bus.post(event);
    }
}
