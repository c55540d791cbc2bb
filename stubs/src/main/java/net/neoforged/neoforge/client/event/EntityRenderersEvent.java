// Stand-in for NeoForge's EntityRenderersEvent: RegisterRenderers is posted on the mod bus of a
// client; block entity renderers go to the game's table, entity renderer providers are collected
// here for the client to build its renderers from.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_5617;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        public final Map<class_1299<?>, class_5617<?>> entityRenderers = new HashMap<>();

        public <T extends class_1297> void registerEntityRenderer(class_1299<? extends T> type, class_5617<T> provider) {
            entityRenderers.put(type, provider);
        }

        public <T extends class_2586> void registerBlockEntityRenderer(class_2591<? extends T> type, class_5614<T> provider) {
            class_5616.method_32144(type, provider);
        }
    }
}
