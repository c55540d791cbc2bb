// Stand-in for Minecraft's NbtLongArray (intermediary class_2501): a long array tag.
package net.minecraft;

import java.util.Arrays;

/**
 * Unlike Minecraft's long array tag, which also acts as a list of long tags, this holds only the
 * raw array.
 */
public final class class_2501 implements class_2520 {
    final long[] value;

    public class_2501(long[] value) {
        this.value = value;
    }

    @Override
    public byte method_10711() {
        return 12;
    }

    @Override
    public class_2520 method_10707() {
        return new class_2501(value.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2501 a && Arrays.equals(a.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return "[L;" + Arrays.toString(value).replaceAll("[\\[\\] ]", "").replace(",", "L,") + (value.length > 0 ? "L]" : "]");
    }
}
