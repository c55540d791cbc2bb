// Stand-in for Minecraft's LootContextParameters (intermediary class_181): the parameters the mod passes.
package net.minecraft;

public final class class_181 {
    public static final class_169<class_1297> field_1226 = new class_169<>("this_entity");
    public static final class_169<class_243> field_24424 = new class_169<>("origin");
    public static final class_169<class_1282> field_1231 = new class_169<>("damage_source");

    private class_181() {
    }
}
