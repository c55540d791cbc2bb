/*
 * Registers the single creative tab of the mod through a Registrar, using a builder supplied by
 * the loader-specific Platform. The tab's title, icon and item list are lambdas, so the items they
 * name are read from ModItems only when the tab is built or filled, not when this class loads.
 */
package dev.zendera.colossi;

import dev.zendera.colossi.compat.ArcaneCompat;
import dev.zendera.colossi.platform.Platform;
import dev.zendera.colossi.platform.Registrar;

import java.util.function.Supplier;

import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_7924;

public final class ModCreativeTabs {

    /** The tabs are built through {@link Platform#tabBuilder()}. */
    public static final Registrar<class_1761> TABS = Registrar.create(class_7924.field_44688);

    /**
     * Platform.get() is called inside the registration lambda, so the platform must be available
     * before the Registrar runs it.
     */
    public static final Supplier<class_1761> MAIN = TABS.register("main", () -> Platform.get().tabBuilder()
            .method_47321(class_2561.method_43471("itemGroup.colossi"))
            .method_47320(() -> new class_1799(ModItems.CORE_CRYSTAL.get()))
            .method_47317((parameters, output) -> {
                // Items appear in the tab in the order they are added: first each creature's egg
                // followed by its seed, then the blocks and tools.
                output.method_45421(ModItems.ZARATAN_EGG.get());
                output.method_45421(ModItems.ZARATAN_SEED.get());
                output.method_45421(ModItems.JASCONIUS_EGG.get());
                output.method_45421(ModItems.JASCONIUS_SEED.get());
                output.method_45421(ModItems.AURELIA_EGG.get());
                output.method_45421(ModItems.AURELIA_SEED.get());
                output.method_45421(ModItems.SCOLOPENDRA_EGG.get());
                output.method_45421(ModItems.SCOLOPENDRA_SEED.get());
                // The golem egg has no seed entry, and the three limax eggs share one limax seed.
                output.method_45421(ModItems.GOLEM_EGG.get());
                output.method_45421(ModItems.LIMAX_EGG.get());
                output.method_45421(ModItems.LIMAX_MAGMA_EGG.get());
                output.method_45421(ModItems.LIMAX_HONEY_EGG.get());
                output.method_45421(ModItems.LIMAX_SEED.get());
                output.method_45421(ModItems.CORE_CRYSTAL.get());
                output.method_45421(ModItems.CALL_STATION.get());
                output.method_45421(ModItems.STEAM_TRANSMITTER.get());
                output.method_45421(ModItems.CONSOLE.get());
                output.method_45421(ModItems.BRASS_PLATE.get());
                output.method_45421(ModItems.GUNMETAL_PLATE.get());
                output.method_45421(ModItems.GUNMETAL_TILES.get());
                output.method_45421(ModItems.COGWHEEL.get());
                output.method_45421(ModItems.GUNMETAL_STAIRS.get());
                output.method_45421(ModItems.GUNMETAL_SLAB.get());
                output.method_45421(ModItems.BRASS_SLAB.get());
                output.method_45421(ModItems.BOILER_TANK.get());
                output.method_45421(ModItems.PORTHOLE.get());
                output.method_45421(ModItems.VENT_GRILLE.get());
                output.method_45421(ModItems.BRASS_RAILING.get());
                output.method_45421(ModItems.SPOTLIGHT.get());
                output.method_45421(ModItems.SEARCHLIGHT.get());
                output.method_45421(ModItems.DIGESTER.get());
                output.method_45421(ModItems.STEAM_PIPE.get());
                output.method_45421(ModItems.GAUGE_PANEL.get());
                output.method_45421(ModItems.LAMP_COLUMN.get());
                output.method_45421(ModItems.VALVE_WING.get());
                output.method_45421(ModItems.LIFT_LEVER.get());
                output.method_45421(ModItems.COLOSSUS_COMPASS.get());
                output.method_45421(ModItems.COLOSSUS_WHISTLE.get());
                // The codex is listed only while ArcaneCompat.LOADED is true, read each time the
                // list is filled; otherwise the parachute directly follows the whistle.
                if (ArcaneCompat.LOADED) {
                    output.method_45421(ModItems.COLOSSI_CODEX.get());
                }
                // Whether or not the codex is listed, the parachute is the last entry of the tab.
                output.method_45421(ModItems.PARACHUTE.get());
            })
            .method_47324());

    private ModCreativeTabs() {}

    /** Forces class loading, so every registration above runs before the loader reads the registries. */
    public static void init() {}
}
