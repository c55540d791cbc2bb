// Stand-in for Minecraft's SynchronousResourceReloader (intermediary class_4013): a reload listener run with the resource manager.
package net.minecraft;

@FunctionalInterface
public interface class_4013 extends class_3302 {
    void method_14491(class_3300 manager);
}
