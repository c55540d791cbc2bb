// Stand-in for Minecraft's FluidState (intermediary class_3610): the fluid in a block space (all fluids are sources here).
package net.minecraft;

public final class class_3610 {
    private final class_3611 fluid;

    class_3610(class_3611 fluid) {
        this.fluid = fluid;
    }

    public class_3611 method_15772() {
        return fluid;
    }

    public boolean method_15769() {
        return fluid == class_3612.field_15906;
    }

    /** Vanilla's fluid tags minecraft:water and minecraft:lava hold exactly those fluids. */
    public boolean method_15767(class_6862<class_3611> tag) {
        return !method_15769() && tag.comp_327().equals(class_2960.method_60656(fluid.name));
    }
}
