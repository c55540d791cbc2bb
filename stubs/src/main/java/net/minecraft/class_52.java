// Stand-in for Minecraft's LootTable (intermediary class_52): a fixed list of drops (no pools, rolls or conditions).
package net.minecraft;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

public class class_52 {
    public static final class_52 field_948 = new class_52(List.of());

    private final List<class_1799> drops;

    public class_52(List<class_1799> drops) {
        this.drops = List.copyOf(drops);
    }

    public ObjectArrayList<class_1799> method_51878(class_8567 context) {
        ObjectArrayList<class_1799> out = new ObjectArrayList<>();
        for (class_1799 s : drops) out.add(s.method_7972());
        return out;
    }
}
