package dev.zendera.colossi.client;

import dev.zendera.colossi.entity.HelmSeat;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/**
 * Client renderer for {@link HelmSeat}: draws nothing (the seat is invisible), but gives it a
 * valid texture path.
 */
public class HelmSeatRenderer extends class_897<HelmSeat> {
    public HelmSeatRenderer(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public void method_3936(HelmSeat entity, float yaw, float partialTick, class_4587 pose, class_4597 buffers, int light) {
        // Deliberately empty: the seat is invisible.
    }

    @Override
    public class_2960 method_3931(HelmSeat entity) {
        // Nothing is drawn, but a texture path is still returned; any existing path serves.
        return class_2960.method_60656("textures/misc/white.png");
    }
}
