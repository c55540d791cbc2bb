// Stand-in for Minecraft's ItemGroup (intermediary class_1761): a creative tab with a name, an icon and its listed items.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public class class_1761 {
    private final class_2561 name;
    private final Supplier<class_1799> icon;
    private final class_7914 entries;
    private final List<class_1799> shown = new ArrayList<>();

    private class_1761(class_2561 name, Supplier<class_1799> icon, class_7914 entries) {
        this.name = name;
        this.icon = icon;
        this.entries = entries;
    }

    /** NeoForge's added no-argument tab builder. */
    public static class_7913 builder() {
        return new class_7913();
    }

    public class_2561 method_7737() {
        return name;
    }

    public class_1799 method_7747() {
        return icon.get();
    }

    /** Re-collects the tab's items. */
    public void method_47306(class_8128 context) {
        shown.clear();
        class_7704 collect = shown::add;
        entries.accept(context, collect);
        // Then the mods add to it: Fabric's event for this tab, and NeoForge's event on the mod buses.
        class_2960 id = class_7923.field_44687.method_10221(this);
        if (id == null) return;
        class_5321<class_1761> key = class_5321.method_29179(class_7924.field_44688, id);
        ItemGroupEvents.modifyEntriesEvent(key).invoker().modifyEntries(collect);
        ModLoader.postEvent(new BuildCreativeModeTabContentsEvent(key, collect));
    }

    public List<class_1799> method_47313() {
        return shown;
    }

    /** Which player the tab is built for (operator tabs show more). */
    public record class_8128(boolean comp_1253) {
    }

    public interface class_7704 {
        void method_45420(class_1799 stack);

        default void method_45421(class_1935 item) {
            method_45420(new class_1799(item));
        }
    }

    public interface class_7914 {
        void accept(class_8128 context, class_7704 entries);
    }

    public static class class_7913 {
        private class_2561 name = class_2561.method_43470("");
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_7914 entries = (c, e) -> { };

        public class_7913 method_47321(class_2561 name) {
            this.name = name;
            return this;
        }

        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        public class_7913 method_47317(class_7914 entries) {
            this.entries = entries;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(name, icon, entries);
        }
    }
}
