// Stand-in for Minecraft's LootContextTypes (intermediary class_173): the entity-drop context.
package net.minecraft;

import java.util.Set;

public final class class_173 {
    public static final class_176 field_1173 = new class_176(Set.of(class_181.field_1226, class_181.field_24424, class_181.field_1231));

    private class_173() {
    }
}
