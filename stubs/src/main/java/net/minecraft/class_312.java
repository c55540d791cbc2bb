// Stand-in for Minecraft's Mouse (intermediary class_312): scroll input, handed to the open screen; in game the scroll
// event fires first and may consume it.
package net.minecraft;

import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class class_312 {
    private final class_310 field_1779;

    public class_312(class_310 client) {
        this.field_1779 = client;
    }

    /** Wheel turned (the point Colossi's scroll mixin hooks). */
    public void method_1598(long window, double horizontal, double vertical) {
        if (field_1779.field_1755 != null) {
            field_1779.field_1755.method_25401(0, 0, horizontal, vertical);
            return;
        }
        class_315 options = field_1779.field_1690;
        double delta = (options.method_42439().method_41753() ? Math.signum(vertical) : vertical) * options.method_41806().method_41753();
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
    }
}
