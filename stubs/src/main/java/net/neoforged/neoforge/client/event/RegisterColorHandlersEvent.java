// Stand-in for NeoForge's RegisterColorHandlersEvent: Item is posted on the mod bus of a client to
// collect the tint providers of items.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1935;
import net.minecraft.class_326;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class Item extends RegisterColorHandlersEvent {
        public final Map<class_1935, class_326> colors = new HashMap<>();

        public void register(class_326 color, class_1935... items) {
            for (class_1935 item : items) colors.put(item, color);
        }
    }
}
