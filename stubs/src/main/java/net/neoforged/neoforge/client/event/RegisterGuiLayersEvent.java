// Stand-in for NeoForge's RegisterGuiLayersEvent: posted on the mod bus of a client to collect the
// HUD layers, in drawing order (those registered above all are drawn last).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_9080;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    public final Map<class_2960, class_9080.class_9081> aboveAll = new LinkedHashMap<>();

    public void registerAboveAll(class_2960 id, class_9080.class_9081 layer) {
        if (aboveAll.putIfAbsent(id, layer) != null) throw new IllegalArgumentException("GUI layer registered twice: " + id);
    }
}
