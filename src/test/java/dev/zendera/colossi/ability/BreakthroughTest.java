/*
 * Exercises the golem's breakthrough console action. A press starts boring, and a second press
 * during boring is refused. Blocks ahead are cleared in an arch while the floor and an embedded
 * block stay, the ledger records each original state, and boring ends with a cooldown message.
 * Once the colossi are removed, the ledger puts the rock back. A second test places liquid ahead
 * and expects boring to stop early. The restore delay is set to 10 seconds in boot so the pending
 * restorations can drain within the test's tick bound.
 */
package dev.zendera.colossi.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.console.ConsoleActions;
import dev.zendera.colossi.crush.CrushLedger;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.network.ConsolePackets;

import java.util.UUID;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The golem's console button bores a tunnel through what lies ahead, for a while; the rock comes back later. */
class BreakthroughTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        ColossiConfig.GOLEM_BT_RESTORE_SECONDS.set(10);
    }

    /**
     * All six bounds are inclusive, so fill(0, 0, 70, 70, 24, 24, b) sets a single block.
     */
    static void fill(int x0, int x1, int y0, int y1, int z0, int z1, class_2248 block) {
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            g.level.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
        }
    }

    static class_2248 at(int x, int y, int z) {
        return g.level.method_8320(new class_2338(x, y, z)).method_26204();
    }

    /** A wild golem walking along +Z from (x, 64, 0.5), the player watching from above within the console's reach. */
    static ColossusEntity golem(double x) {
        // Removes every colossus first so that get(0) below returns this golem.
        g.run("colossi remove all");
        g.player.method_5808(x, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:golem");
        // The spawn happens at the player's position at y 64; only afterwards does the player move
        // to y 120 over the same x and z.
        g.player.method_5808(x, 120, 0.5, 0f, 0f);
        g.tick(20);
        return ColossiCommands.all(g.level).get(0);
    }

    static String press(ColossusEntity c) {
        // Sends a BREAKTHROUGH action for this colossus straight to the server-side handler, with
        // the remaining fields left zero or empty, and returns the reply taken from the player's
        // latest message.
        ConsoleActions.handle(g.player, new ConsolePackets.ConsoleAction(ConsolePackets.Kind.BREAKTHROUGH, c.method_5667(), new UUID(0, 0), 0, ""));
        return g.player.messages.getLast().getString();
    }

    @Test
    void theButtonBoresAnArchThroughTheRockUntilTimeIsUpThenItCoolsDownAndTheRockReturns() {
        ColossusEntity c = golem(0.5);
        // The cliff spans x -15..15, y 64..90 and z 24..28; with the golem at x 0.5, the checks
        // sample the centre column at x 0 and the sides at x 10 and x 12.
        fill(-15, 15, 64, 90, 24, 28, class_2246.field_10340); // a cliff 24 ahead
        fill(0, 0, 70, 70, 24, 24, class_2246.field_10540);   // with obsidian in it
        assertEquals("Breakthrough! The golem bores ahead.", press(c));
        g.tick(5);
        assertEquals("A breakthrough is already under way.", press(c));
        assertSame(class_2246.field_10124, at(0, 64, 24));
        // y 90 is the cliff's top row at its far face z 28, so at the centre the cleared space
        // reaches the full cliff height.
        assertSame(class_2246.field_10124, at(0, 91 - 1, 28), "the crown of the arch is 28 high");
        assertSame(class_2246.field_10124, at(10, 64, 24));
        // At x 10 the base is cleared but y 80 is not, and at x 12 the base stays, so the cleared
        // base ends between x 10 and x 12.
        assertSame(class_2246.field_10340, at(10, 80, 24), "the sides come down to the base");
        assertSame(class_2246.field_10340, at(12, 64, 24), "22 wide");
        assertSame(class_2246.field_10540, at(0, 70, 24));
        assertSame(class_2246.field_10219, at(0, 63, 24), "the floor holds");
        CrushLedger book = CrushLedger.get(g.level);
        assertSame(class_2246.field_10340, book.get(new class_2338(0, 64, 24)).original().method_26204());

        // Ticks until boring ends, at most 1300 times; the assert that follows fails if the bound
        // is reached first.
        for (int i = 0; i < 1300 && c.motion().breakthrough().boring; i++) g.tick(1);
        assertFalse(c.motion().breakthrough().boring);
        assertEquals("The breakthrough is over.", g.player.messages.getLast().getString());
        // Only the prefix is checked, because the remaining cooldown time depends on when the
        // press lands.
        assertTrue(press(c).startsWith("Breakthrough is ready again in "));

        // The tunnel waits while the golem and its caravan are near; once they are gone the rock is back.
        g.run("colossi remove all");
        // Ticks until the ledger has nothing pending, at most 400 times.
        for (int i = 0; i < 400 && book.pending() > 0; i++) g.tick(1);
        assertEquals(0, book.pending());
        assertSame(class_2246.field_10340, at(0, 64, 24));
        assertSame(class_2246.field_10340, at(0, 90, 28));
    }

    @Test
    void liquidAheadStopsTheBoring() {
        ColossusEntity c = golem(300.5);
        // One column at x 300, y 63, z 14..16, on the golem's path from its start at z 0.5.
        fill(300, 300, 63, 63, 14, 16, class_2246.field_10164); // a lava pool 14 ahead
        assertEquals("Breakthrough! The golem bores ahead.", press(c));
        for (int i = 0; i < 200 && c.motion().breakthrough().boring; i++) g.tick(1);
        // The lava starts at z 14, so stopping when it is 10 ahead puts the golem near z 4, which
        // is past 3.5.
        assertTrue(c.method_23321() > 3.5, "ends as the lava comes 10 ahead, at " + c.method_19538());
        assertFalse(c.motion().breakthrough().boring);
        // Read second from last, because one more message follows the stop message.
        assertEquals("The breakthrough stops at liquid.", g.player.messages.get(g.player.messages.size() - 2).getString());
    }
}
