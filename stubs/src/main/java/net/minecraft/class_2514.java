// Stand-in for Minecraft's numeric NBT tags (AbstractNbtNumber, intermediary class_2514, and its
// byte/short/long/float/double kinds; int is class_2497): one immutable number with its NBT type id.
package net.minecraft;

public class class_2514 implements class_2520 {
    private final byte type;
    final Number value;

    class_2514(int type, Number value) {
        this.type = (byte) type;
        this.value = value;
    }

    @Override
    public byte method_10711() {
        return type;
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2514 n && n.type == type && n.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + type;
    }

    @Override
    public String toString() {
        return value + (type == 1 ? "b" : type == 2 ? "s" : type == 4 ? "L" : type == 5 ? "f" : type == 6 ? "d" : "");
    }
}
