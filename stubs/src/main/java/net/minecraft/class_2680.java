// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with one value per property; every
// combination exists once (built by the block's state manager), so states compare by identity.
package net.minecraft;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;
    private final Map<class_2769<?>, Map<Comparable<?>, class_2680>> with = new HashMap<>();

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(values);
    }

    void link(Map<Map<class_2769<?>, Comparable<?>>, class_2680> all) {
        for (class_2769<?> p : values.keySet()) {
            Map<Comparable<?>, class_2680> row = new HashMap<>();
            for (Comparable<?> v : p.method_11898()) {
                Map<class_2769<?>, Comparable<?>> key = new LinkedHashMap<>(values);
                key.put(p, v);
                row.put(v, all.get(key));
            }
            with.put(p, row);
        }
    }

    public class_2248 method_26204() {
        return block;
    }

    public Map<class_2769<?>, Comparable<?>> method_11656() {
        return values;
    }

    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.method_11898().get(property.method_11898().indexOf(v));
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Map<Comparable<?>, class_2680> row = with.get(property);
        if (row == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        class_2680 s = row.get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        return s;
    }

    public boolean method_26215() {
        return block.settings.air;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return class_7923.field_41175.isIn(tag, block);
    }

    public class_3610 method_26227() {
        // The fluid comes from the block's settings and ignores the state, where in Minecraft a
        // waterlogged state reports water.
        return block.settings.fluid.method_15785();
    }

    public boolean method_31709() {
        return block instanceof class_2343;
    }

    /** Replaceable: air, fluids and blocks made replaceable (grass, plants). */
    public boolean method_45474() {
        return block.settings.replaceable;
    }

    /** Solid: has collision and is not air or fluid. */
    public boolean method_51366() {
        return !block.settings.air && block.settings.collides && block.settings.fluid.method_15785().method_15769();
    }

    public boolean method_26234(class_1922 world, class_2338 pos) {
        return block.settings.collides && block.method_9530(this, world, pos, class_3726.method_16194()).isFullCube();
    }

    /** Plants need a solid block under them; everything else can stand anywhere. */
    public boolean method_26184(class_1922 world, class_2338 pos) {
        // Only class_2261 blocks are checked here, and any solid block below is enough for them,
        // where Minecraft asks each block and plants there need suitable soil.
        return !(block instanceof class_2261) || world.method_8320(pos.method_10074()).method_51366();
    }

    public class_2680 method_26186(class_2470 rotation) {
        return block.method_9598(this, rotation);
    }

    public class_3620 method_26205(class_1922 world, class_2338 pos) {
        // There is one colour per block here, where in Minecraft the colour can depend on the
        // state, as with logs by axis.
        return block.settings.mapColor;
    }

    public class_2498 method_26231() {
        return block.settings.sounds;
    }

    class_265 shape(class_1922 world, class_2338 pos) {
        return block.method_9530(this, world, pos, class_3726.method_16194());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(class_2769 p, Comparable v) {
        return p.method_11901(v);
    }

    @Override
    public String toString() {
        // Prints the bare id, where Minecraft prints Block{id} before the brackets.
        StringBuilder b = new StringBuilder(String.valueOf(class_7923.field_41175.method_10221(block)));
        if (!values.isEmpty()) {
            b.append('[');
            values.forEach((p, v) -> b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append(p.method_11899()).append('=').append(valueName(p, v)));
            b.append(']');
        }
        return b.toString();
    }
}
