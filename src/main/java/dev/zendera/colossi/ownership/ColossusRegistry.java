/*
 * Persists which player owns each colossus id, plus a last noted dimension and block position per
 * colossus, as one saved-data object named colossi_owners. get() reaches the storage through the
 * server, so every level passed in shares one instance. set(), forget() and note() call method_80
 * only when a map actually changes. method_75 writes both maps as one Owners list, and load()
 * rebuilds them from it.
 */
package dev.zendera.colossi.ownership;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Colossus id → owner, saved in the overworld's data storage, together with the last noted
 * position of each colossus.
 */
public final class ColossusRegistry extends class_18 {
    private static final String NAME = "colossi_owners";

    private final Map<UUID, UUID> owners = new HashMap<>();
    private final Map<UUID, class_4208> spots = new HashMap<>();

    public static ColossusRegistry get(class_3218 level) {
        MinecraftServer server = level.method_8503();
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(ColossusRegistry::new, ColossusRegistry::load, null), NAME);
    }

    /**
     * Linear scan over all owner values; an owner with no colossi gives 0.
     */
    public int count(UUID owner) {
        int n = 0;
        for (UUID o : owners.values())
            if (o.equals(owner)) n++;
        return n;
    }

    public void set(UUID colossus, UUID owner) {
        // put() returns the previous owner, so a null or different previous value counts as a
        // change, while setting the same owner again does not.
        boolean changed = !owner.equals(owners.put(colossus, owner));
        if (changed) method_80();
    }

    public void forget(UUID colossus) {
        boolean changed = owners.remove(colossus) != null;
        changed |= spots.remove(colossus) != null;
        if (changed) method_80();
    }

    public void note(UUID colossus, class_5321<class_1937> dimension, class_2338 pos) {
        class_4208 old = spots.get(colossus);
        // Skips the write while the colossus stays in the same dimension and method_10262 against
        // the old spot is below 64.0.
        if (old != null && old.comp_2207().equals(dimension)
                && old.comp_2208().method_10262(pos) < 64.0) return;
        spots.put(colossus, class_4208.method_19443(dimension, pos.method_10062()));
        method_80();
    }

    public List<class_4208> ownedBy(UUID owner) {
        List<class_4208> out = new ArrayList<>();
        owners.forEach((c, o) -> {
            // Colossi the player owns but that were never noted are left out, so the list can be
            // shorter than count(owner).
            class_4208 at = o.equals(owner) ? spots.get(c) : null;
            if (at != null) out.add(at);
        });
        return out;
    }

    /**
     * Returns the backing map itself; edits made through it bypass the change marking in set() and
     * forget().
     */
    public Map<UUID, UUID> owners() { return owners; }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        // Only ids in owners are written, so a spot noted for an id without an owner is not saved;
        // Dim and Pos are left out when no spot exists.
        owners.forEach((c, o) -> {
            class_2487 entry = new class_2487();
            entry.method_25927("Colossus", c);
            entry.method_25927("Owner", o);
            class_4208 at = spots.get(c);
            if (at != null) {
                entry.method_10582("Dim", at.comp_2207().method_29177().toString());
                entry.method_10539("Pos", new int[] {at.comp_2208().method_10263(), at.comp_2208().method_10264(),
                        at.comp_2208().method_10260()});
            }
            list.add(entry);
        });
        tag.method_10566("Owners", list);
        return tag;
    }

    private static ColossusRegistry load(class_2487 tag, class_7225.class_7874 registries) {
        ColossusRegistry registry = new ColossusRegistry();
        // 10 = compound tag type
        for (class_2520 element : tag.method_10554("Owners", 10)) {
            class_2487 entry = (class_2487) element;
            registry.owners.put(entry.method_25926("Colossus"), entry.method_25926("Owner"));
            int[] pos = entry.method_10561("Pos");
            // A spot is restored only when Pos has three values and Dim is present; otherwise the
            // owner is kept without a position.
            if (pos.length == 3 && entry.method_10545("Dim"))
                registry.spots.put(entry.method_25926("Colossus"), class_4208.method_19443(
                        class_5321.method_29179(class_7924.field_41223,
                                class_2960.method_60654(entry.method_10558("Dim"))),
                        new class_2338(pos[0], pos[1], pos[2])));
        }
        return registry;
    }
}
