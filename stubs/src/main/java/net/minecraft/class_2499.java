// Stand-in for Minecraft's NbtList (intermediary class_2499): a list tag whose elements share one type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();
    private byte type;

    @Override
    public byte method_10711() {
        return 9;
    }

    /** The element type (0 while empty). */
    public byte method_10601() {
        return type;
    }

    @Override
    public class_2520 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : items) copy.add(e.method_10707());
        return copy;
    }

    private void check(class_2520 e) {
        if (type != 0 && e.method_10711() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + type);
        type = e.method_10711();
    }

    @Override
    public void add(int index, class_2520 e) {
        check(e);
        items.add(index, e);
    }

    @Override
    public class_2520 set(int index, class_2520 e) {
        check(e);
        return items.set(index, e);
    }

    @Override
    public class_2520 remove(int index) {
        class_2520 e = items.remove(index);
        if (items.isEmpty()) type = 0;
        return e;
    }

    @Override
    public class_2520 get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** The compound at index, or an empty one if it is not a compound. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    /** The number at index as an int, or 0. */
    public int method_10600(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof class_2514 n ? n.value.intValue() : 0;
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
