// Stand-in for Minecraft's Biome (intermediary class_1959): the generated world's biomes, with the biome tags each is in.
// class_1959.Entry is the level's biome holder (a RegistryEntry<Biome>), answering tag checks.
package net.minecraft;

import java.util.Set;

public final class class_1959 {
    static final class_1959 PLAINS = new class_1959("plains"), DEEP_OCEAN = new class_1959("deep_ocean", class_6908.field_36508, class_6908.field_36509),
            BASALT_DELTAS = new class_1959("basalt_deltas");

    final String name;
    final Entry entry;

    @SafeVarargs
    private class_1959(String name, class_6862<class_1959>... tags) {
        this.name = name;
        this.entry = new Entry(this, Set.of(tags));
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }

    public record Entry(class_1959 comp_349, Set<class_6862<class_1959>> tags) implements class_6880<class_1959> {
        public boolean method_40220(class_6862<class_1959> tag) {
            return tags.contains(tag);
        }
    }
}
