// Stand-in for NeoForge's EntityAttributeCreationEvent: posted on the mod bus to collect the default
// attributes of entity types, read by the game after posting.
package net.neoforged.neoforge.event.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    public final Map<class_1299<? extends class_1309>, class_5132> attributes = new HashMap<>();

    public void put(class_1299<? extends class_1309> type, class_5132 supplier) {
        if (attributes.putIfAbsent(type, supplier) != null) throw new IllegalStateException("Duplicate attributes for " + type);
    }
}
