// Stand-in for Minecraft's BlockEntityProvider (intermediary class_2343): a block that has a block entity and may tick it.
package net.minecraft;

public interface class_2343 {
    class_2586 method_10123(class_2338 pos, class_2680 state);

    /** The ticker the level runs every server tick for this block's entity, or null. */
    default <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return null;
    }
}
