// Stand-in for Minecraft's Fluid (intermediary class_3611): a kind of fluid with its (source) fluid state.
package net.minecraft;

public final class class_3611 {
    final String name;
    private final class_3610 state = new class_3610(this);

    class_3611(String name) {
        this.name = name;
    }

    public class_3610 method_15785() {
        return state;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
