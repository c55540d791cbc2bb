/*
 * Tests seabed dredging by a swimming jasconius on a shared in-process server. The first test
 * spawns the whale over deep ocean at x 2300, lets it settle to its draft and freezes it. It then
 * raises a sand bank with one rock under the hull and checks how deep the scrape goes, what the
 * ledger records and how many blocks, and that the sand returns only after the whale is removed.
 * The second test calls Dredger.canClear on prepared columns in normal and destructive modes.
 */
package dev.zendera.colossi.dredge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A swimming jasconius scrapes the soft seabed under its hull; the seabed comes back once the hull has gone. */
class DredgerTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    /**
     * Fills the inclusive cuboid, so x0 == x1 gives a single slice.
     */
    static void fill(int x0, int x1, int y0, int y1, int z0, int z1, class_2248 block) {
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            g.level.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
        }
    }

    static class_2248 at(int x, int y, int z) {
        return g.level.method_8320(new class_2338(x, y, z)).method_26204();
    }

    @Test
    void theHullScrapesASandBankAndItComesBackOnceTheHullIsGone() {
        // Twenty seconds is 400 ticks, far less than the 1000-tick wait below, so the sand staying
        // away during that wait comes from the hull's presence, not the delay.
        ColossiConfig.DREDGE_RESTORE_SECONDS.set(20);
        g.player.method_5808(2300.5, 63, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:jasconius");
        // Lifts the player far above the water so the whale moves on its own.
        g.player.method_5808(2300.5, 300, 0.5, 0f, 0f);
        ColossusEntity c = ColossiCommands.all(g.level).get(0);
        g.tick(240); // it sinks to its draft, keel at 41
        // Freezing keeps the hull over the bank that is built next around its current column.
        g.run("colossi freeze");
        // A sand bank rising to 45 under the hull, with a rock in one column.
        int x = (int) Math.floor(c.method_23317()), z = (int) Math.floor(c.method_23321());
        // An 11 by 11 bank of sand from 36 up to 45, centred on the whale's column.
        fill(x - 5, x + 5, 36, 45, z - 5, z + 5, class_2246.field_10102);
        fill(x, x, 43, 43, z + 3, z + 3, class_2246.field_10340);
        // Sixty ticks give the dredger time to scrape under the frozen hull.
        g.tick(60);
        int keel = (int) Math.floor(c.method_23318());
        DredgeLedger book = DredgeLedger.get(g.level);
        assertSame(class_2246.field_10382, at(x, 45, z));
        assertSame(class_2246.field_10382, at(x, keel, z));
        assertSame(class_2246.field_10102, at(x, keel - 1, z), "the keel clears, no more");
        assertSame(class_2246.field_10102, book.get(new class_2338(x, 45, z)).original().method_26204());
        assertSame(class_2246.field_10102, at(x, 45, z + 3), "rock leaves its column whole");
        int scraped = book.pending();
        // Each column loses blocks keel through 45, which is 46 - keel blocks, 5 when the keel is
        // at 41. Of the 121 columns only the rock's is left whole, so pending divided by that
        // depth must be 120.
        assertEquals(11 * 11 - 1, scraped / (46 - keel));

        // While the hull lies over it the seabed waits; once the whale is gone it comes back.
        g.tick(1000);
        assertSame(class_2246.field_10382, at(x, 45, z));
        g.run("colossi remove all");
        // Waits up to 1100 ticks, past the 400-tick restore delay, and stops once nothing is
        // pending.
        for (int i = 0; i < 1100 && book.pending() > 0; i++) g.tick(1);
        assertEquals(0, book.pending());
        for (int y = keel; y <= 45; y++) assertSame(class_2246.field_10102, at(x, y, z));
    }

    @Test
    void rockAndDeepCutsOnlyInDestructiveModeAndNeverOnDryLand() {
        // Keeps the player away from the test columns.
        g.player.method_5808(2600.5, 300, 0.5, 0f, 0f);
        fill(2600, 2600, 10, 45, 0, 0, class_2246.field_10340);  // a rock 4 over the keel
        fill(2601, 2601, 10, 49, 0, 0, class_2246.field_10102);  // sand 8 over the keel
        fill(2602, 2602, 10, 44, 0, 0, class_2246.field_10102);  // sand 3 over the keel
        try {
            // In normal mode the rock and the deep sand column are refused and the shallow sand is
            // accepted, for the same 42.0 and 6 arguments.
            assertFalse(Dredger.canClear(g.level, 2600, 0, 42.0, 6));
            assertFalse(Dredger.canClear(g.level, 2601, 0, 42.0, 6));
            assertTrue(Dredger.canClear(g.level, 2602, 0, 42.0, 6));
            // With 62.0 in place of 42.0 the shallow column counts as already clear.
            assertTrue(Dredger.canClear(g.level, 2602, 0, 62.0, 6), "already clear");
            assertFalse(Dredger.canClear(g.level, 500, 0, 42.0, 6), "dry land");
            // Destructive mode lets both the rock and the deep cut through.
            ColossiConfig.TERRAIN_MODE.set("destructive");
            assertTrue(Dredger.canClear(g.level, 2600, 0, 42.0, 6));
            assertTrue(Dredger.canClear(g.level, 2601, 0, 42.0, 6));
        } finally {
            // Put back even on failure, since the mode is shared by every test on this server.
            ColossiConfig.TERRAIN_MODE.set("normal");
        }
    }
}
