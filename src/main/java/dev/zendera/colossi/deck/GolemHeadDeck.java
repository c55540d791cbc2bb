/*
 * Builds a deck map holding one hull block at the origin, beside a fixed anchor and size; each
 * call returns a new mutable map.
 */
package dev.zendera.colossi.deck;

import dev.zendera.colossi.ModBlocks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * The deck of a golem head: a single hull block.
 */
public final class GolemHeadDeck {


    public static final class_2338 ANCHOR = new class_2338(1, 1, 1);


    public static final int SIZE = 3;

    private GolemHeadDeck() {
    }


    public static Map<class_2338, class_2680> generate() {
        Map<class_2338, class_2680> blocks = new HashMap<>();

        class_2680 clay = ModBlocks.HULL.get().method_9564();
        // The origin is the start DeckTemplates.buildOrder tries first.
        blocks.put(class_2338.field_10980, clay);
        return blocks;
    }
}
