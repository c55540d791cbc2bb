// Stand-in for NeoForge's RegisterParticleProvidersEvent: posted on the mod bus of a client to
// collect the sprite-set particle providers of particle types.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_702;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    public final Map<class_2396<?>, class_702.class_4091<?>> providers = new HashMap<>();

    public <T extends class_2394> void registerSpriteSet(class_2396<T> type, class_702.class_4091<T> provider) {
        providers.put(type, provider);
    }
}
