// Stand-in for Minecraft's NbtHelper (intermediary class_2512): UUIDs as int arrays, block states as
// {Name, Properties} compounds.
package net.minecraft;

import java.util.Map;
import java.util.UUID;

public final class class_2512 {
    private class_2512() {}

    public static class_2495 method_25929(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new class_2495(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public static UUID method_25930(class_2520 tag) {
        if (!(tag instanceof class_2495 a) || a.value.length != 4)
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tag);
        int[] v = a.value;
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public static class_2487 method_10686(class_2680 state) {
        class_2487 tag = new class_2487();
        tag.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
        Map<class_2769<?>, Comparable<?>> entries = state.method_11656();
        if (!entries.isEmpty()) {
            class_2487 props = new class_2487();
            entries.forEach((p, v) -> props.method_10582(p.method_11899(), name(p, v)));
            tag.method_10566("Properties", props);
        }
        return tag;
    }

    /** The state named by the tag; air for an unknown block, the default value for an unknown property value. */
    public static class_2680 method_10681(class_7225<class_2248> blocks, class_2487 tag) {
        if (!tag.method_10573("Name", 8)) return class_2246.field_10124.method_9564();
        class_2960 id = class_2960.method_12829(tag.method_10558("Name"));
        class_2248 block = id == null ? null : blocks.method_17966(id).orElse(null);
        if (block == null) return class_2246.field_10124.method_9564();
        class_2680 state = block.method_9564();
        class_2487 props = tag.method_10562("Properties");
        for (String key : props.method_10541()) {
            class_2769<?> p = block.method_9595().method_11663(key);
            if (p != null) state = with(state, p, props.method_10558(key));
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(class_2769<T> p, Comparable<?> v) {
        return p.method_11901((T) v);
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> p, String value) {
        // A value that does not parse leaves the state unchanged without a word, where Minecraft
        // also keeps the state but logs a warning.
        return p.method_11900(value).map(v -> state.method_11657(p, v)).orElse(state);
    }
}
