// Stand-in for Minecraft's RenderLayer (intermediary class_1921): a named render type whose setup/teardown run when drawn.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1921 {
    private static final Map<String, class_1921> LAYERS = new ConcurrentHashMap<>();
    private static final class_293 ENTITY = new class_293("new_entity");
    private static final class_293 POSITION_COLOR = new class_293("position_color");
    private static final class_293 POSITION_COLOR_LIGHT = new class_293("position_color_lightmap");

    public final String name;
    private final class_293 format;
    private final class_293.class_5596 mode;
    private final int bufferSize;
    private final Runnable start, end;

    public class_1921(String name, class_293 format, class_293.class_5596 mode, int bufferSize, boolean crumbling,
                      boolean translucent, Runnable start, Runnable end) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.start = start;
        this.end = end;
    }

    private static class_1921 of(String name, class_293 format, boolean translucent) {
        return LAYERS.computeIfAbsent(name, n -> new class_1921(n, format, class_293.class_5596.field_27382, 1536,
                false, translucent, () -> { }, () -> { }));
    }

    /** Entity solid. */
    public static class_1921 method_23576(class_2960 texture) {
        return of("entity_solid[" + texture + "]", ENTITY, false);
    }

    /** Entity cutout without culling. */
    public static class_1921 method_23578(class_2960 texture) {
        return of("entity_cutout_no_cull[" + texture + "]", ENTITY, false);
    }

    /** Entity translucent with culling. */
    public static class_1921 method_23580(class_2960 texture) {
        return of("entity_translucent_cull[" + texture + "]", ENTITY, true);
    }

    /** Leash: position, color, light. */
    public static class_1921 method_23587() {
        return of("leash", POSITION_COLOR_LIGHT, false);
    }

    /** Lightning: additive position-color quads. */
    public static class_1921 method_23593() {
        return of("lightning", POSITION_COLOR, true);
    }

    public class_293 method_23031() {
        return format;
    }

    public class_293.class_5596 method_23033() {
        return mode;
    }

    public int method_22722() {
        return bufferSize;
    }

    public void method_23516() {
        start.run();
    }

    public void method_23518() {
        end.run();
    }

    @Override
    public String toString() {
        return name;
    }
}
