// Stand-in for Minecraft's ScreenHandlerType (intermediary class_3917): the registered factory of a menu.
package net.minecraft;

public class class_3917<T extends class_1703> {
    private final class_3918<T> factory;

    public class_3917(class_3918<T> factory, class_7701 features) {
        this.factory = factory;
    }

    /** The client side of the menu, made from the sync id and the player's inventory. */
    public T method_17359(int syncId, class_1661 inventory) {
        return factory.create(syncId, inventory);
    }

    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 inventory);
    }
}
