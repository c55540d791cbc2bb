// Stand-in for Minecraft's ServerPlayerInteractionManager (intermediary class_3225): what a server player does with
// its hands: use a stack on a block or in the air, break a block, interact with an entity. The loader events about
// these fire here, before the game acts.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class class_3225 {
    private final class_3222 player;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    /** Uses the stack on a block: the use-block events (either may refuse), the block's use (skipped when sneaking with a stack), then the item's use on the block. */
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        class_1269 fabric = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
        if (fabric != class_1269.field_5811) return fabric;
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit)).isCanceled()) return class_1269.field_5814;
        if (!player.method_5715() || stack.method_7960()) {
            class_2680 state = world.method_8320(hit.method_17777());
            class_1269 used = state.method_26204().method_55766(state, world, hit.method_17777(), player, hit);
            if (used != class_1269.field_5811) return used;
        }
        return stack.method_7960() ? class_1269.field_5811 : stack.method_7909().method_7884(new class_1838(player, hand, hit));
    }

    /** Uses the stack in the air; the stack the item hands back goes into the hand. */
    public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
        if (stack.method_7960()) return class_1269.field_5811;
        class_1271<class_1799> result = stack.method_7909().method_7836(world, player, hand);
        if (result.method_5466() != stack) {
            class_1661 inventory = player.method_31548();
            if (hand == class_1268.field_5808) inventory.method_5447(inventory.field_7545, result.method_5466());
            else inventory.field_7544.set(0, result.method_5466());
        }
        return result.method_5467();
    }

    /** Breaks the block at pos: the break events (either may refuse), then the block is removed. */
    public boolean method_14266(class_2338 pos) {
        class_3218 world = player.method_51469();
        class_2680 state = world.method_8320(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, world.method_8321(pos))) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, pos, state, player)).isCanceled()) return false;
        return world.method_8650(pos, false);
    }

    /** Interacts with an entity (the player's interact in the game): the entity's own interaction. */
    public class_1269 method_7287(class_1297 entity, class_1268 hand) {
        return entity.method_5688(player, hand);
    }
}
