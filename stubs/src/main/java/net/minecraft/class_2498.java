// Stand-in for Minecraft's BlockSoundGroup (intermediary class_2498): the sounds of a kind of block (its step sound here).
package net.minecraft;

public final class class_2498 {
    static final class_2498 STONE = new class_2498("stone"), GRAVEL = new class_2498("gravel"), GRASS = new class_2498("grass"),
            WOOD = new class_2498("wood"), SAND = new class_2498("sand"), WOOL = new class_2498("wool"), METAL = new class_2498("metal"),
            GLASS = new class_2498("glass"), NONE = new class_2498("empty");

    private final class_3414 step;

    public class_2498(String name) {
        this.step = class_3414.method_47908(class_2960.method_60656("block." + name + ".step"));
    }

    public class_3414 method_10595() {
        return step;
    }
}
