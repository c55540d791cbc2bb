/*
 * Checks two Fabric-specific parts of start-up on the booted server. The first walks every
 * Registrar and checks that each entry is the very object found under the colossi namespace in the
 * matching built-in registry. It then builds the spawn-eggs tab and compares that tab's items with
 * ModItems.spawnEggTabEntries(). The second holds and releases chunk tickets, saves
 * FabricChunkTickets.Book into a map and builds a new level over it. It then checks which chunks
 * come back once that level is added to the server.
 */
package dev.zendera.colossi.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.platform.Platform;
import dev.zendera.colossi.platform.Registrar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1761;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Fabric start where it differs from NeoForge's: registry binding and the saved chunk tickets. */
class ColossiFabricTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    @Test
    void registrarsAreBoundToTheBuiltInRegistries() {
        for (Registrar<?> r : Registrar.all()) {
            // Each registrar's key location picks the built-in registry its entries must be found
            // in.
            class_2378<?> registry = class_7923.field_41167.method_10223(r.key().method_29177());
            for (Registrar.Entry<?> e : r.entries())
                assertSame(registry.method_10223(class_2960.method_60655("colossi", e.path())), e.get(), e.path());
        }
        // The spawn eggs go into the vanilla spawn-eggs tab as it is built, and nowhere else.
        class_1761 eggs = class_7923.field_44687.method_10223(class_7706.field_40205.method_29177());
        // The tab's contents are built here, before they are read.
        eggs.method_47306(new class_1761.class_8128(false));
        // The lists are compared in order, so the tab must hold exactly the egg entries, in the
        // same order and with nothing else.
        assertEquals(ModItems.spawnEggTabEntries().stream().map(s -> (Object) s.get()).toList(),
                eggs.method_47313().stream().map(s -> (Object) s.method_7909()).toList());
    }

    @Test
    void heldChunkTicketsAreSavedAndComeBackWhenTheLevelLoads() {
        g.run("colossi spawn colossi:zaratan");
        g.run("colossi owner set Player");
        g.tick(1);
        UUID other = UUID.randomUUID();
        // A second owner takes tickets: 40,40 with the last flag false, which the checks below
        // call loaded-only, and 60,60 with it true. The third call repeats 60,60 with the first
        // flag false, which releases that ticket.
        Platform.get().chunkTickets().force(g.level, other, 40, 40, true, false);
        Platform.get().chunkTickets().force(g.level, other, 60, 60, true, true);
        Platform.get().chunkTickets().force(g.level, other, 60, 60, false, true);

        Map<String, class_2487> saved = new HashMap<>();
        // The ticket book is written into the map under the key the new level reads.
        saved.put("colossi_chunk_tickets", FabricChunkTickets.Book.of(g.level).method_75(new class_2487(), g.level.method_30349()));
        class_3218 reloaded = new class_3218(g.server, class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("colossi", "reloaded")),
                g.level.method_30349(), saved);
        // Nothing is loaded when the level is built; the tickets come back only once it joins the
        // server.
        assertFalse(reloaded.method_8393(2, 0));
        g.server.addLevel(reloaded);
        assertTrue(reloaded.method_8393(2, 0), "the colossus' ticking tickets (radius 2) restored");
        assertTrue(reloaded.method_8393(4, 0));
        assertTrue(reloaded.method_8393(40, 40), "a loaded-only ticket restored");
        // The neighbour 41,40 staying unloaded shows the loaded-only ticket keeps its own tier.
        assertFalse(reloaded.method_8393(41, 40), "at its own tier");
        assertFalse(reloaded.method_8393(60, 60), "a released ticket stays released");
    }
}
