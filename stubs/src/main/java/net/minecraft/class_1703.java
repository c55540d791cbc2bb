// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): a menu's slots, shift-click moves and its type.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    private final class_3917<?> type;
    public final int field_7763;
    public final List<class_1735> field_7761 = new ArrayList<>();

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() {
        return type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** Shift-click: moves the stack out of the slot; returns what was moved, or empty when nothing moved. */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);

    /** Puts the stack into slots start..end-1 (merging first, then empty slots); true when anything moved. */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int k = 0; k < end - start && !stack.method_7960(); k++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - k : start + k);
                class_1799 there = slot.method_7677();
                if (pass == 0 && !there.method_7960() && class_1799.method_31577(there, stack)) {
                    int move = Math.min(stack.method_7947(), slot.method_7676(there) - there.method_7947());
                    if (move > 0) {
                        there.method_7933(move);
                        stack.method_7934(move);
                        slot.field_7871.method_5431();
                        moved = true;
                    }
                } else if (pass == 1 && there.method_7960() && slot.method_7680(stack)) {
                    int move = Math.min(stack.method_7947(), slot.method_7676(stack));
                    class_1799 put = stack.method_7972();
                    put.method_7939(move);
                    stack.method_7934(move);
                    slot.method_7673(put);
                    moved = true;
                }
            }
        }
        return moved;
    }
}
