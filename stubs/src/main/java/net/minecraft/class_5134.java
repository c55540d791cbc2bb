// Stand-in for Minecraft's EntityAttributes (intermediary class_5134): the attributes the dolphin defaults set.
package net.minecraft;

public final class class_5134 {
    public static final class_1320 field_23716 = new class_1320("generic.max_health", 20.0);
    public static final class_1320 field_23719 = new class_1320("generic.movement_speed", 0.7);

    private class_5134() {
    }
}
