/*
 * Holds a colossus's stomach contents and the ticks left until digestion ends, and converts both
 * to and from an NBT compound under the keys "Left" and "Items". Save writes the timer and the
 * non-empty stacks, and load rebuilds them.
 */
package dev.zendera.colossi.eat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;

/**
 * A colossus's stomach: the items it holds and how many ticks remain until
 * digestion finishes. Saved to and loaded from NBT.
 */
public final class Digestion {
    public final List<class_1799> items;
    public int ticksLeft;

    public Digestion(List<class_1799> items, int ticksLeft) {
        // The given list is stored as is, not copied, so the caller and this object share it.
        this.items = items;
        this.ticksLeft = ticksLeft;
    }

    public class_2487 save(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        tag.method_10569("Left", ticksLeft);
        class_2499 list = new class_2499();
        for (class_1799 stack : items) {
            // Empty stacks are skipped, so they are gone after a reload.
            if (!stack.method_7960())
                list.add(stack.method_57358(registries));
        }
        tag.method_10566("Items", list);
        return tag;
    }

    public static Digestion load(class_2487 tag, class_7225.class_7874 registries) {
        List<class_1799> items = new ArrayList<>();
        // Reads the entries as compound tags, NBT type 10.
        class_2499 list = tag.method_10554("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            // A stack that fails to decode is dropped instead of failing the whole load.
            class_1799.method_57360(registries, list.method_10602(i)).ifPresent(items::add);
        }
        return new Digestion(items, tag.method_10550("Left"));
    }
}
