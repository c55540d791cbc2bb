// Stand-in for Fabric API's WorldRenderEvents: fired by the client renderer after it draws the
// entities and after the translucent blocks of a frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<AfterEntities> AFTER_ENTITIES =
            new Event<>(ls -> ctx -> ls.forEach(l -> l.afterEntities(ctx)));
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT =
            new Event<>(ls -> ctx -> ls.forEach(l -> l.afterTranslucent(ctx)));

    private WorldRenderEvents() {
    }

    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }
}
