/*
 * Exercises the colossi and mycolossi commands on one shared Fabric server that has no client:
 * spawn, list, bad input, suggestions, freeze, rest, rise, anim, ownership, regrow, lift, remove
 * and the critter tools. Most tests begin with spawn, which removes every colossus, spawns a
 * zaratan at the player and waits three ticks so that its deck exists before helm looks up the
 * console. Output is checked as the exact text returned by run, trailing newline included. State a
 * test changes on the shared player, such as its permission level, is restored in a finally block.
 */
package dev.zendera.colossi.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.critter.CritterKind;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.CritterEntity;
import dev.zendera.colossi.lift.LiftMath;
import dev.zendera.colossi.motion.RestCycle;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_5575;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ColossiCommandsTest {
    /**
     * One game serves the whole class, so each test relies on spawn or remove all to clear what
     * earlier tests left.
     */
    private static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        // A wild colossus may appear in the chunks generated on the first tick: clear it once.
        g.tick(2);
        g.run("colossi remove all");
    }

    /** Clears the level, spawns a zaratan at the player and lets it build its deck. */
    private static ColossusEntity spawn() {
        g.run("colossi remove all");
        // The spawn position 0, 64, 0 in the reply is the player's position.
        assertEquals("Spawned colossi:zaratan at 0, 64, 0.\n", g.run("colossi spawn colossi:zaratan"));
        g.tick(3);
        List<ColossusEntity> all = ColossiCommands.all(g.level);
        // If the count is not one, the message supplier runs colossi list, so the failure shows
        // what is actually there.
        assertEquals(1, all.size(), () -> g.run("colossi list"));
        return all.get(0);
    }

    /** Where the deck's helm stands in the level. */
    private static class_2338 helm(ColossusEntity c) {
        // The deck is a separate sub-level, found by the deck id stored on the colossus. The helm
        // is its plot centre plus the species' helm offset.
        ServerSubLevel deck = DeckBuilder.find(g.level, c.deck().deckId());
        return deck.getPlot().getCenterBlock().method_10081(c.species().helm());
    }

    @Test
    void spawnBuildsTheDeckAndListShowsIt() {
        ColossusEntity c = spawn();
        assertEquals(ColossusSpecies.ZARATAN, c.speciesId());
        class_2338 helm = helm(c);
        // The deck's console comes with its gauge panel above and a lamp column on either side.
        assertTrue(g.level.method_8320(helm).method_27852(ModBlocks.CONSOLE.get()));
        assertTrue(g.level.method_8320(helm.method_10084()).method_27852(ModBlocks.GAUGE_PANEL.get()));
        // The lamp columns stand one block to either side of the helm along x.
        assertTrue(g.level.method_8320(helm.method_10078()).method_27852(ModBlocks.LAMP_COLUMN.get()));
        assertTrue(g.level.method_8320(helm.method_10067()).method_27852(ModBlocks.LAMP_COLUMN.get()));
        // The expected line is built from the colossus's own values, so it holds wherever the body
        // has moved in the three ticks.
        assertEquals("colossi:zaratan at " + c.method_24515().method_23854() + " (" + c.method_5845() + ")\n", g.run("colossi list"));
    }

    @Test
    void wrongInputIsReportedAndChangesNothing() {
        g.run("colossi remove all");
        // With nothing spawned, list and every nearest-colossus subcommand below answer No
        // colossus found.
        assertEquals("No colossus found.\n", g.run("colossi list"));
        assertEquals("Unknown species: colossi:nope\n", g.run("colossi spawn colossi:nope"));
        // A misspelt subcommand fails while parsing, so the reply carries the parser's error
        // marker instead of running anything.
        assertTrue(g.run("colossi spwan colossi:zaratan").contains("<--[HERE]"));
        // None of the bad commands above may have spawned a colossus.
        assertTrue(ColossiCommands.all(g.level).isEmpty());
        for (String nearest : List.of("colossi owner info", "colossi owner clear", "colossi lift status", "colossi critters"))
            assertEquals("No colossus found.\n", g.run(nearest), nearest);
        spawn();
        // The anim argument is a float capped at 4.0, so 9 is rejected by the argument parser.
        assertTrue(g.run("colossi anim 9").startsWith("Float must not be more than 4.0"));
        assertTrue(g.run("colossi owner set Nobody").contains("No player was found"));
        assertEquals("Unknown kind dragon\n", g.run("colossi critter dragon 0 true"));
        // At permission level 0, remove all must not report a removal, and mycolossi finds nothing
        // because the player owns nothing. The finally block puts level 4 back for the later
        // tests.
        g.player.permissionLevel = 0;
        try {
            assertFalse(g.run("colossi remove all").contains("Removed"));
            assertEquals("You own no colossus.\n", g.run("mycolossi"));
        } finally {
            g.player.permissionLevel = 4;
        }
        // The colossus spawned above survives the unprivileged remove.
        assertEquals(1, ColossiCommands.all(g.level).size());
    }

    @Test
    void suggestionsOfferEverySpeciesAndCritterKind() {
        // An empty species argument offers 17 ids. A prefix narrows the list, and sc must still
        // include both scolopendra ids.
        assertEquals(17, suggest("colossi spawn ").size());
        assertTrue(suggest("colossi spawn colossi:sc").containsAll(List.of("colossi:scolopendra", "colossi:scolopendra_tail")));
        // Critter kinds come back in alphabetical order and in lower case.
        assertEquals(List.of("bird", "butterfly", "fish", "frog", "gull", "squirrel"), suggest("colossi critter "));
    }

    private static List<String> suggest(String line) {
        // Parses the partial line as the player's command source and returns the text of each
        // completion the dispatcher offers.
        CommandDispatcher<class_2168> d = g.server.method_3734().method_9235();
        return d.getCompletionSuggestions(d.parse(line, class_2168.of(g.player))).join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void freezeRestRiseAndAnimReachEveryColossus() {
        ColossusEntity c = spawn();
        // While frozen for 20 ticks the body must not move at all. Once unfrozen it must move
        // within another 20 ticks.
        assertEquals("Froze 1 colossi.\n", g.run("colossi freeze"));
        class_243 at = c.method_19538();
        g.tick(20);
        assertEquals(at, c.method_19538());
        assertEquals("Unfroze 1 colossi.\n", g.run("colossi unfreeze"));
        g.tick(20);
        assertNotEquals(at, c.method_19538());
        // Five ticks after rest, the rest cycle must be telegraphing its lie-down.
        assertEquals("1 colossi lie down to rest.\n", g.run("colossi rest"));
        g.tick(5);
        assertEquals(RestCycle.State.TELEGRAPH, c.motion().rest().state());
        // The rise waits for the body to settle, then ends the rest at once (warning) instead of after a minute.
        assertEquals("1 colossi rise.\n", g.run("colossi rise"));
        // 290 ticks cover the settling the rise waits for, after which the cycle jumps straight to
        // WARNING.
        g.tick(290);
        assertEquals(RestCycle.State.WARNING, c.motion().rest().state());
        assertEquals("Animation speed set to 2.5 for 1 colossi.\n", g.run("colossi anim 2.5"));
        assertEquals(2.5f, c.animSpeed());
    }

    @Test
    void ownerSetInfoMineAndClear() {
        ColossusEntity c = spawn();
        assertEquals("This colossus is wild.\n", g.run("colossi owner info"));
        // @s names the player who runs the command, who becomes the owner.
        assertEquals("The colossus now belongs to Player.\n", g.run("colossi owner set @s"));
        assertTrue(c.ownership().isOwner(g.player.method_5667()));
        assertTrue(g.run("colossi owner info").startsWith("Owner: Player, 0 trusted"));
        g.tick(100);
        assertTrue(g.run("mycolossi").startsWith("Colossus at "));
        // Clearing makes the colossus wild again, so mycolossi finds nothing.
        assertEquals("The colossus is wild again.\n", g.run("colossi owner clear"));
        assertTrue(c.ownership().wild());
        assertEquals("You own no colossus.\n", g.run("mycolossi"));
    }

    @Test
    void regrowRestoresABrokenDeckBlock() {
        ColossusEntity c = spawn();
        class_2338 helm = helm(c);
        // Overwrites the console block, so regrow has exactly one deck block to restore.
        g.level.method_8652(helm, class_2246.field_10124.method_9564(), 3);
        assertEquals("Restored 1 deck blocks on 1 colossi.\n", g.run("colossi regrow"));
        assertTrue(g.level.method_8320(helm).method_27852(ModBlocks.CONSOLE.get()));
    }

    @Test
    void liftCallStartsTheCabin() {
        ColossusEntity c = spawn();
        // A fresh lift waits below. call starts it, and a second press while it runs answers BUSY.
        assertTrue(g.run("colossi lift status").startsWith("Lift: WAITING_BELOW"));
        assertEquals("Lift pressed: STARTED\n", g.run("colossi lift call"));
        assertEquals("Lift pressed: BUSY\n", g.run("colossi lift ride"));
        g.tick(5);
        // Five ticks after the call the cabin is rising.
        assertEquals(LiftMath.State.RISING, c.lift().state());
    }

    @Test
    void removeTakesTheColossusAndItsDeck() {
        ColossusEntity c = spawn();
        class_2338 helm = helm(c);
        UUID deck = c.deck().deckId();
        // The entity is marked removed at once. The deck sub-level and its blocks are gone two
        // ticks later.
        assertEquals("Removed 1 colossi.\n", g.run("colossi remove"));
        assertTrue(c.method_31481());
        g.tick(2);
        assertNull(DeckBuilder.find(g.level, deck));
        assertTrue(g.level.method_8320(helm).method_26215());
        // A second remove finds no colossus left.
        assertEquals("No colossus found.\n", g.run("colossi remove"));
    }

    @Test
    void critterShowcaseStatusAndTerrain() {
        spawn();
        // On success the critter command prints nothing. It spawns a variant-2 butterfly at the
        // player, found below by matching the player's exact position.
        assertEquals("", g.run("colossi critter butterfly 2 true"));
        List<? extends CritterEntity> critters = g.level.method_18198((class_5575) ModEntities.CRITTER.get(),
                e -> e.method_19538().equals(g.player.method_19538()));
        assertEquals(1, critters.size());
        assertEquals(CritterKind.BUTTERFLY, critters.get(0).kind());
        assertEquals(2, critters.get(0).variant());
        // Both the critters and the terrain report must start with their expected headings.
        assertTrue(g.run("colossi critters").startsWith("colossi:zaratan at "));
        assertTrue(g.run("colossi terrain").startsWith("Terrain mode: "));
    }
}
