// Stand-in for NeoForge's PlayerInteractEvent: posted by the game when a player right-clicks a
// block, before the block or the held item acts; cancelling stops both.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3965;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final class_1268 hand;

    protected PlayerInteractEvent(class_1657 player, class_1268 hand) {
        super(player);
        this.hand = hand;
    }

    public class_1937 getLevel() {
        return getEntity().method_37908();
    }

    public class_1799 getItemStack() {
        return getEntity().method_5998(hand);
    }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private final class_3965 hit;

        public RightClickBlock(class_1657 player, class_1268 hand, class_3965 hit) {
            super(player, hand);
            this.hit = hit;
        }

        public class_2338 getPos() {
            return hit.method_17777();
        }

        public class_2350 getFace() {
            return hit.method_17780();
        }
    }
}
