package dev.zendera.colossi.ownership;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.List;

import net.minecraft.server.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Wild colossi appear in newly generated overworld chunks. The player walks over new chunks (one view, 17 chunks,
 * per step), each firing the chunk-generate event; the rolls are 1 in 100 (the least the config allows) for the
 * kind under test, and 1 in 100 000 000 for the others. NeoForge, whose chunk-load event also fires for chunks
 * loaded again, so the spawn itself must tell new chunks from old.
 */
class NaturalSpawnTest {
    static final int NEVER = 100_000_000, VIEW = 17 * 16;
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("neoforge", false);
    }

    @BeforeEach
    void clear() {
        g.run("colossi remove all");
        g.tick(1);
    }

    @AfterEach
    void restore() {
        chances(20_000, 15_000, 20_000);
        ColossiConfig.NATURAL_SPAWN_SPACING.set(2000);
        ColossiConfig.MAX_WILD_COLOSSI.set(8);
        g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
    }

    static void chances(int land, int ocean, int sky) {
        ColossiConfig.NATURAL_SPAWN_CHANCE.set(land);
        ColossiConfig.NATURAL_SPAWN_OCEAN_CHANCE.set(ocean);
        ColossiConfig.NATURAL_SPAWN_SKY_CHANCE.set(sky);
    }

    static List<ColossusEntity> wild() {
        return ColossiCommands.all(g.level).stream().filter(c -> c.ownership().wild()).toList();
    }

    /** Walks along z from z0 over `views` views (new chunks each); returns the wild colossi that appeared. */
    static List<ColossusEntity> walk(double x, double z0, int views) {
        List<ColossusEntity> before = wild();
        for (int i = 0; i < views; i++) {
            g.player.method_5808(x, 64, z0 + i * VIEW, 0f, 0f);
            g.tick(2); // the chunks generate, then the queued spawns run
        }
        return wild().stream().filter(c -> !before.contains(c)).toList();
    }

    @Test
    void newLandChunksBringAWildColossusOntoTheGroundSpacedFromOthers() {
        chances(100, NEVER, NEVER);
        // Seven views (~20 rolls) span less than the spacing of 2000 blocks: one colossus, no more.
        List<ColossusEntity> come = walk(0.5, 20_000.5, 7);
        assertEquals(1, come.size());
        ColossusEntity c = come.get(0);
        assertEquals(ColossusSpecies.ZARATAN, c.speciesId());
        assertEquals(64.0, c.method_23318(), "on the grass");
        assertEquals(7, Math.floorMod((int) Math.floor(c.method_23317()), 16), "at the middle of its chunk");
    }

    @Test
    void aJasconiusRisesOnlyInDeepOceanAndAnAureliaOnlyOverLand() {
        chances(NEVER, 100, NEVER);
        assertEquals(List.of(), walk(0.5, 40_000.5, 5), "no whale on land");
        List<ColossusEntity> whales = walk(2600.5, 40_000.5, 7);
        assertEquals(1, whales.size());
        ColossusEntity whale = whales.get(0);
        assertEquals(ColossusSpecies.JASCONIUS, whale.speciesId());
        assertEquals(63.0 - whale.species().medium().draft(), whale.method_23318(), 0.5, "sunk by its draft below the sea (it bobs)");

        chances(NEVER, NEVER, 100);
        assertEquals(List.of(), walk(2600.5, 50_000.5, 5), "no jellyfish over the sea");
        List<ColossusEntity> jellies = walk(0.5, 50_000.5, 7);
        assertEquals(1, jellies.size());
        assertEquals(ColossusSpecies.AURELIA, jellies.get(0).speciesId());
        assertEquals(64.0 + 60, jellies.get(0).method_23318(), 1.0, "at its default cruise over the ground");
    }

    @Test
    void theWildCapHoldsAndOnlyNewChunksRoll() {
        chances(100, NEVER, NEVER);
        ColossiConfig.NATURAL_SPAWN_SPACING.set(100);
        ColossiConfig.MAX_WILD_COLOSSI.set(2);
        assertEquals(2, walk(-1000.5, 60_000.5, 10).size(), "stops at the cap");
        ColossiConfig.MAX_WILD_COLOSSI.set(8);
        g.run("colossi remove all");
        g.tick(1);
        assertEquals(List.of(), walk(-1000.5, 60_000.5, 10), "chunks generated before roll no more");
    }
}
