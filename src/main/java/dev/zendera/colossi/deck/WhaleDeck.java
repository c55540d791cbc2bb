package dev.zendera.colossi.deck;

import dev.zendera.colossi.species.DeckShape;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * The whale's deck: the generated deck with the wreck placed on it and the pier laid to it,
 * built from a fixed seed so every build gives the same blocks.
 */
public final class WhaleDeck {

    /**
     * chests() always builds from this seed, so its chests match a deck built with the same seed.
     */
    public static final long SEED = 20261011L;
    public static final DeckShape SHAPE = new DeckShape(50.0, 18.0, 0.06);

    /**
     * This is written without a lock. Two threads may both build, and either list may be kept.
     */
    private static volatile List<IslandPieces.Chest> chests;

    private WhaleDeck() {}

    /** What the deck generator hands over: the blocks, the chests, and where the console stands. */
    public record Built(Map<class_2338, class_2680> blocks, List<IslandPieces.Chest> chests, class_2338 console) {}

    /** The whale's deck and the wreck in one outline, built from the given seed. */
    public static Built build(long seed) {
        Map<class_2338, class_2680> blocks = DeckGenerator.generate(seed, SHAPE, DeckStyle.JASCONIUS);
        // The wreck is painted over the deck. The pier comes after it, so the walkway cuts through
        // whatever the wreck left there.
        WreckGenerator.Result wreck = WreckGenerator.place(blocks, seed);
        WreckPier.place(blocks); // the pier to the wreck
        // Runs last so it sees the deck, the wreck and the pier together.
        DeckGenerator.dropFloaters(blocks);
        return new Built(blocks, wreck.chests(), wreck.console());
    }

    public static Map<class_2338, class_2680> generate(long seed) {
        return build(seed).blocks();
    }

    /** The wreck's chests, built once from the fixed seed and then kept. */
    public static List<IslandPieces.Chest> chests() {
        List<IslandPieces.Chest> made = chests;
        if (made == null) {
            // Builds the whole deck only to keep its chests.
            made = build(SEED).chests();
            chests = made;
        }
        return made;
    }
}
