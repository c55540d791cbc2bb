// Stand-in for Minecraft's NbtIntArray (intermediary class_2495): an int array tag.
package net.minecraft;

import java.util.Arrays;

/**
 * Unlike Minecraft's int array tag, which also acts as a list of int tags, this holds only the raw
 * array.
 */
public final class class_2495 implements class_2520 {
    final int[] value;

    public class_2495(int[] value) {
        this.value = value;
    }

    @Override
    public byte method_10711() {
        return 11;
    }

    @Override
    public class_2520 method_10707() {
        return new class_2495(value.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2495 a && Arrays.equals(a.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return "[I;" + Arrays.toString(value).replaceAll("[\\[\\] ]", "") + "]";
    }
}
