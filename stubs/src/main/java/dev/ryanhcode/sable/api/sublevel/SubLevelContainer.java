// Stand-in for Sable's SubLevelContainer: the sub-levels of one level, by id. Each server level gets one.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_638;

public abstract class SubLevelContainer {
    private static final Map<class_1937, ServerSubLevelContainer> CONTAINERS = new WeakHashMap<>();

    protected final Map<UUID, SubLevel> subLevels = new LinkedHashMap<>();

    public static ServerSubLevelContainer getContainer(class_3218 level) {
        return CONTAINERS.computeIfAbsent(level, l -> new ServerSubLevelContainer(level));
    }

    /** The container of a level that has one, or null; a client level sees its server level's sub-levels. */
    public static ServerSubLevelContainer existing(class_1937 level) {
        return CONTAINERS.get(level instanceof class_638 client ? client.serverLevel() : level);
    }

    public SubLevel getSubLevel(UUID id) {
        return subLevels.get(id);
    }

    public Collection<SubLevel> getAllSubLevels() {
        return subLevels.values();
    }
}
