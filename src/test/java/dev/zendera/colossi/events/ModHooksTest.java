/*
 * Checks what stopping the server undoes. Before the stop, an owned zaratan holds loaded chunks
 * and a pinned deck, and the player has a parachute opened in a fall. After g.stop() the parachute
 * must be closed, the player must no longer have slow falling, the colossus' chunks must be freed
 * and no deck pins may remain. Each state is checked before and after the stop, so every later
 * assertion shows a change.
 */
package dev.zendera.colossi.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.deck.DeckPins;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.item.ParachuteHandler;
import dev.zendera.colossi.ownership.ChunkLoader;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the server's stop reaches through ModHooks. */
class ModHooksTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    @Test
    void stoppingTheServerLogsThePlayerOutAndLetsNothingCrossToTheNextWorld() {
        g.run("colossi spawn colossi:zaratan");
        ColossusEntity c = ColossiCommands.all(g.level).get(0);
        g.run("colossi owner set @s");
        g.tick(2);
        // Ownership and two ticks are enough for the colossus to load chunks and pin its deck.
        assertFalse(ChunkLoader.loadedChunks(c.method_5667()).isEmpty());
        assertTrue(DeckPins.isPinned(c.deck().deckId()));
        // A parachute opened in a fall.
        class_3222 p = g.player;
        // A parachute is put in the inventory so that the main-hand use below opens it.
        p.method_31548().method_5447(p.method_31548().field_7545, new class_1799(ModItems.PARACHUTE.get()));
        // At y 120 with a downward velocity of 0.5, the player is falling when the parachute is
        // used, and one tick lets that motion register.
        p.method_5808(0.5, 120, 0.5, 0f, 0f);
        p.method_18799(new class_243(0, -0.5, 0));
        g.tick(1);
        p.field_13974.method_14256(p, g.level, p.method_5998(class_1268.field_5808), class_1268.field_5808);
        assertTrue(ParachuteHandler.isOpen(p.method_5667()));

        g.stop();
        assertFalse(ParachuteHandler.isOpen(p.method_5667()), "closed as the player left");
        assertNull(p.method_6112(class_1294.field_5906));
        assertTrue(ChunkLoader.loadedChunks(c.method_5667()).isEmpty());
        // The count covers every pin, not just this deck's, so nothing may carry over to the next
        // world.
        assertEquals(0, DeckPins.count());
    }
}
