// Stand-in for Minecraft's MapColor (intermediary class_3620): the colour a block shows on maps.
package net.minecraft;

public final class class_3620 {
    static final class_3620 STONE = new class_3620(0x707070), DIRT = new class_3620(0x976D4D), GRASS = new class_3620(0x7FB238),
            WOOD = new class_3620(0x8F7748), SAND = new class_3620(0xF7E9A3), PLANT = new class_3620(0x007C00),
            WATER = new class_3620(0x4040FF), LAVA = new class_3620(0xFF0000), WOOL = new class_3620(0xFFFFFF),
            METAL = new class_3620(0xA7A7A7), NONE = new class_3620(0);

    public final int field_16011;

    public class_3620(int color) {
        this.field_16011 = color;
    }
}
