// Stand-in for Minecraft's FeatureFlags (intermediary class_7701): only the vanilla feature set exists here.
package net.minecraft;

public final class class_7701 {
    public static final class_7701 field_40183 = new class_7701();

    private class_7701() {
    }
}
