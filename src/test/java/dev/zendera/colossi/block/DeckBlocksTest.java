package dev.zendera.colossi.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.console.ConsoleSet;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.ownership.OwnershipService;
import dev.ryanhcode.sable.Sable;

import net.minecraft.*;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The helm blocks on a colossus deck: console, gauge panel, lamp column, valve wing. */
class DeckBlocksTest {
    static Main g;
    static class_3222 p;
    static ColossusEntity c;
    static class_2338 center;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", true);
        p = g.player;
        g.run("colossi spawn colossi:zaratan");
        g.tick(5);
        c = g.level.method_18198(ModEntities.COLOSSUS.get(), e -> true).getFirst();
        center = DeckBuilder.find(g.level, c.deck().deckId()).getPlot().getCenterBlock();
    }

    /** A deck block, by its place in the zaratan deck (the console sits at 0 1 40). */
    static class_2338 deck(int x, int y, int z) {
        return center.method_10069(x, y, z);
    }

    /** Puts the player where the deck has carried the block. */
    static void standAt(class_2338 pos) {
        class_243 at = Sable.HELPER.getContaining(g.level, pos).logicalPose().transformPosition(class_243.method_24953(pos));
        p.method_5808(at.field_1352, at.field_1351, at.field_1350, 0f, 0f);
    }

    static class_1269 useOn(class_1799 stack, class_2338 pos) {
        p.method_31548().method_5447(p.method_31548().field_7545, stack);
        return p.field_13974.method_14262(p, g.level, stack, class_1268.field_5808,
                new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
    }

    @Test
    void aConsoleOnNoColossusSaysSo() {
        useOn(new class_1799(ModItems.CONSOLE.get()), new class_2338(3, 63, 3));
        useOn(class_1799.field_8037, new class_2338(3, 64, 3));
        assertEquals("message.colossi.console.no_colossus", p.messages.getLast().key());
    }

    @Test
    void instrumentsFollowTheColossusTheySitOn() {
        // A wild colossus wanders (an owned one stays parked).
        OwnershipService.release(g.level, c);
        // A valve wing put on the deck, and one on the ground; a lamp on the ground.
        useOn(new class_1799(ModItems.VALVE_WING.get()), deck(3, 0, 40));
        useOn(new class_1799(ModItems.VALVE_WING.get()), new class_2338(6, 63, 6));
        useOn(new class_1799(ModItems.LAMP_COLUMN.get()), new class_2338(8, 63, 6));
        class_2338 gauge = deck(0, 2, 40);
        standAt(gauge);
        g.tick(80);
        // The zaratan wanders at half its steering speed: the lamps burn brightest, the valve steams.
        assertEquals(0.5 * c.species().steerSpeed(), ConsoleSet.speedOf(c), 1e-6);
        assertEquals(3, g.level.method_8320(deck(-1, 1, 40)).method_11654(LampColumnBlock.GLOW));
        assertTrue(g.level.method_8320(deck(3, 1, 40)).method_11654(ValveWingBlock.STEAM));
        assertEquals(1, g.level.method_8320(new class_2338(8, 64, 6)).method_11654(LampColumnBlock.GLOW));
        assertFalse(g.level.method_8320(new class_2338(6, 64, 6)).method_11654(ValveWingBlock.STEAM));
        // The panel reads the colossus's dials: speed, top speed, heading, and its lift as the third.
        GaugePanelBlockEntity panel = (GaugePanelBlockEntity) g.level.method_8321(gauge);
        assertEquals(ConsoleSet.speedOf(c), panel.speed, 1e-6);
        assertEquals(c.species().steerSpeed(), panel.top, 1e-6);
        assertEquals(c.method_36454(), panel.yaw, 1e-6);
        assertEquals(3, panel.thirdKind);
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
    }
}
