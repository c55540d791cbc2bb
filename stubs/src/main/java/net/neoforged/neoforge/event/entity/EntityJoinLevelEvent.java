// Stand-in for NeoForge's EntityJoinLevelEvent: posted by the game when an entity is added to a level.
package net.neoforged.neoforge.event.entity;

import net.minecraft.class_1297;
import net.neoforged.bus.api.Event;

public class EntityJoinLevelEvent extends Event {
    private final class_1297 entity;

    public EntityJoinLevelEvent(class_1297 entity) {
        this.entity = entity;
    }

    public class_1297 getEntity() {
        return entity;
    }
}
