// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: posted on the mod bus while a creative
// tab builds its entries; accepted items go into the tab's entries.
package net.neoforged.neoforge.event;

import net.minecraft.class_1761;
import net.minecraft.class_1935;
import net.minecraft.class_5321;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final class_5321<class_1761> tabKey;
    private final class_1761.class_7704 entries;

    public BuildCreativeModeTabContentsEvent(class_5321<class_1761> tabKey, class_1761.class_7704 entries) {
        this.tabKey = tabKey;
        this.entries = entries;
    }

    public class_5321<class_1761> getTabKey() {
        return tabKey;
    }

    public void accept(class_1935 item) {
        entries.method_45421(item);
    }
}
