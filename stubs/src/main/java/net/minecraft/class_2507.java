// Stand-in for Minecraft's NbtIo (intermediary class_2507): the binary NBT format, gzip-compressed as in
// .nbt files (structure templates). Byte arrays (type 7) are not supported.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private class_2507() {}

    /** Reads a gzip-compressed root compound. */
    public static class_2487 method_10629(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        if (data.readByte() != 10) throw new IOException("Root tag must be a compound");
        data.readUTF();
        // The input stream is left open here; Minecraft's reader closes the stream it is given
        // when done.
        return (class_2487) read(data, 10, 0);
    }

    /** Writes a root compound gzip-compressed (named ""). */
    public static void method_10634(class_2487 tag, OutputStream out) throws IOException {
        GZIPOutputStream gz = new GZIPOutputStream(out);
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(gz));
        data.writeByte(10);
        data.writeUTF("");
        write(data, tag);
        data.flush();
        // finish ends the gzip data but leaves out open, so the caller must close it; Minecraft's
        // writer closes the stream itself.
        gz.finish();
    }

    private static class_2520 read(DataInput in, int type, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT nested too deeply");
        switch (type) {
            case 1: return new class_2514(1, in.readByte());
            case 2: return new class_2514(2, in.readShort());
            case 3: return class_2497.method_23247(in.readInt());
            case 4: return new class_2514(4, in.readLong());
            case 5: return new class_2514(5, in.readFloat());
            case 6: return new class_2514(6, in.readDouble());
            case 8: return new class_2519(in.readUTF());
            case 9: {
                int elem = in.readByte(), n = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < n; i++) list.add(read(in, elem, depth + 1));
                return list;
            }
            case 10: {
                class_2487 c = new class_2487();
                for (int t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    c.entries.put(key, read(in, t, depth + 1));
                }
                return c;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new class_2495(a);
            }
            case 12: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new class_2501(a);
            }
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }

    private static void write(DataOutput out, class_2520 tag) throws IOException {
        if (tag instanceof class_2514 n) {
            switch (n.method_10711()) {
                case 1 -> out.writeByte(n.value.byteValue());
                case 2 -> out.writeShort(n.value.shortValue());
                case 3 -> out.writeInt(n.value.intValue());
                case 4 -> out.writeLong(n.value.longValue());
                case 5 -> out.writeFloat(n.value.floatValue());
                default -> out.writeDouble(n.value.doubleValue());
            }
        } else if (tag instanceof class_2519 s) {
            out.writeUTF(s.value());
        } else if (tag instanceof class_2499 l) {
            out.writeByte(l.method_10601());
            out.writeInt(l.size());
            for (class_2520 e : l) write(out, e);
        } else if (tag instanceof class_2487 c) {
            for (var e : c.entries.entrySet()) {
                out.writeByte(e.getValue().method_10711());
                out.writeUTF(e.getKey());
                write(out, e.getValue());
            }
            out.writeByte(0);
        } else if (tag instanceof class_2495 a) {
            out.writeInt(a.value.length);
            for (int v : a.value) out.writeInt(v);
        } else if (tag instanceof class_2501 a) {
            out.writeInt(a.value.length);
            for (long v : a.value) out.writeLong(v);
        } else {
            throw new IOException("Unsupported NBT tag " + tag);
        }
    }
}
