package dev.zendera.colossi.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.deck.DeckPins;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.item.ParachuteHandler;
import dev.zendera.colossi.ownership.ChunkLoader;
import dev.zendera.colossi.trail.Footprints;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** What the loader events reach through ModHooks: the level's footprint sweep, and the server's stop. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModHooksTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    /** The coarse-dirt prints in the grass around spawn. */
    static List<class_2338> prints() {
        List<class_2338> out = new ArrayList<>();
        for (int x = -80; x <= 80; x++)
            for (int z = -80; z <= 200; z++) {
                class_2338 p = new class_2338(x, 63, z);
                if (g.level.method_8320(p).method_27852(class_2246.field_10253)) out.add(p);
            }
        return out;
    }

    @Test
    @Order(1)
    void footprintsAreRestoredByTheLevelSweepOnceDueSparingWhatWasBuiltOnThem() {
        ColossiConfig.TRAIL_RESTORE_SECONDS.set(20);
        try {
            g.run("colossi spawn colossi:zaratan");
            g.tick(100);
            g.run("colossi remove");
            List<class_2338> prints = prints();
            assertFalse(prints.isEmpty(), "the walk left prints");
            assertEquals(prints.size(), Footprints.get(g.level).pending());
            class_2338 built = prints.get(0);
            g.level.method_8652(built, class_2246.field_10340.method_9564(), 3);
            g.tick(200);
            assertEquals(prints.size() - 1, prints().size(), "not before they are due");
            g.tick(300);
            assertEquals(List.of(), prints());
            assertEquals(0, Footprints.get(g.level).pending());
            assertTrue(g.level.method_8320(prints.get(1)).method_27852(class_2246.field_10219), "grass again");
            assertTrue(g.level.method_8320(built).method_27852(class_2246.field_10340), "a block put there stays");
        } finally {
            ColossiConfig.TRAIL_RESTORE_SECONDS.set(300);
        }
    }

    @Test
    @Order(2)
    void stoppingTheServerLogsThePlayerOutAndLetsNothingCrossToTheNextWorld() {
        g.run("colossi spawn colossi:zaratan");
        ColossusEntity c = ColossiCommands.all(g.level).get(0);
        g.run("colossi owner set @s");
        g.tick(2);
        assertFalse(ChunkLoader.loadedChunks(c.method_5667()).isEmpty());
        assertTrue(DeckPins.isPinned(c.deck().deckId()));
        // A parachute opened in a fall.
        class_3222 p = g.player;
        p.method_31548().method_5447(p.method_31548().field_7545, new class_1799(ModItems.PARACHUTE.get()));
        p.method_5808(0.5, 120, 0.5, 0f, 0f);
        p.method_18799(new class_243(0, -0.5, 0));
        g.tick(1);
        p.field_13974.method_14256(p, g.level, p.method_5998(class_1268.field_5808), class_1268.field_5808);
        assertTrue(ParachuteHandler.isOpen(p.method_5667()));

        g.stop();
        assertFalse(ParachuteHandler.isOpen(p.method_5667()), "closed as the player left");
        assertNull(p.method_6112(class_1294.field_5906));
        assertTrue(ChunkLoader.loadedChunks(c.method_5667()).isEmpty());
        assertEquals(0, DeckPins.count());
    }
}
