package dev.zendera.colossi.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_2960;

/**
 * Cached translucent render types, based on the entity translucent-cull type,
 * that draw without writing depth.
 */
final class ShellRenderTypes {

    /**
     * One render type per texture, built on first request and reused.
     */
    private static final Map<class_2960, class_1921> CACHE = new HashMap<>();

    private ShellRenderTypes() {
    }

    static class_1921 noDepth(class_2960 texture) {
        return CACHE.computeIfAbsent(texture, t -> {
            var base = class_1921.method_23580(t);
            // Same vertex format, draw mode and buffer size as the base type; no crumbling, sorted
            // on upload.
            return new class_1921("colossi_shell", base.method_23031(), base.method_23033(), base.method_22722(), false, true,
                    () -> {
                        base.method_23516();
                        /* no depth writes while the shell draws */
                        RenderSystem.depthMask(false);
                    },
                    () -> {
                        // Depth writes come back on before the base teardown, mirroring the setup
                        // order, so later draws write depth again.
                        RenderSystem.depthMask(true);
                        base.method_23518();
                    }) {
            };
        });
    }

    /** Drops all cached render types. */
    static void clear() {
        CACHE.clear();
    }
}
