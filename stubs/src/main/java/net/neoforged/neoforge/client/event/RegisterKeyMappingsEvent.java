// Stand-in for NeoForge's RegisterKeyMappingsEvent: posted on the mod bus of a client to collect
// the key mappings for the game's options.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public final List<class_304> keys = new ArrayList<>();

    public void register(class_304 key) {
        keys.add(key);
    }
}
