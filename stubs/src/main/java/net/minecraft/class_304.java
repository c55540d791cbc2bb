// Stand-in for Minecraft's KeyBinding (intermediary class_304): held state and queued clicks of one key mapping.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    public final class_3675.class_306 key;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.key = new class_3675.class_306(type, code);
        ALL.add(this);
    }

    /** NeoForge's form, with the context the mapping is active in (not distinguished here). */
    public class_304(String translationKey, KeyConflictContext context, class_3675.class_307 type, int code, String category) {
        this(translationKey, type, code, category);
    }

    /** A key went down: every mapping on it counts one click. */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 b : ALL) if (b.key.equals(key)) b.timesPressed++;
    }

    public String method_1431() {
        return translationKey;
    }

    public boolean method_1434() {
        return pressed;
    }

    /** Takes one queued click, if any. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }
}
