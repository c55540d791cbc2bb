/*
 * Boots a Fabric game with a client and drives the colossus console the way a player does. Each
 * test spawns a fresh zaratan and uses its helm block twice: the first use claims it and the
 * second opens the screen. Tests then render frames to read the drawn labels and click at their
 * positions. A click travels to the server as a console action and the server's answer refreshes
 * the open screen, so assertions check both the entity and the next frame. The last test encodes
 * and decodes the open packet directly to check that a long crew list is cut without spoiling the
 * fields after it.
 */
package dev.zendera.colossi.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.client.ConsoleScreen;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.console.ConsoleActions;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.ownership.Permission;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The console on the client: the block opens the screen through open_console, its buttons go back as console_action. */
class ConsolePacketsTest {
    private static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", true);
    }

    /** A fresh zaratan, claimed by a first use of its console; the second use opens the screen. */
    private static ColossusEntity claimedAndOpened() {
        // Removing every colossus and closing any screen first means the lookup below finds the
        // new zaratan and the screen checks start from no screen.
        g.run("colossi remove all");
        g.minecraft.method_1507(null);
        g.run("colossi spawn colossi:zaratan");
        g.tick(3);
        ColossusEntity c = ColossiCommands.all(g.level).get(0);
        useConsole(c);
        assertTrue(c.ownership().isOwner(g.player.method_5667()));
        // The first use only claims: no screen is open yet.
        assertNull(g.minecraft.field_1755);
        useConsole(c);
        return c;
    }

    private static void useConsole(ColossusEntity c) {
        // The species' helm offset is added to the plot's centre block to reach the console inside
        // the deck's plot.
        class_2338 helm = DeckBuilder.find(g.level, c.deck().deckId()).getPlot().getCenterBlock().method_10081(c.species().helm());
        // Uses the main-hand item on the top face of the helm, aimed at its centre, as a right
        // click would.
        g.player.field_13974.method_14262(g.player, g.level, g.player.method_5998(class_1268.field_5808), class_1268.field_5808,
                new class_3965(class_243.method_24953(helm), class_2350.field_11036, helm, false));
    }

    /** The strings of one drawn frame. */
    private static List<String> frame() {
        // Renders one frame first so the text list holds what is drawn now.
        g.minecraft.method_1523(1f);
        return g.minecraft.field_1773.gui.texts.stream().map(class_332.Text::text).toList();
    }

    /** Clicks where the label is drawn, as a player would. */
    private static void click(String label) {
        g.minecraft.method_1523(1f);
        class_332.Text t = g.minecraft.field_1773.gui.texts.stream().filter(x -> x.text().equals(label)).findFirst().orElseThrow();
        // Clicks one pixel inside the label's top-left corner; the screen must report the click as
        // handled, and a label not drawn throws from orElseThrow.
        assertTrue(g.minecraft.field_1755.method_25402(t.x() + 1, t.y() + 1, 0), label);
    }

    @Test
    void consoleBlockOpensTheScreenAndAButtonChangesTheColossus() {
        ColossusEntity c = claimedAndOpened();
        ConsoleScreen screen = (ConsoleScreen) g.minecraft.field_1755;
        assertEquals(c.method_5667(), screen.colossus());
        assertTrue(frame().containsAll(List.of("Console", "Owner: Player  Name: Colossus", "Lift: waiting below", "Resting: Free")));
        // Resting starts unpinned; one click on its label pins it on the colossus itself.
        assertFalse(c.motion().restPinned());
        click("Resting: Free");
        assertTrue(c.motion().restPinned());
        // The server's answer refreshes the same screen in place.
        assertSame(screen, g.minecraft.field_1755);
        assertTrue(frame().contains("Resting: Pinned"));
    }

    @Test
    void renameSendsTheBoxTextAndReleaseNeedsTwoClicks() {
        ColossusEntity c = claimedAndOpened();
        click("Colossus"); // the name box
        // Eight backspaces erase the eight letters of the default name "Colossus" before typing
        // the new one.
        for (int i = 0; i < 8; i++) g.minecraft.field_1755.method_25404(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        for (char ch : "Bob".toCharArray()) g.minecraft.field_1755.method_25400(ch, 0);
        click("Rename");
        assertEquals("Bob", c.ownership().name());
        assertEquals("Bob", c.method_5797().getString());
        assertTrue(frame().contains("Owner: Player  Name: Bob"));

        // The first click only arms Release, so the colossus stays owned; the button then reads
        // "Really Release?", and clicking that frees it and closes the screen.
        click("Release");
        assertFalse(c.ownership().wild());
        click("Really Release?");
        assertTrue(c.ownership().wild());
        assertNull(g.minecraft.field_1755);
        assertEquals("The colossus is wild again.", g.player.messages.getLast().getString());
    }

    @Test
    void aRosterLongerThanTheListLeavesTheFieldsAfterItIntact() {
        ColossusEntity c = claimedAndOpened();
        // Seventy crew entries are more than the 64 the packet carries, so the encoder must drop
        // the rest.
        for (int i = 0; i < 70; i++) c.ownership().setPermission(UUID.randomUUID(), "Crew" + i, Permission.LIFT, true);
        ConsolePackets.ConsoleState sent = ConsoleActions.stateFor(g.level, c, g.player);
        class_2540 b = new class_2540(Unpooled.buffer());
        ConsolePackets.OpenConsole.CODEC.encode(b, new ConsolePackets.OpenConsole(sent));
        ConsolePackets.ConsoleState read = ConsolePackets.OpenConsole.CODEC.decode(b).state();
        // No bytes left over shows the decoder read exactly as much as the encoder wrote.
        assertEquals(0, b.readableBytes());
        // Only the first 64 people come through, in their original order.
        assertEquals(sent.people().subList(0, 64), read.people());
        // The fields written after the list still decode to the values sent, so truncating the
        // list did not shift the stream.
        assertEquals(List.of(sent.liftAccess(), sent.restPinned(), sent.altitude(), sent.driftHold(), sent.tunnel()),
                List.of(read.liftAccess(), read.restPinned(), read.altitude(), read.driftHold(), read.tunnel()));
    }
}
