// Stand-in for Minecraft's NbtComponent (intermediary class_9279): the custom-data component, an immutable compound.
package net.minecraft;

import java.util.function.Consumer;

public final class class_9279 {
    public static final class_9279 field_49302 = new class_9279(new class_2487());

    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    /** Edits a copy of the stack's custom data and stores it back (an empty result removes the component). */
    public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> edit) {
        class_2487 tag = stack.method_57825(type, field_49302).method_57461();
        edit.accept(tag);
        if (tag.method_10541().isEmpty()) stack.method_57381(type);
        else stack.method_57379(type, new class_9279(tag));
    }

    /** A copy of the stored compound. */
    public class_2487 method_57461() {
        return (class_2487) nbt.method_10707();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9279 c && c.nbt.equals(nbt);
    }

    @Override
    public int hashCode() {
        return nbt.hashCode();
    }
}
