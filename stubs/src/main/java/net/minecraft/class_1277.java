// Stand-in for Minecraft's SimpleInventory (intermediary class_1277): a fixed number of slots with change listeners.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class class_1277 implements class_1263 {
    private final class_1799[] stacks;
    private final List<class_1265> listeners = new ArrayList<>();

    public class_1277(int size) {
        stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
    }

    public void method_5489(class_1265 listener) {
        listeners.add(listener);
    }

    @Override
    public int method_5439() {
        return stacks.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        // An out-of-range slot throws here, where Minecraft's SimpleInventory returns the empty
        // stack.
        return stacks[slot];
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
        method_5431();
    }

    @Override
    public void method_5431() {
        for (class_1265 l : listeners) l.method_5453(this);
    }

    public void method_5448() {
        Arrays.fill(stacks, class_1799.field_8037);
        method_5431();
    }

    /** Merges the stack into matching stacks, then empty slots; returns what did not fit. */
    public class_1799 method_5491(class_1799 stack) {
        class_1799 rest = stack.method_7972();
        for (int i = 0; i < stacks.length && !rest.method_7960(); i++) {
            class_1799 s = stacks[i];
            if (!s.method_7960() && class_1799.method_31577(s, rest)) {
                int move = Math.min(rest.method_7947(), s.method_7914() - s.method_7947());
                if (move > 0) {
                    s.method_7933(move);
                    rest.method_7934(move);
                }
            }
        }
        for (int i = 0; i < stacks.length && !rest.method_7960(); i++) {
            if (stacks[i].method_7960()) {
                stacks[i] = rest.method_7972();
                stacks[i].method_7939(Math.min(rest.method_7947(), rest.method_7914()));
                rest.method_7934(stacks[i].method_7947());
            }
        }
        method_5431();
        return rest.method_7960() ? class_1799.field_8037 : rest;
    }
}
