/*
 * Supplies a renderer for the seat entity that hands its context to the base renderer, leaves the
 * per-frame override empty and returns a fixed texture path, so the seat draws no geometry.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.entity.TentacleSeat;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/**
 * Intentionally invisible: the seat is only an interaction hitbox, so nothing is drawn.
 */
public class TentacleSeatRenderer extends class_897<TentacleSeat> {

    public TentacleSeatRenderer(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public void method_3936(TentacleSeat entity, float yaw, float partialTick, class_4587 pose, class_4597 buffers, int light) {}

    @Override
    public class_2960 method_3931(TentacleSeat entity) {
        // A texture identifier is still returned, though the empty override above never reads it.
        return class_2960.method_60656("textures/misc/white.png");
    }
}
