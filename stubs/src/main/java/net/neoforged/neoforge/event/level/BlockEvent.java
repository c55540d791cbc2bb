// Stand-in for NeoForge's BlockEvent: posted by the game before a player breaks a block or an
// entity places one; cancelling stops it.
package net.neoforged.neoforge.event.level;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final class_1936 level;
    private final class_2338 pos;

    protected BlockEvent(class_1936 level, class_2338 pos) {
        this.level = level;
        this.pos = pos;
    }

    public class_1936 getLevel() {
        return level;
    }

    public class_2338 getPos() {
        return pos;
    }

    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final class_1657 player;

        /**
         * The state argument is dropped and there is no getState, unlike NeoForge, where every
         * BlockEvent carries the block state.
         */
        public BreakEvent(class_1936 level, class_2338 pos, class_2680 state, class_1657 player) {
            super(level, pos);
            this.player = player;
        }

        public class_1657 getPlayer() {
            return player;
        }
    }

    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final class_1297 entity;

        public EntityPlaceEvent(class_1936 level, class_2338 pos, class_1297 entity) {
            super(level, pos);
            this.entity = entity;
        }

        public class_1297 getEntity() {
            return entity;
        }
    }
}
