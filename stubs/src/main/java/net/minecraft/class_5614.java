// Stand-in for Minecraft's BlockEntityRendererFactory (intermediary class_5614): makes the renderer of a block entity type.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 context);

    /** What a renderer is made with (BlockEntityRendererFactory.Context). */
    class class_5615 {
    }
}
