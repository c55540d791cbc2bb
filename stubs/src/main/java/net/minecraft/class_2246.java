// Stand-in for Minecraft's Blocks (intermediary class_2246): the vanilla blocks the mod and the generated world use,
// registered as minecraft:<name> in the block registry. Ids follow vanilla as far as known; the kind of each block
// (slab, stairs, pillar, plant, ...) decides its properties.
package net.minecraft;

import java.util.function.Function;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", 0, class_3620.NONE, class_2498.NONE, s -> new class_2248(s.air()));
    public static final class_2248 field_10340 = register("stone", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    /**
     * Vanilla's grass block, podzol and mycelium carry a snowy property; here they, like the other
     * plain class_2248 blocks, have no properties.
     */
    public static final class_2248 field_10219 = register("grass_block", 0.6f, class_3620.GRASS, class_2498.GRASS, s -> new class_2248(s));
    public static final class_2248 field_10566 = register("dirt", 0.5f, class_3620.DIRT, class_2498.GRAVEL, s -> new class_2248(s));
    public static final class_2248 field_10253 = register("coarse_dirt", 0.5f, class_3620.DIRT, class_2498.GRAVEL, s -> new class_2248(s));
    public static final class_2248 field_10520 = register("podzol", 0.5f, class_3620.DIRT, class_2498.GRAVEL, s -> new class_2248(s));
    public static final class_2248 field_10402 = register("mycelium", 0.5f, class_3620.DIRT, class_2498.GRAVEL, s -> new class_2248(s));
    public static final class_2248 field_10194 = register("dirt_path", 0.5f, class_3620.DIRT, class_2498.GRAVEL, s -> new class_2248(s));
    public static final class_2248 field_28685 = register("rooted_dirt", 0.5f, class_3620.DIRT, class_2498.GRAVEL, s -> new class_2248(s));
    public static final class_2248 field_37576 = register("mud", 0.5f, class_3620.DIRT, class_2498.GRAVEL, s -> new class_2248(s));
    /**
     * Several hardness values differ from vanilla, which gives cobblestone 2, deepslate 3, iron
     * bars and spawners 5, and chests 2.5.
     */
    public static final class_2248 field_10445 = register("cobblestone", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_9989 = register("mossy_cobblestone", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_10161 = register("oak_planks", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_9975 = register("spruce_planks", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_10075 = register("dark_oak_planks", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_10102 = register("sand", 0.5f, class_3620.SAND, class_2498.SAND, s -> new class_2346(s));
    public static final class_2248 field_10534 = register("red_sand", 0.5f, class_3620.SAND, class_2498.SAND, s -> new class_2346(s));
    public static final class_2248 field_10255 = register("gravel", 0.6f, class_3620.STONE, class_2498.GRAVEL, s -> new class_2346(s));
    /**
     * Water and lava are plain blocks carrying a fluid here, with no level property; vanilla makes
     * them fluid blocks with a level from 0 to 15.
     */
    public static final class_2248 field_10382 = register("water", 100f, class_3620.WATER, class_2498.NONE, s -> new class_2248(s.fluid(class_3612.field_15910)));
    public static final class_2248 field_10164 = register("lava", 100f, class_3620.LAVA, class_2498.NONE, s -> new class_2248(s.fluid(class_3612.field_15908)));
    public static final class_2248 field_10431 = register("oak_log", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2465(s));
    public static final class_2248 field_10037 = register("spruce_log", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2465(s));
    public static final class_2248 field_10511 = register("birch_log", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2465(s));
    public static final class_2248 field_10010 = register("dark_oak_log", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2465(s));
    /**
     * Stripped logs are plain blocks here, without the axis property vanilla's stripped logs have
     * as pillar blocks.
     */
    public static final class_2248 field_10155 = register("stripped_spruce_log", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_10178 = register("stripped_dark_oak_log", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_10374 = register("stripped_oak_log", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_10503 = register("oak_leaves", 0.2f, class_3620.PLANT, class_2498.GRASS, s -> new class_2397(s));
    public static final class_2248 field_10539 = register("birch_leaves", 0.2f, class_3620.PLANT, class_2498.GRASS, s -> new class_2397(s));
    public static final class_2248 field_10033 = register("glass", 0.3f, class_3620.NONE, class_2498.GLASS, s -> new class_2248(s));
    /**
     * The pane lacks the north, east, south, west and waterlogged properties of vanilla's pane
     * block.
     */
    public static final class_2248 field_10285 = register("glass_pane", 0.3f, class_3620.NONE, class_2498.GLASS, s -> new class_2248(s));
    public static final class_2248 field_10576 = register("iron_bars", 3f, class_3620.METAL, class_2498.METAL, s -> new class_2248(s));
    public static final class_2248 field_9979 = register("sandstone", 0.5f, class_3620.SAND, class_2498.SAND, s -> new class_2248(s));
    public static final class_2248 field_10460 = register("clay", 0.5f, class_3620.DIRT, class_2498.GRAVEL, s -> new class_2248(s));
    public static final class_2248 field_10114 = register("soul_sand", 0.5f, class_3620.SAND, class_2498.SAND, s -> new class_2248(s));
    public static final class_2248 field_22090 = register("soul_soil", 0.5f, class_3620.DIRT, class_2498.GRAVEL, s -> new class_2248(s));
    public static final class_2248 field_10491 = register("snow_block", 0.8f, class_3620.WOOL, class_2498.WOOL, s -> new class_2248(s));
    public static final class_2248 field_10614 = register("terracotta", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    /**
     * Cactus and bamboo are plain blocks here, without the age property vanilla uses to grow them.
     */
    public static final class_2248 field_10029 = register("cactus", 0.2f, class_3620.PLANT, class_2498.GRASS, s -> new class_2248(s));
    public static final class_2248 field_10211 = register("bamboo", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    /**
     * Sugar cane is a generic plant here with no age property; vanilla's sugar cane block has one.
     */
    public static final class_2248 field_10424 = register("sugar_cane", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10479 = register("short_grass", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10112 = register("fern", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10428 = register("dead_bush", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10182 = register("dandelion", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10449 = register("poppy", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_9995 = register("cornflower", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10573 = register("azure_bluet", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10554 = register("oxeye_daisy", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10226 = register("blue_orchid", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10548 = register("allium", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10251 = register("brown_mushroom", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10559 = register("red_mushroom", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    /**
     * The lily pad gets the generic plant shape here; vanilla's is a thin pad 1.5 sixteenths tall
     * that must rest on water.
     */
    public static final class_2248 field_10588 = register("lily_pad", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_16999 = register("sweet_berry_bush", 0, class_3620.PLANT, class_2498.GRASS, s -> new class_3830(s.method_9634()));
    /**
     * Mushroom blocks lack the six per-face booleans vanilla's mushroom blocks carry.
     */
    public static final class_2248 field_10240 = register("red_mushroom_block", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_10580 = register("brown_mushroom_block", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_10556 = register("mushroom_stem", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_9983 = register("ladder", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2399(s));
    public static final class_2248 field_10034 = register("chest", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2281(s));
    public static final class_2248 field_10020 = register("spruce_fence", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2354(s));
    public static final class_2248 field_10132 = register("dark_oak_fence", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2354(s));
    public static final class_2248 field_10620 = register("oak_fence", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2354(s));
    public static final class_2248 field_10071 = register("spruce_slab", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2482(s));
    public static final class_2248 field_10500 = register("dark_oak_slab", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2482(s));
    public static final class_2248 field_10131 = register("stone_brick_slab", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2482(s));
    public static final class_2248 field_10405 = register("prismarine_slab", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2482(s));
    public static final class_2248 field_33410 = register("waxed_cut_copper_slab", 3f, class_3620.METAL, class_2498.METAL, s -> new class_2482(s));
    /**
     * Every stairs block here is built on stone's default state; vanilla builds each stairs on its
     * matching full block, such as spruce planks.
     */
    public static final class_2248 field_10569 = register("spruce_stairs", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2510(field_10340.method_9564(), s));
    public static final class_2248 field_10392 = register("stone_brick_stairs", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2510(field_10340.method_9564(), s));
    public static final class_2248 field_33409 = register("waxed_cut_copper_stairs", 3f, class_3620.METAL, class_2498.METAL, s -> new class_2510(field_10340.method_9564(), s));
    public static final class_2248 field_10056 = register("stone_bricks", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_10065 = register("mossy_stone_bricks", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_10416 = register("cracked_stone_bricks", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_10552 = register("chiseled_stone_bricks", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_10252 = register("stone_brick_wall", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2544(s));
    public static final class_2248 field_10360 = register("smooth_stone", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_10115 = register("andesite", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_10418 = register("coal_ore", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_10212 = register("iron_ore", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_27120 = register("copper_ore", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_27165 = register("tuff", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_28888 = register("deepslate", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_29032 = register("calcite", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_28681 = register("moss_block", 0.2f, class_3620.PLANT, class_2498.GRASS, s -> new class_2248(s));
    public static final class_2248 field_10314 = register("red_wool", 0.8f, class_3620.WOOL, class_2498.WOOL, s -> new class_2248(s));
    public static final class_2248 field_10446 = register("white_wool", 0.8f, class_3620.WOOL, class_2498.WOOL, s -> new class_2248(s));
    public static final class_2248 field_10222 = register("light_gray_wool", 0.8f, class_3620.WOOL, class_2498.WOOL, s -> new class_2248(s));
    /**
     * Cobweb is a generic plant here, so it takes the plant shape; vanilla's cobweb is its own
     * block that slows entities inside it.
     */
    public static final class_2248 field_10343 = register("cobweb", 0.8f, class_3620.WOOL, class_2498.WOOL, s -> new class_2261(s.method_9634().method_51371()));
    public static final class_2248 field_10359 = register("hay_block", 0.2f, class_3620.PLANT, class_2498.GRASS, s -> new class_2248(s));
    /**
     * Campfire, barrel and lectern have no properties here; vanilla gives each a facing plus lit,
     * open or has-book states.
     */
    public static final class_2248 field_17350 = register("campfire", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_16541 = register("lantern", 3f, class_3620.METAL, class_2498.METAL, s -> new class_3749(s));
    public static final class_2248 field_16328 = register("barrel", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_16330 = register("lectern", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    /**
     * The blast furnace gets only horizontal facing here; vanilla also gives it a lit property.
     */
    public static final class_2248 field_16333 = register("blast_furnace", 1.5f, class_3620.STONE, class_2498.STONE, s -> new Facing(s, class_2741.field_12481));
    public static final class_2248 field_16336 = register("cartography_table", 2f, class_3620.WOOD, class_2498.WOOD, s -> new class_2248(s));
    public static final class_2248 field_16337 = register("grindstone", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_3713(s));
    public static final class_2248 field_22122 = register("shroomlight", 0.2f, class_3620.PLANT, class_2498.GRASS, s -> new class_2248(s));
    public static final class_2248 field_23873 = register("polished_blackstone", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    /**
     * The chain has neither the axis nor the waterlogged property of vanilla's chain block.
     */
    public static final class_2248 field_23985 = register("chain", 3f, class_3620.METAL, class_2498.METAL, s -> new class_2248(s));
    public static final class_2248 field_27133 = register("cut_copper", 3f, class_3620.METAL, class_2498.METAL, s -> new class_2248(s));
    public static final class_2248 field_27159 = register("amethyst_block", 0.3f, class_3620.NONE, class_2498.GLASS, s -> new class_2248(s));
    /**
     * Amethyst clusters, buds and the lightning rod face any of six directions as in vanilla, but
     * lack its waterlogged and powered properties.
     */
    public static final class_2248 field_27161 = register("amethyst_cluster", 0.3f, class_3620.NONE, class_2498.GLASS, s -> new Facing(s, class_2741.field_12525));
    public static final class_2248 field_27162 = register("large_amethyst_bud", 0.3f, class_3620.NONE, class_2498.GLASS, s -> new Facing(s, class_2741.field_12525));
    public static final class_2248 field_27171 = register("lightning_rod", 3f, class_3620.METAL, class_2498.METAL, s -> new Facing(s, class_2741.field_12525));
    public static final class_2248 field_33407 = register("waxed_copper_block", 3f, class_3620.METAL, class_2498.METAL, s -> new class_2248(s));
    public static final class_2248 field_33408 = register("waxed_cut_copper", 3f, class_3620.METAL, class_2498.METAL, s -> new class_2248(s));
    public static final class_2248 field_47071 = register("copper_grate", 3f, class_3620.METAL, class_2498.METAL, s -> new class_2248(s));
    public static final class_2248 field_47072 = register("copper_bulb", 3f, class_3620.METAL, class_2498.METAL, s -> new class_2248(s));
    public static final class_2248 field_10540 = register("obsidian", 50f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_22423 = register("crying_obsidian", 50f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_10260 = register("spawner", 1.5f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_38420 = register("reinforced_deepslate", -1f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));
    public static final class_2248 field_10398 = register("end_portal_frame", -1f, class_3620.STONE, class_2498.STONE, s -> new class_2248(s));

    private class_2246() {}

    private static class_2248 register(String name, float hardness, class_3620 color, class_2498 sounds,
                                       Function<class_4970.class_2251, class_2248> make) {
        class_4970.class_2251 s = class_4970.class_2251.method_9637().method_9632(hardness).method_31710(color).method_9626(sounds);
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(name), make.apply(s));
    }

    /** A block facing one of the given directions (blast furnace, lightning rod, amethyst buds). */
    private static final class Facing extends class_2248 {
        private static class_2753 pending;

        Facing(class_4970.class_2251 settings, class_2753 facing) {
            super(remember(settings, facing));
        }

        private static class_4970.class_2251 remember(class_4970.class_2251 settings, class_2753 facing) {
            pending = facing;
            return settings;
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(pending);
        }
    }
}
