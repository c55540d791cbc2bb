// Stand-in for Minecraft's Window (intermediary class_1041): a window handle and the scaled GUI size (854x480 at GUI scale 2).
package net.minecraft;

public class class_1041 {
    public int scaledWidth = 427, scaledHeight = 240;

    public long method_4490() {
        return 1L;
    }
}
