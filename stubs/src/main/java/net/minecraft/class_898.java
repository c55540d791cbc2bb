// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): one renderer per entity type (from class_5619), renders an entity at a camera-relative spot; the player render event fires after a player is drawn.
package net.minecraft;

import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import java.util.HashMap;
import java.util.Map;

public class class_898 {
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private final class_5617.class_5618 context = new class_5617.class_5618();

    /** The type's renderer; types without a factory get one that draws nothing. */
    @SuppressWarnings("unchecked")
    public <E extends class_1297> class_897<? super E> method_3953(E entity) {
        return (class_897<? super E>) renderers.computeIfAbsent(entity.method_5864(), type -> {
            class_5617<?> factory = class_5619.FACTORIES.get(type);
            return factory != null ? factory.create(context) : new class_897<class_1297>(context) {
                @Override
                public class_2960 method_3931(class_1297 e) {
                    return class_2960.method_60656("missingno");
                }
            };
        });
    }

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
                                                  class_4587 matrices, class_4597 vertices, int light) {
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        method_3953(entity).method_3936(entity, yaw, tickDelta, matrices, vertices, light);
        if (entity instanceof class_1657 player) NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, matrices, vertices, light));
        matrices.method_22909();
    }
}
