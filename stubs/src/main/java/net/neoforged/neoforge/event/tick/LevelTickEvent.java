// Stand-in for NeoForge's LevelTickEvent: posted by the game around each level's tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.class_1937;
import net.neoforged.bus.api.Event;

public abstract class LevelTickEvent extends Event {
    private final class_1937 level;

    protected LevelTickEvent(class_1937 level) {
        this.level = level;
    }

    public class_1937 getLevel() {
        return level;
    }

    public static class Post extends LevelTickEvent {
        public Post(class_1937 level) {
            super(level);
        }
    }
}
