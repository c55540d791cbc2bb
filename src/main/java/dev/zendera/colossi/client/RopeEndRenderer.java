/*
 * Registers a renderer for rope-end entities that emits no geometry, so the entity stays
 * invisible. It still answers the texture query with a fixed white texture identifier.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.entity.RopeEnd;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

public class RopeEndRenderer extends class_897<RopeEnd> {
    public RopeEndRenderer(class_5617.class_5618 context) { super(context); }

    /**
     * The rope visuals are drawn elsewhere, not from this entity.
     */
    @Override
    public void method_3936(RopeEnd entity, float yaw, float partialTick,
                            class_4587 poseStack, class_4597 buffer, int light) {
        // intentionally draws nothing
    }

    @Override
    public class_2960 method_3931(RopeEnd entity) {
        return class_2960.method_60656("textures/misc/white.png");
    }
}
