package dev.zendera.colossi;

import dev.zendera.colossi.block.AttachedBlock;
import dev.zendera.colossi.block.BeamLightBlock;
import dev.zendera.colossi.block.ConsoleBlock;
import dev.zendera.colossi.block.DigesterBlock;
import dev.zendera.colossi.block.GaugePanelBlock;
import dev.zendera.colossi.block.HullBlock;
import dev.zendera.colossi.block.LampColumnBlock;
import dev.zendera.colossi.block.LiftLeverBlock;
import dev.zendera.colossi.block.PipeBlock;
import dev.zendera.colossi.block.PortholeBlock;
import dev.zendera.colossi.block.SearchlightBlock;
import dev.zendera.colossi.block.SlimeMembraneBlock;
import dev.zendera.colossi.block.ValveWingBlock;
import dev.zendera.colossi.platform.Registrar;

import java.util.function.Supplier;

import net.minecraft.class_2248;
import net.minecraft.class_2354;
import net.minecraft.class_2465;
import net.minecraft.class_2482;
import net.minecraft.class_2510;
import net.minecraft.class_4970;
import net.minecraft.class_7924;

/**
 * Registers every block. Each name matches its block item in ModItems; the hull blocks and the beam
 * light have no item.
 */
public final class ModBlocks {

    public static final Registrar<class_2248> BLOCKS = Registrar.create(class_7924.field_41254);

    public static final Supplier<class_2248> HELM = BLOCKS.register("helm", () -> new class_2248(metal()));
    public static final Supplier<ConsoleBlock> CONSOLE = BLOCKS.register("console", () -> new ConsoleBlock(shaped()));
    public static final Supplier<GaugePanelBlock> GAUGE_PANEL = BLOCKS.register("gauge_panel", () -> new GaugePanelBlock(shaped()));
    /** Brighter the higher its GLOW, from 6 to 15. */
    public static final Supplier<LampColumnBlock> LAMP_COLUMN = BLOCKS.register("lamp_column",
            () -> new LampColumnBlock(shaped().method_9631(state -> 6 + 3 * state.method_11654(LampColumnBlock.GLOW))));
    public static final Supplier<ValveWingBlock> VALVE_WING = BLOCKS.register("valve_wing", () -> new ValveWingBlock(shaped()));
    /** A plain block: a steam transmitter used on it makes the call (see SteamTransmitterItem). */
    public static final Supplier<class_2248> CALL_STATION = BLOCKS.register("call_station", () -> new class_2248(metal()));

    public static final Supplier<class_2248> BRASS_PLATE = BLOCKS.register("brass_plate", () -> new class_2248(metal()));
    public static final Supplier<class_2248> GUNMETAL_PLATE = BLOCKS.register("gunmetal_plate", () -> new class_2248(metal()));
    public static final Supplier<class_2248> GUNMETAL_TILES = BLOCKS.register("gunmetal_tiles", () -> new class_2248(metal()));
    /** A 2-pixel disc inset by 1, in the phased checkerboard so neighbouring wheels turn apart. */
    public static final Supplier<AttachedBlock> COGWHEEL = BLOCKS.register("cogwheel", () -> new AttachedBlock(shaped(), 2, 1, true));
    public static final Supplier<PipeBlock> STEAM_PIPE = BLOCKS.register("steam_pipe", () -> new PipeBlock(shaped()));
    /** Modelled on the gunmetal plate, which is registered earlier. */
    public static final Supplier<class_2510> GUNMETAL_STAIRS = BLOCKS.register("gunmetal_stairs",
            () -> new class_2510(GUNMETAL_PLATE.get().method_9564(), metal()));
    public static final Supplier<class_2482> GUNMETAL_SLAB = BLOCKS.register("gunmetal_slab", () -> new class_2482(metal()));
    public static final Supplier<class_2482> BRASS_SLAB = BLOCKS.register("brass_slab", () -> new class_2482(metal()));
    /** A pillar, so it lies along any axis; pipes join it. */
    public static final Supplier<class_2465> BOILER_TANK = BLOCKS.register("boiler_tank", () -> new class_2465(metal()));
    public static final Supplier<PortholeBlock> PORTHOLE = BLOCKS.register("porthole", () -> new PortholeBlock(shaped()));
    public static final Supplier<class_2248> VENT_GRILLE = BLOCKS.register("vent_grille", () -> new class_2248(shaped()));
    public static final Supplier<class_2354> BRASS_RAILING = BLOCKS.register("brass_railing", () -> new class_2354(metal()));
    public static final Supplier<DigesterBlock> DIGESTER = BLOCKS.register("digester", () -> new DigesterBlock(metal()));
    public static final Supplier<SearchlightBlock> SEARCHLIGHT = BLOCKS.register("searchlight", () -> new SearchlightBlock(shaped()));
    public static final Supplier<class_2248> SPOTLIGHT = BLOCKS.register("spotlight", () -> new class_2248(metal().method_9631(state -> 15)));
    public static final Supplier<LiftLeverBlock> LIFT_LEVER = BLOCKS.register("lift_lever", () -> new LiftLeverBlock(shaped().method_9634()));
    public static final Supplier<class_2248> COMB_FINGER = BLOCKS.register("comb_finger", () -> new class_2248(metal()));

    /** The default hull of a body (Body.Hull.DEFAULT names it). */
    public static final Supplier<HullBlock> HULL = BLOCKS.register("hull", () -> new HullBlock(hull()));
    /** The hull the limax species name. */
    public static final Supplier<SlimeMembraneBlock> SLIME_MEMBRANE = BLOCKS.register("slime_membrane",
            () -> new SlimeMembraneBlock(hull()));
    /** The light along a searchlight beam: no collision, no drops, replaced by anything placed there. */
    public static final Supplier<BeamLightBlock> BEAM_LIGHT = BLOCKS.register("beam_light",
            () -> new BeamLightBlock(class_4970.class_2251.method_9637().method_9634().method_51371().method_42327()
                    .method_9631(state -> 15)));

    private ModBlocks() {}

    private static class_4970.class_2251 metal() {
        return class_4970.class_2251.method_9637().method_9632(3.0f);
    }

    /** For blocks that do not fill their cell, so their neighbours' faces are still drawn. */
    private static class_4970.class_2251 shaped() {
        return metal().method_22488();
    }

    /** Unbreakable and dropping nothing: the body is removed with its colossus. */
    private static class_4970.class_2251 hull() {
        return class_4970.class_2251.method_9637().method_9629(-1.0f, 3600000.0f).method_42327();
    }

    /** Forces class loading, so every registration above runs before the loader reads the registries. */
    public static void init() {}
}
