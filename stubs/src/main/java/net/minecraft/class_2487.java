// Stand-in for Minecraft's NbtCompound (intermediary class_2487): a string-keyed map of tags with typed
// getters that answer 0 / "" / empty for a missing or mistyped key, as the game does.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class class_2487 implements class_2520 {
    final Map<String, class_2520> entries = new LinkedHashMap<>();

    @Override
    public byte method_10711() {
        return 10;
    }

    @Override
    public class_2520 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    public class_2520 method_10566(String key, class_2520 value) {
        return entries.put(key, value);
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** Whether key holds a tag of the type (99: any number). */
    public boolean method_10573(String key, int type) {
        class_2520 e = entries.get(key);
        if (e == null) return false;
        int t = e.method_10711();
        return t == type || type == 99 && t >= 1 && t <= 6;
    }

    /** Merges other in: nested compounds merge, everything else is replaced by a copy. */
    public class_2487 method_10543(class_2487 other) {
        other.entries.forEach((k, v) -> {
            if (v instanceof class_2487 c && entries.get(k) instanceof class_2487 mine) mine.method_10543(c);
            else entries.put(k, v.method_10707());
        });
        return this;
    }

    private Number number(String key) {
        return entries.get(key) instanceof class_2514 n ? n.value : 0;
    }

    public void method_10567(String key, byte v) {
        entries.put(key, new class_2514(1, v));
    }

    public void method_10569(String key, int v) {
        entries.put(key, class_2497.method_23247(v));
    }

    public void method_10544(String key, long v) {
        entries.put(key, new class_2514(4, v));
    }

    public void method_10548(String key, float v) {
        entries.put(key, new class_2514(5, v));
    }

    public void method_10549(String key, double v) {
        entries.put(key, new class_2514(6, v));
    }

    public void method_10556(String key, boolean v) {
        method_10567(key, (byte) (v ? 1 : 0));
    }

    public void method_10582(String key, String v) {
        entries.put(key, new class_2519(v));
    }

    public void method_10539(String key, int[] v) {
        entries.put(key, new class_2495(v));
    }

    public void method_25927(String key, UUID id) {
        entries.put(key, class_2512.method_25929(id));
    }

    public byte method_10571(String key) {
        return number(key).byteValue();
    }

    public int method_10550(String key) {
        return number(key).intValue();
    }

    public long method_10537(String key) {
        return number(key).longValue();
    }

    public float method_10583(String key) {
        return number(key).floatValue();
    }

    public double method_10574(String key) {
        return number(key).doubleValue();
    }

    public boolean method_10577(String key) {
        return method_10571(key) != 0;
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.value() : "";
    }

    public int[] method_10561(String key) {
        return entries.get(key) instanceof class_2495 a ? a.value : new int[0];
    }

    public long[] method_10565(String key) {
        return entries.get(key) instanceof class_2501 a ? a.value : new long[0];
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** The list under key if its elements are of the type (or it is empty), else an empty list. */
    public class_2499 method_10554(String key, int type) {
        return entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.method_10601() == type) ? l : new class_2499();
    }

    public boolean method_25928(String key) {
        return entries.get(key) instanceof class_2495 a && a.value.length == 4;
    }

    public UUID method_25926(String key) {
        return class_2512.method_25930(entries.get(key));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && c.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        // Keys are written bare, never quoted; Minecraft's text form quotes a key that holds
        // characters outside a plain name.
        entries.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
