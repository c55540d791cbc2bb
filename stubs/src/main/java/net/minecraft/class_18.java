// Stand-in for Minecraft's PersistentState (intermediary class_18): saved data kept per level by class_26; class_8645
// says how to create it empty or load it from NBT.
package net.minecraft;

import java.util.function.Supplier;

public abstract class class_18 {
    boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    public void method_80() {
        dirty = true;
    }

    /** Loads the saved data from NBT. */
    @FunctionalInterface
    public interface Loader<T> {
        T load(class_2487 nbt, class_7225.class_7874 registries);
    }

    public record class_8645<T extends class_18>(Supplier<T> constructor, Loader<T> deserializer, class_4284 type) {}
}
