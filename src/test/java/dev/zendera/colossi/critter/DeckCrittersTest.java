/*
 * Checks that a zaratan's deck fills with critters to the plan given by colossi critters, keeps
 * them on the deck and moving, culls them when the density drops, and removes them along with the
 * deck. census parses each kind's wanted and have counts from that report. assertPlanMet requires
 * each kind's have count to equal its wanted count, and their sum to equal the critter entities in
 * the level. Tests share one server, so spawn removes all colossi and moves the player back first.
 */
package dev.zendera.colossi.critter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.CritterEntity;
import dev.zendera.colossi.species.DeckShape;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_5575;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The critters that live on a colossus' deck: kept to the plan by the deck's passes, moved by their brains. */
class DeckCrittersTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    static ColossusEntity spawn() {
        g.run("colossi remove all");
        g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:zaratan");
        return ColossiCommands.all(g.level).get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<CritterEntity> critters() {
        // Every critter entity in the level, whichever deck it belongs to.
        return g.level.method_18198((class_5575) ModEntities.CRITTER.get(), e -> true);
    }

    /** Each kind's "wanted" and "have" from the `colossi critters` report. */
    static Map<String, int[]> census() {
        Map<String, int[]> out = new HashMap<>();
        // Matches entries such as bird wanted 4 have 4 and stores both numbers under the kind
        // name.
        Matcher m = Pattern.compile("(\\w+) wanted (\\d+) have (\\d+)").matcher(g.run("colossi critters"));
        while (m.find()) out.put(m.group(1), new int[] {Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))});
        return out;
    }

    static void assertPlanMet(Map<String, int[]> census) {
        census.forEach((kind, n) -> assertEquals(n[0], n[1], kind));
        // The summed have counts must equal the entities present, so no critter exists outside the
        // report.
        assertEquals(census.values().stream().mapToInt(n -> n[1]).sum(), critters().size());
    }

    @Test
    void aWatchedDeckFillsToItsPlanAndItsCrittersRoamOnIt() {
        ColossusEntity c = spawn();
        // 34 ticks reach the first pass, which spawns three critters.
        g.tick(34);
        assertEquals(3, critters().size(), "the first pass spawns three");
        // 500 more ticks let the later passes bring every kind up to its plan.
        g.tick(500);
        Map<String, int[]> census = census();
        assertPlanMet(census);
        assertTrue(census.get("bird")[1] > 0 && census.get("squirrel")[1] > 0, "a zaratan keeps birds and squirrels");
        assertEquals(0, census.get("gull")[0] + census.get("fish")[0], "nor gulls nor fish on the land roster");

        // They live in the deck's plot, over the deck (birds circle out to its rim), and move about.
        class_2338 centre = DeckBuilder.find(g.level, c.deck().deckId()).getPlot().getCenterBlock();
        DeckShape shape = c.species().body().deck();
        Map<CritterEntity, class_243> before = new HashMap<>();
        for (CritterEntity e : critters()) before.put(e, e.method_19538());
        g.tick(100);
        int moved = 0;
        for (CritterEntity e : critters()) {
            // Offsets are taken from the plot centre. The deck shape's radius is bounded by 1.1,
            // which leaves room for birds circling at the rim.
            double x = e.method_23317() - centre.method_10263(), z = e.method_23321() - centre.method_10260();
            assertTrue(shape.radius(x, z) < 1.1, e.kind() + " off the deck at " + x + ", " + z);
            assertEquals(c.deck().deckId(), e.deck());
            // A critter counts as moving if it is more than one block from where it stood 100
            // ticks earlier.
            if (e.method_19538().method_1022(before.get(e)) > 1.0) moved++;
        }
        assertTrue(moved > 0, "they move about");
    }

    @Test
    void passesCullToALowerDensityAndCrittersGoWithTheirDeck() {
        ColossusEntity c = spawn();
        // 534 ticks, as in the first test, give a full deck.
        g.tick(534);
        int full = critters().size();
        // Halving the density must drop the birds from four to two within 100 ticks. The finally
        // block restores full density for other tests.
        ColossiConfig.CRITTER_DENSITY.set(0.5);
        try {
            g.tick(100);
            Map<String, int[]> census = census();
            assertPlanMet(census);
            assertEquals(2, census.get("bird")[1], "half of four");
            assertTrue(critters().size() < full);
        } finally {
            ColossiConfig.CRITTER_DENSITY.set(1.0);
        }
        assertEquals("Removed 1 colossi.\n", g.run("colossi remove"));
        g.tick(4); // the deck and the lift cabin go one a tick, then the critters
        assertEquals(List.of(), critters(), "no deck, no critters");
    }
}
