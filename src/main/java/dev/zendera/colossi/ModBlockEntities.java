/*
 * Registers three block entity types through a Registrar over the block entity type registry, and
 * ties each type to exactly one block. Every entry is a supplier whose lambda builds the type only
 * when the Registrar runs it, so the block's own supplier is read at that moment.
 */
package dev.zendera.colossi;

import dev.zendera.colossi.block.DigesterBlockEntity;
import dev.zendera.colossi.block.GaugePanelBlockEntity;
import dev.zendera.colossi.block.SearchlightBlockEntity;
import dev.zendera.colossi.platform.Registrar;

import java.util.function.Supplier;

import net.minecraft.class_2248;
import net.minecraft.class_2591;
import net.minecraft.class_7924;

/**
 * The registered block entity types, obtained through the {@link Registrar}.
 */
public final class ModBlockEntities {

    public static final Registrar<class_2591<?>> TYPES = Registrar.create(class_7924.field_41255);

    /**
     * ModBlocks.GAUGE_PANEL.get() is called inside the lambda, so the gauge panel block has to be
     * registered before this type is built; the other two entries rely on the same order.
     */
    public static final Supplier<class_2591<GaugePanelBlockEntity>> GAUGE_PANEL =
            TYPES.register("gauge_panel", () ->
                    class_2591.class_2592.method_20528(GaugePanelBlockEntity::new, new class_2248[]{ModBlocks.GAUGE_PANEL.get()}).method_11034(null));

    public static final Supplier<class_2591<SearchlightBlockEntity>> SEARCHLIGHT =
            TYPES.register("searchlight", () ->
                    class_2591.class_2592.method_20528(SearchlightBlockEntity::new, new class_2248[]{ModBlocks.SEARCHLIGHT.get()}).method_11034(null));

    public static final Supplier<class_2591<DigesterBlockEntity>> DIGESTER =
            TYPES.register("digester", () ->
                    class_2591.class_2592.method_20528(DigesterBlockEntity::new, new class_2248[]{ModBlocks.DIGESTER.get()}).method_11034(null));

    private ModBlockEntities() {}

    /** Forces class loading, so every registration above runs before the loader reads the registries. */
    public static void init() {}
}
