// Stand-in for Minecraft's StatusEffects (intermediary class_1294): the effects the mod applies (no physics: they are only kept and timed).
package net.minecraft;

public final class class_1294 {
    public static final class_1291 field_5906 = new class_1291("slow_falling");
    public static final class_1291 field_5902 = new class_1291("levitation");

    private class_1294() {
    }
}
