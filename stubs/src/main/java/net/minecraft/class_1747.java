// Stand-in for Minecraft's BlockItem (intermediary class_1747): places its block where it is used; the place event
// fires before the block is set.
package net.minecraft;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        return method_7712(new class_1750(context));
    }

    public class_1269 method_7712(class_1750 context) {
        if (!context.method_7716()) return class_1269.field_5814;
        class_2680 state = block.method_9605(context);
        if (state == null || !method_7709(context, state)) return class_1269.field_5814;
        class_1937 world = context.method_8045();
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(world, context.method_8037(), context.method_8036())).isCanceled()) {
            return class_1269.field_5814;
        }
        if (!world.method_8652(context.method_8037(), state, 11)) return class_1269.field_5814;
        class_1657 player = context.method_8036();
        if (player == null || !player.method_31549().field_7477) context.method_8041().method_7934(1);
        return class_1269.method_29236(world.field_9236);
    }

    /** The placement check (the point where placement guards hook in). */
    protected boolean method_7709(class_1750 context, class_2680 state) {
        return state.method_26184(context.method_8045(), context.method_8037());
    }
}
