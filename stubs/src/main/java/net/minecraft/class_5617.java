// Stand-in for Minecraft's EntityRendererFactory (intermediary class_5617): makes the renderer of an entity type.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /** What a renderer is made with (EntityRendererFactory.Context). */
    class class_5618 {
    }
}
