// Stand-in for NeoForge's EntityLeaveLevelEvent: posted by the game when an entity is removed from a level.
package net.neoforged.neoforge.event.entity;

import net.minecraft.class_1297;
import net.neoforged.bus.api.Event;

public class EntityLeaveLevelEvent extends Event {
    private final class_1297 entity;

    public EntityLeaveLevelEvent(class_1297 entity) {
        this.entity = entity;
    }

    public class_1297 getEntity() {
        return entity;
    }
}
