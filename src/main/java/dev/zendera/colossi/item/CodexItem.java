package dev.zendera.colossi.item;

import dev.zendera.colossi.guide.CodexBridge;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

/** The Colossi Codex: using it opens the guide through {@link CodexBridge}, when a codex registered one. */
public class CodexItem extends class_1792 {

    public CodexItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Without a codex the use passes on; the screen opens on the client only.
        if (!CodexBridge.available) return class_1271.method_22430(stack);
        if (level.field_9236) CodexBridge.open.run();
        return class_1271.method_22427(stack);
    }
}
