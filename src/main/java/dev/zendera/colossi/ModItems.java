/*
 * Declares every item the mod registers, through one Registrar bound to the item registry, and
 * holds each as a Supplier that callers resolve with get(). The entries fall into three groups:
 * spawn eggs and seeds built as ColossusEggItem for each species, block items that wrap a
 * ModBlocks entry, and tool items with their own classes. Calling init() loads the class, so every
 * static register call runs in declaration order. spawnEggTabEntries then hands a fixed subset of
 * the eggs to the creative tab.
 */
package dev.zendera.colossi;

import dev.zendera.colossi.item.CodexItem;
import dev.zendera.colossi.item.ColossusCompassItem;
import dev.zendera.colossi.item.ColossusEggItem;
import dev.zendera.colossi.item.ColossusWhistleItem;
import dev.zendera.colossi.item.ParachuteItem;
import dev.zendera.colossi.item.SteamTransmitterItem;
import dev.zendera.colossi.platform.Registrar;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_7924;

public final class ModItems {
  /**
   * Every field below registers through this single instance, keyed to the item registry, so each
   * item name must be unique within it.
   */
  public static final Registrar<class_1792> ITEMS = Registrar.create(class_7924.field_41197);

  /**
   * Each egg factory caps the stack at 1 via method_7889 and passes a species plus two hex colour
   * values. Because the item is built inside a lambda, construction happens only when the
   * registrar invokes the factory, not when the field is assigned.
   */
  public static final Supplier<ColossusEggItem> ZARATAN_EGG = ITEMS.register("zaratan_spawn_egg",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.ZARATAN, 0x4F7A45, 0xC9B26B));

  /**
   * Only the Jasconius entries pass a trailing true, which selects a different ColossusEggItem
   * constructor. The seed below repeats it so that egg and seed stay configured alike.
   */
  public static final Supplier<ColossusEggItem> JASCONIUS_EGG = ITEMS.register("jasconius_spawn_egg",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.JASCONIUS, 0x3D5F78, 0xD9D2BC, true));
  public static final Supplier<ColossusEggItem> JASCONIUS_SEED = ITEMS.register("jasconius_seed",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.JASCONIUS, 0x3D5F78, 0xD9D2BC, true));

  public static final Supplier<ColossusEggItem> AURELIA_EGG = ITEMS.register("aurelia_spawn_egg",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.AURELIA, 0x9CC4E8, 0xB48AE0));
  /**
   * Each seed repeats its egg's species and both colour values exactly. Editing one of the pair
   * without the other makes them diverge.
   */
  public static final Supplier<ColossusEggItem> AURELIA_SEED = ITEMS.register("aurelia_seed",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.AURELIA, 0x9CC4E8, 0xB48AE0));

  public static final Supplier<ColossusEggItem> SCOLOPENDRA_EGG = ITEMS.register("scolopendra_spawn_egg",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.SCOLOPENDRA, 0xB08A3E, 0xB8643A));
  public static final Supplier<ColossusEggItem> SCOLOPENDRA_SEED = ITEMS.register("scolopendra_seed",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.SCOLOPENDRA, 0xB08A3E, 0xB8643A));

  public static final Supplier<ColossusEggItem> GOLEM_EGG = ITEMS.register("golem_spawn_egg",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.GOLEM, 0x6B7078, 0xE8A24A));

  public static final Supplier<ColossusEggItem> LIMAX_EGG = ITEMS.register("limax_spawn_egg",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.LIMAX, 0x5DBB4A, 0xB8F08A));
  /**
   * The magma and honey variants are separate species values with their own colours. Only the base
   * LIMAX species gets a seed item.
   */
  public static final Supplier<ColossusEggItem> LIMAX_MAGMA_EGG = ITEMS.register("limax_magma_spawn_egg",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.LIMAX_MAGMA, 0x3A1E18, 0xFF8A1E));
  public static final Supplier<ColossusEggItem> LIMAX_HONEY_EGG = ITEMS.register("limax_honey_spawn_egg",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.LIMAX_HONEY, 0xE29C24, 0xFFE58A));
  public static final Supplier<ColossusEggItem> LIMAX_SEED = ITEMS.register("limax_seed",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.LIMAX, 0x5DBB4A, 0xB8F08A));

  /**
   * Block items wrap the matching ModBlocks entry and keep default settings, with no stack or
   * durability override. ModBlocks.HELM.get() sits inside the factory, so it runs only when the
   * factory is invoked, and the block entry must be resolvable by then.
   */
  public static final Supplier<class_1747> HELM = ITEMS.register("helm",
      () -> new class_1747(ModBlocks.HELM.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> CONSOLE = ITEMS.register("console",
      () -> new class_1747(ModBlocks.CONSOLE.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> GAUGE_PANEL = ITEMS.register("gauge_panel",
      () -> new class_1747(ModBlocks.GAUGE_PANEL.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> LAMP_COLUMN = ITEMS.register("lamp_column",
      () -> new class_1747(ModBlocks.LAMP_COLUMN.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> VALVE_WING = ITEMS.register("valve_wing",
      () -> new class_1747(ModBlocks.VALVE_WING.get(), new class_1792.class_1793()));
  /**
   * This is a plain item with default settings and no custom class, so it has only default item
   * behaviour.
   */
  public static final Supplier<class_1792> CORE_CRYSTAL = ITEMS.register("core_crystal",
      () -> new class_1792(new class_1792.class_1793()));

  /**
   * It is declared after the block items, so its register call runs later than the other seeds
   * even though it pairs with ZARATAN_EGG.
   */
  public static final Supplier<ColossusEggItem> ZARATAN_SEED = ITEMS.register("zaratan_seed",
      () -> new ColossusEggItem(new class_1792.class_1793().method_7889(1),
          ColossusSpecies.ZARATAN, 0x4F7A45, 0xC9B26B));

  public static final Supplier<ColossusCompassItem> COLOSSUS_COMPASS = ITEMS.register("colossus_compass",
      () -> new ColossusCompassItem(new class_1792.class_1793().method_7889(1)));

  public static final Supplier<CodexItem> COLOSSI_CODEX = ITEMS.register("colossi_codex",
      () -> new CodexItem(new class_1792.class_1793().method_7889(1)));

  public static final Supplier<ColossusWhistleItem> COLOSSUS_WHISTLE = ITEMS.register("colossus_whistle",
      () -> new ColossusWhistleItem(new class_1792.class_1793().method_7889(1)));

  /**
   * The parachute has a stack size of 1, and method_7895(8) gives it a maximum damage of 8.
   */
  public static final Supplier<ParachuteItem> PARACHUTE = ITEMS.register("parachute",
      () -> new ParachuteItem(new class_1792.class_1793().method_7889(1).method_7895(8)));

  public static final Supplier<class_1747> CALL_STATION = ITEMS.register("call_station",
      () -> new class_1747(ModBlocks.CALL_STATION.get(), new class_1792.class_1793()));

  /**
   * This is the only custom-class item that stacks above 1, up to 16 per stack.
   */
  public static final Supplier<SteamTransmitterItem> STEAM_TRANSMITTER = ITEMS.register("steam_transmitter",
      () -> new SteamTransmitterItem(new class_1792.class_1793().method_7889(16)));

  public static final Supplier<class_1747> BRASS_PLATE = ITEMS.register("brass_plate",
      () -> new class_1747(ModBlocks.BRASS_PLATE.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> GUNMETAL_PLATE = ITEMS.register("gunmetal_plate",
      () -> new class_1747(ModBlocks.GUNMETAL_PLATE.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> GUNMETAL_TILES = ITEMS.register("gunmetal_tiles",
      () -> new class_1747(ModBlocks.GUNMETAL_TILES.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> COGWHEEL = ITEMS.register("cogwheel",
      () -> new class_1747(ModBlocks.COGWHEEL.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> STEAM_PIPE = ITEMS.register("steam_pipe",
      () -> new class_1747(ModBlocks.STEAM_PIPE.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> GUNMETAL_STAIRS = ITEMS.register("gunmetal_stairs",
      () -> new class_1747(ModBlocks.GUNMETAL_STAIRS.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> GUNMETAL_SLAB = ITEMS.register("gunmetal_slab",
      () -> new class_1747(ModBlocks.GUNMETAL_SLAB.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> BRASS_SLAB = ITEMS.register("brass_slab",
      () -> new class_1747(ModBlocks.BRASS_SLAB.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> BOILER_TANK = ITEMS.register("boiler_tank",
      () -> new class_1747(ModBlocks.BOILER_TANK.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> PORTHOLE = ITEMS.register("porthole",
      () -> new class_1747(ModBlocks.PORTHOLE.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> VENT_GRILLE = ITEMS.register("vent_grille",
      () -> new class_1747(ModBlocks.VENT_GRILLE.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> BRASS_RAILING = ITEMS.register("brass_railing",
      () -> new class_1747(ModBlocks.BRASS_RAILING.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> DIGESTER = ITEMS.register("digester",
      () -> new class_1747(ModBlocks.DIGESTER.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> SEARCHLIGHT = ITEMS.register("searchlight",
      () -> new class_1747(ModBlocks.SEARCHLIGHT.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> SPOTLIGHT = ITEMS.register("spotlight",
      () -> new class_1747(ModBlocks.SPOTLIGHT.get(), new class_1792.class_1793()));
  public static final Supplier<class_1747> LIFT_LEVER = ITEMS.register("lift_lever",
      () -> new class_1747(ModBlocks.LIFT_LEVER.get(), new class_1792.class_1793()));

  /**
   * The private constructor keeps the class as a pure holder of static registrations.
   */
  private ModItems() {
  }

  /**
   * The body is empty, but calling it forces class initialization, which runs every register call
   * above. Without this call, or some other access to a field, none of these items is registered.
   */
  public static void init() {
  }

  /** Spawn eggs listed in the creative tab, in this order. */
  public static List<Supplier<? extends class_1792>> spawnEggTabEntries() {
    // Returns an immutable list of seven suppliers, in tab order rather than declaration order, so
    // GOLEM_EGG comes last. SCOLOPENDRA_EGG and all seed items are not in the list.
    return List.of(ZARATAN_EGG, JASCONIUS_EGG, AURELIA_EGG, LIMAX_EGG, LIMAX_MAGMA_EGG,
        LIMAX_HONEY_EGG, GOLEM_EGG);
  }
}
