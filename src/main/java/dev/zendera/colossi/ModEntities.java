/*
 * Registers six entity types through a Registrar over the entity type registry, and hands the
 * loader the attributes of the one living type. Each type is built by a lambda when the Registrar
 * runs it. The colossus reads its tracking range from the common config at that moment through
 * trackingRange.
 */
package dev.zendera.colossi;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.CritterEntity;
import dev.zendera.colossi.entity.EscortDolphin;
import dev.zendera.colossi.entity.HelmSeat;
import dev.zendera.colossi.entity.RopeEnd;
import dev.zendera.colossi.entity.TentacleSeat;
import dev.zendera.colossi.platform.Registrar;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1433;
import net.minecraft.class_5132;
import net.minecraft.class_7924;

/**
 * The registered entity types, obtained through the {@link Registrar}.
 */
public final class ModEntities {

    public static final Registrar<class_1299<?>> ENTITIES = Registrar.create(class_7924.field_41266);

    /**
     * The only type whose method_27299 argument comes from config, while the others pass the fixed
     * numbers 8 or 10. It is also the only one without the method_5904 call.
     */
    public static final Supplier<class_1299<ColossusEntity>> COLOSSUS = ENTITIES.register("colossus", () ->
            class_1299.class_1300.method_5903(ColossusEntity::new, class_1311.field_17715)
                    .method_17687(3.0f, 3.0F)
                    .method_19947()
                    .method_27299(trackingRange())
                    .method_27300(1)
                    .method_5905("colossus"));

    public static final Supplier<class_1299<HelmSeat>> HELM_SEAT = ENTITIES.register("helm_seat", () ->
            class_1299.class_1300.<HelmSeat>method_5903(HelmSeat::new, class_1311.field_17715)
                    .method_17687(0.4F, 0.4F)
                    .method_5904()
                    .method_19947()
                    .method_27299(10)
                    .method_27300(1)
                    .method_5905("helm_seat"));

    public static final Supplier<class_1299<RopeEnd>> ROPE_END = ENTITIES.register("rope_end", () ->
            class_1299.class_1300.<RopeEnd>method_5903(RopeEnd::new, class_1311.field_17715)
                    .method_17687(1.2f, 2.4f)
                    .method_5904()
                    .method_19947()
                    .method_27299(8)
                    .method_27300(2)
                    .method_5905("rope_end"));

    public static final Supplier<class_1299<TentacleSeat>> TENTACLE_SEAT = ENTITIES.register("tentacle_seat", () ->
            class_1299.class_1300.<TentacleSeat>method_5903(TentacleSeat::new, class_1311.field_17715)
                    .method_17687(1.6f, 2.4f)
                    .method_5904()
                    .method_19947()
                    .method_27299(8)
                    .method_27300(1)
                    .method_5905("tentacle_seat"));

    /**
     * Built differently from the rest: it uses a different spawn group constant and makes no
     * method_19947 or method_27300 call. It is also the only type passed to attributes below.
     */
    public static final Supplier<class_1299<EscortDolphin>> ESCORT_DOLPHIN = ENTITIES.register(
            "escort_dolphin", () ->
                    class_1299.class_1300.method_5903(EscortDolphin::new, class_1311.field_6300)
                            .method_17687(0.9f, 0.6f)
                            .method_5904()
                            .method_27299(10)
                            .method_5905("escort_dolphin"));

    public static final Supplier<class_1299<CritterEntity>> CRITTER = ENTITIES.register(
            "critter", () ->
                    class_1299.class_1300.method_5903(CritterEntity::new, class_1311.field_17715)
                            .method_17687(0.4f, 0.4f)
                            .method_5904()
                            .method_19947()
                            .method_27299(8)
                            .method_27300(1)
                            .method_5905("critter"));

    // Falls back to the default while the config is not loaded yet.
    private static int trackingRange() {
        // The read happens once, when the registration lambda builds the colossus type. The int is
        // passed by value to the builder, so a config value loaded later does not change the
        // registered type.
        try {
            return ColossiConfig.TRACKING_RANGE_CHUNKS.get();
        } catch (IllegalStateException notLoaded) {
            return ColossiConfig.TRACKING_RANGE_CHUNKS.getDefault();
        }
    }

    private ModEntities() {}

    /** Forces class loading, so every registration above runs before the loader reads the registries. */
    public static void init() {}

    /**
     * Hands the default mob attributes of the registered types to the loader's registration.
     */
    public static void attributes(
            BiConsumer<class_1299<? extends class_1309>,
                    class_5132.class_5133> sink) {
        // Only the escort dolphin reaches the sink, paired with the builder from
        // class_1433.method_26884; the other five types get no attributes here.
        sink.accept(ESCORT_DOLPHIN.get(), class_1433.method_26884());
    }
}
