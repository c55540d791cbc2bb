/*
 * Checks that a colossus survives a save-and-load round trip and that the colossus registry and
 * crush ledger read back from saved data. reload() writes the entity to a compound tag, removes
 * the original, reads the tag into a new entity and adds it to the level. overworld() builds a
 * fresh server and overworld over a shared map of saved tags, so data saved by one level is read
 * by the next. Each test boots its own server into the static g.
 */
package dev.zendera.colossi.entity;

import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.crush.CrushLedger;
import dev.zendera.colossi.deck.DeckPins;
import dev.zendera.colossi.motion.RestCycle;
import dev.zendera.colossi.ownership.ColossusRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.*;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** A colossus saved with its chunk and loaded back carries on as it was; the mod's saved data reads back too. */
class SavingTest {
    static Main g;

    /** Writes the colossus out and removes it as a chunk unload does, then loads the tag into a new entity. */
    static ColossusEntity reload(ColossusEntity c) {
        // The tag is taken before the removal, so it holds the live state.
        class_2487 tag = c.method_5647(new class_2487());
        c.method_5650(class_1297.class_5529.field_27000);
        ColossusEntity back = ModEntities.COLOSSUS.get().method_5883(g.level);
        back.method_5651(tag);
        g.level.method_8649(back);
        return back;
    }

    /** A server's overworld over the given saved data. */
    static class_3218 overworld(Map<String, class_2487> saved) {
        MinecraftServer server = new MinecraftServer(g.level.method_30349());
        class_3218 level = new class_3218(server, class_1937.field_25179, g.level.method_30349(), saved);
        server.addLevel(level);
        return level;
    }

    @Test
    void aColossusAndTheSavedDataLoadBackAsTheyWere() {
        g = Main.boot("fabric", false);
        g.run("colossi spawn colossi:zaratan");
        g.run("colossi owner set @s");
        g.tick(40); // its deck and lift cabin are built
        ColossusEntity c = ColossiCommands.all(g.level).get(0);
        // Rest is requested and ticked until LOWERING, for at most 600 ticks. The depth is
        // recorded mid-lowering, so after the reload it must have grown.
        c.motion().requestRest();
        for (int i = 0; i < 600 && c.motion().rest().state() != RestCycle.State.LOWERING; i++) g.tick(1);
        double depth = c.motion().rest().depth();
        ColossusEntity back = reload(c);
        g.tick(5);
        // Only the reloaded entity is listed, so the removed original no longer counts.
        assertEquals(List.of(back), ColossiCommands.all(g.level));
        assertEquals(c.speciesId(), back.speciesId());
        assertEquals(c.deck().deckId(), back.deck().deckId());
        assertTrue(DeckPins.isPinned(back.deck().deckId()), "the deck is held at the loaded body again");
        assertEquals(c.lift().cabinId(), back.lift().cabinId());
        assertTrue(DeckPins.isPinned(back.lift().cabinId()), "and so is the lift cabin");
        assertEquals(g.player.method_5667(), back.ownership().owner());
        assertEquals(RestCycle.State.LOWERING, back.motion().rest().state());
        assertTrue(back.motion().rest().depth() > depth, "it keeps lowering");

        g.run("colossi spawn colossi:scolopendra");
        g.tick(5);
        // A segment is picked rather than the leader, so the saved leader id and index are checked
        // on a follower of the chain.
        ColossusEntity car = ColossiCommands.all(g.level).stream().filter(e -> e.chain().isSegment()).findFirst().orElseThrow();
        ColossusEntity carBack = reload(car);
        assertTrue(carBack.chain().isSegment());
        assertEquals(car.chain().leaderId(), carBack.chain().leaderId());
        assertEquals(car.chain().index(), carBack.chain().index());

        // Both levels are built over this one map, which is how the second reads what the first
        // saved.
        Map<String, class_2487> saved = new HashMap<>();
        class_3218 before = overworld(saved);
        UUID owner = g.player.method_5667();
        // One colossus id is registered to the owner, so the reloaded registry must count exactly
        // 1 for them.
        ColossusRegistry.get(before).set(UUID.randomUUID(), owner);
        class_2338 felled = new class_2338(1, 64, 2);
        CrushLedger.get(before).put(felled, class_2246.field_10431.method_9564(), 500L);
        // The save step between the two levels: everything read from after depends on it.
        before.method_17983().method_125();
        class_3218 after = overworld(saved);
        assertEquals(1, ColossusRegistry.get(after).count(owner));
        assertSame(class_2246.field_10431, CrushLedger.get(after).get(felled).original().method_26204());
        assertEquals(500L, CrushLedger.get(after).get(felled).restoreAt());
    }

    @Test
    void aColossusLoadedWithoutASpeciesIsAZaratan() {
        g = Main.boot("fabric", false);
        ColossusEntity c = ModEntities.COLOSSUS.get().method_5883(g.level);
        // An empty tag has no species entry, so the species falls back to ZARATAN and species()
        // still resolves.
        c.method_5651(new class_2487());
        assertEquals(dev.zendera.colossi.species.ColossusSpecies.ZARATAN, c.speciesId());
        assertNotNull(c.species());
    }
}
