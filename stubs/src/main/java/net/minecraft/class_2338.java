// Stand-in for Minecraft's BlockPos (intermediary class_2338): immutable integer block position.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;

/**
 * Vanilla block positions extend an integer vector class and have a mutable subclass; here the
 * class stands alone and keeps its coordinates in final fields.
 */
public class class_2338 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    public static final Codec<class_2338> field_25064 = Codec.intRange(Integer.MIN_VALUE, Integer.MAX_VALUE).listOf()
            .comapFlatMap(l -> l.size() == 3 ? DataResult.success(new class_2338(l.get(0), l.get(1), l.get(2)))
                    : DataResult.error(() -> "a block position is [x, y, z]"),
                    p -> List.of(p.x, p.y, p.z));

    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338(class_3532.method_15357(x), class_3532.method_15357(y), class_3532.method_15357(z));
    }

    public static class_2338 method_49638(class_243 v) {
        return method_49637(v.field_1352, v.field_1351, v.field_1350);
    }

    // packing: x in the top 26 bits, z in the next 26, y in the low 12
    public static long method_10064(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static int method_10061(long l) {
        return (int) (l >> 38);
    }

    public static int method_10071(long l) {
        return (int) (l << 52 >> 52);
    }

    public static int method_10083(long l) {
        return (int) (l << 26 >> 38);
    }

    public static class_2338 method_10092(long l) {
        return new class_2338(method_10061(l), method_10071(l), method_10083(l));
    }

    public long method_10063() {
        return method_10064(x, y, z);
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public class_2338 method_10062() {
        return this;
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(x + dx, y + dy, z + dz);
    }

    public class_2338 method_10081(class_2338 o) {
        return method_10069(o.x, o.y, o.z);
    }

    public class_2338 method_10059(class_2338 o) {
        return method_10069(-o.x, -o.y, -o.z);
    }

    public class_2338 method_10093(class_2350 d) {
        return method_10069(d.method_10148(), d.method_10164(), d.method_10165());
    }

    public class_2338 method_10084() {
        return method_10069(0, 1, 0);
    }

    public class_2338 method_10086(int n) {
        return method_10069(0, n, 0);
    }

    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    public class_2338 method_10067() {
        return method_10069(-1, 0, 0);
    }

    public class_2338 method_10078() {
        return method_10069(1, 0, 0);
    }

    public double method_10262(class_2338 o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public String method_23854() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
