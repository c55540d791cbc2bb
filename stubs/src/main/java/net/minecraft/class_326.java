// Stand-in for Minecraft's ItemColorProvider (intermediary class_326): the tint of an item stack per tint index.
package net.minecraft;

@FunctionalInterface
public interface class_326 {
    int method_1704(class_1799 stack, int tintIndex);
}
