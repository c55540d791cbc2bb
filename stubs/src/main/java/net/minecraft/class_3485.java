// Stand-in for Minecraft's StructureTemplateManager (intermediary class_3485): loads structure templates from
// data/<namespace>/structure/<path>.nbt through the server's resources, once each.
package net.minecraft;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_3485 {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final class_3300 resources;
    private final Map<class_2960, Optional<class_3499>> templates = new HashMap<>();

    public class_3485(class_3300 resources) {
        this.resources = resources;
    }

    public Optional<class_3499> method_15094(class_2960 id) {
        return templates.computeIfAbsent(id, this::load);
    }

    /**
     * Only the resource manager is searched, unlike the game's manager, which also looks in the
     * world's generated structures.
     */
    private Optional<class_3499> load(class_2960 id) {
        class_2960 file = class_2960.method_60655(id.method_12836(), "structure/" + id.method_12832() + ".nbt");
        Optional<class_3298> resource = resources.method_14486(file);
        if (resource.isEmpty()) return Optional.empty();
        try (InputStream in = resource.get().method_14482()) {
            return Optional.of(new class_3499(class_2507.method_10629(in)));
        } catch (IOException e) {
            LOGGER.error("Couldn't load structure {}", id, e);
            return Optional.empty();
        }
    }
}
