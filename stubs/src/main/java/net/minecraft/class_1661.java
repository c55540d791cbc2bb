// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots (0-8 the hotbar), armour, off hand, selected slot.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public class class_1661 implements class_1263 {
    public final class_1657 field_7546;
    public final List<class_1799> field_7547 = empty(36);
    public final List<class_1799> field_7548 = empty(4);
    public final List<class_1799> field_7544 = empty(1);
    public int field_7545;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    private static List<class_1799> empty(int n) {
        class_1799[] a = new class_1799[n];
        Arrays.fill(a, class_1799.field_8037);
        return Arrays.asList(a);
    }

    public class_1799 method_7391() {
        return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037;
    }

    /** Merges the stack into matching slots, then the first empty main slot; the stack keeps what did not fit. */
    public boolean method_7394(class_1799 stack) {
        // Vanilla tries the selected hotbar slot and the off hand first; here merging runs only
        // over the main slots in order.
        if (stack.method_7960()) return false;
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            class_1799 s = field_7547.get(i);
            if (!s.method_7960() && class_1799.method_31577(s, stack)) {
                int move = Math.min(stack.method_7947(), s.method_7914() - s.method_7947());
                s.method_7933(move);
                stack.method_7934(move);
            }
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            if (field_7547.get(i).method_7960()) {
                class_1799 put = stack.method_7972();
                put.method_7939(Math.min(stack.method_7947(), stack.method_7914()));
                field_7547.set(i, put);
                stack.method_7934(put.method_7947());
            }
        }
        return stack.method_7960();
    }

    /** Runs each carried item's inventory tick. */
    public void method_7381() {
        for (int i = 0; i < method_5439(); i++) {
            class_1799 s = method_5438(i);
            // The slot passed is the combined index 0-40, where vanilla passes the index within
            // each list.
            if (!s.method_7960()) s.method_7909().method_7888(s, field_7546.method_37908(), field_7546, i, i == field_7545);
        }
    }

    private List<class_1799> list(int slot) {
        return slot < 36 ? field_7547 : slot < 40 ? field_7548 : field_7544;
    }

    private static int index(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public int method_5439() {
        return 41;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return list(slot).get(index(slot));
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        list(slot).set(index(slot), stack);
    }

    @Override
    public void method_5431() {
    }
}
