// Stand-in for NeoForge's EntityTickEvent: posted by the game before each entity's tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.class_1297;
import net.neoforged.bus.api.Event;

public abstract class EntityTickEvent extends Event {
    private final class_1297 entity;

    protected EntityTickEvent(class_1297 entity) {
        this.entity = entity;
    }

    public class_1297 getEntity() {
        return entity;
    }

    public static class Pre extends EntityTickEvent {
        public Pre(class_1297 entity) {
            super(entity);
        }
    }
}
