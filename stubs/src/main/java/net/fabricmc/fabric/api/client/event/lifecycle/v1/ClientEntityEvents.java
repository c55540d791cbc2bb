// Stand-in for Fabric API's ClientEntityEvents: fired by the client when an entity is added to or
// removed from its level.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_638;

public final class ClientEntityEvents {
    public static final Event<Load> ENTITY_LOAD =
            new Event<>(ls -> (entity, level) -> ls.forEach(l -> l.onLoad(entity, level)));
    public static final Event<Unload> ENTITY_UNLOAD =
            new Event<>(ls -> (entity, level) -> ls.forEach(l -> l.onUnload(entity, level)));

    private ClientEntityEvents() {
    }

    public interface Load {
        void onLoad(class_1297 entity, class_638 world);
    }

    public interface Unload {
        void onUnload(class_1297 entity, class_638 world);
    }
}
