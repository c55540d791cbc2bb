/*
 * Drives a Fabric client to the helm of a colossus and checks what seating the pilot changes.
 * atTheHelm clears the level, spawns an aurelia, moves the player beside its console, uses the
 * helm block twice and clicks Take the Helm on the console screen. The tests then check the seat,
 * the camera perspective and the HUD, the gauge needle quads, that the climb and landing keys
 * change the colossus on the server, and that vanilla attack and hotbar keys are ignored only
 * while seated. Every test shares one booted game, so atTheHelm first undoes whatever the last
 * test left.
 */
package dev.zendera.colossi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.console.ConsoleActions;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.HelmSeat;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_287;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_5498;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** At the helm: the console seats the pilot, the HUD shows, the pilot's keys reach the server. */
class HelmFlightTest {
    /**
     * Booted once for the class and shared by every test, so each test starts from atTheHelm to
     * reset the state.
     */
    private static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", true);
    }

    /** A claimed aurelia whose helm the player took through the console screen. */
    private static ColossusEntity atTheHelm() {
        // Dismounts first, so a seat left by an earlier test does not carry over.
        g.player.method_5848();
        g.run("colossi remove all");
        // Closes any leftover screen, because click must find its label on the console screen that
        // opens later.
        g.minecraft.method_1507(null);
        g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
        // The colossus spawns at the reset player position. Three ticks let its deck be built
        // before the deck is looked up.
        g.run("colossi spawn colossi:aurelia");
        g.tick(3);
        ColossusEntity c = ColossiCommands.all(g.level).get(0);
        class_243 wheel = ConsoleActions.consoleWorld(g.level, c);
        // Stands the player one block short of the console wheel on z, so the helm is within reach
        // for the uses below.
        g.player.method_5808(wheel.field_1352, wheel.field_1351, wheel.field_1350 - 1, 0f, 0f);
        // The helm block is the deck plot's centre block offset by the species' helm vector.
        class_2338 helm = DeckBuilder.find(g.level, c.deck().deckId()).getPlot().getCenterBlock().method_10081(c.species().helm());
        for (int i = 0; i < 2; i++) { // claim, then open
            g.player.field_13974.method_14262(g.player, g.level, g.player.method_5998(class_1268.field_5808), class_1268.field_5808,
                    new class_3965(class_243.method_24953(helm), class_2350.field_11036, helm, false));
            // The tick after each use lets the server act on it before the next use.
            g.tick(1);
        }
        click("Take the Helm");
        return c;
    }

    /**
     * Renders a frame and returns every drawn text in draw order. The HUD test reads entries 0 to
     * 3 of this list.
     */
    private static List<String> frame() {
        g.minecraft.method_1523(1f);
        return g.minecraft.field_1773.gui.texts.stream().map(class_332.Text::text).toList();
    }

    /**
     * Clicks one pixel inside the top-left corner of the first drawn text with this label.
     * orElseThrow fails if the label was never drawn, and the assert fails, naming the label, if
     * the screen does not take the click.
     */
    private static void click(String label) {
        g.minecraft.method_1523(1f);
        class_332.Text t = g.minecraft.field_1773.gui.texts.stream().filter(x -> x.text().equals(label)).findFirst().orElseThrow();
        assertTrue(g.minecraft.field_1755.method_25402(t.x() + 1, t.y() + 1, 0), label);
    }

    /**
     * Finds a vanilla key mapping in the client options by its name, for example key.attack.
     */
    private static class_304 vanilla(String name) {
        return Arrays.stream(g.minecraft.field_1690.field_1839).filter(k -> k.method_1431().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void takeTheHelmSeatsThePilotWithTheHelmCameraAndHud() {
        ColossusEntity c = atTheHelm();
        // Taking the helm closes the console screen.
        assertNull(g.minecraft.field_1755);
        assertTrue(g.player.method_5854() instanceof HelmSeat);
        assertEquals("You are steering Colossus.", g.player.messages.getLast().getString());
        // One tick lets the client learn of the ride before FlightKeys looks up the steered
        // colossus.
        g.tick(1);
        assertEquals(c.method_5667(), FlightKeys.steered(g.minecraft).method_5667()); // its client twin
        assertEquals(class_5498.field_26665, g.minecraft.field_1690.method_31044());
        List<String> hud = frame();
        assertTrue(hud.get(0).startsWith("Height ") && hud.get(1).startsWith("Speed ") && hud.get(2).startsWith("Heading "), hud.toString());
        assertEquals("WASD steer, R climb, V descend, G landing", hud.get(3));

        // Dismounting must undo all three: there is no steered colossus, the camera goes back to
        // the other perspective, and the HUD is empty.
        g.player.method_5848();
        g.tick(1);
        assertNull(FlightKeys.steered(g.minecraft));
        assertEquals(class_5498.field_26664, g.minecraft.field_1690.method_31044());
        assertTrue(frame().isEmpty());
    }

    @Test
    void thePilotSeesTheGaugeNeedlesAboveTheConsole() {
        atTheHelm();
        g.tick(1);
        // The buffer source records vertices per render type. Clearing it first keeps only this
        // frame's vertices.
        var drawn = g.minecraft.method_22940().method_23000().drawn;
        drawn.clear();
        g.minecraft.method_1523(1f);
        List<class_287.Vertex> needles = drawn.entrySet().stream().filter(e -> e.getKey().toString().contains("gauge_needle"))
                .findFirst().orElseThrow().getValue();
        // At four vertices per quad, 12 vertices make three needles.
        assertEquals(12, needles.size()); // three needle quads
    }

    @Test
    void flightKeysReachTheServer() {
        ColossusEntity c = atTheHelm();
        // NaN means that no manual cruise height has been set yet.
        assertTrue(Double.isNaN(c.motion().manualCruise()));
        // Holding climb for 20 ticks must lift the cruise above 60. After release the value must
        // hold for five more ticks rather than drift back.
        FlightKeys.CLIMB.method_23481(true);
        g.tick(20);
        FlightKeys.CLIMB.method_23481(false);
        g.tick(1);
        double climbed = c.motion().manualCruise();
        assertTrue(climbed > 60, "cruise " + climbed);
        g.tick(5);
        assertEquals(climbed, c.motion().manualCruise());

        // One press of the landing key only proposes a site, and the message asks for a second
        // press to land.
        class_304.method_1420(FlightKeys.LANDING.key);
        g.tick(1);
        assertEquals("Landing site proposed; press again to land.", g.player.messages.getLast().getString());
    }

    @Test
    void helmDisarmsVanillaKeysOnlyWhileSeated() {
        atTheHelm();
        g.tick(1);
        class_304 attack = vanilla("key.attack"), hotbar = vanilla("key.hotbar.1");
        // Presses attack, hotbar 1 and the helm's camera lock key in the same tick while the
        // player is seated.
        class_304.method_1420(attack.key);
        class_304.method_1420(hotbar.key);
        class_304.method_1420(HelmKeys.CAMERA_LOCK.key);
        g.tick(1);
        // Neither vanilla key registers a press, yet the helm's own camera lock key still answers
        // with Camera free.
        assertFalse(attack.method_1436());
        assertFalse(hotbar.method_1436());
        assertEquals("Camera free.", g.minecraft.field_1724.shown.getLast().getString());

        // After dismounting, the same attack press counts again, so the disarming is tied to the
        // seat.
        g.player.method_5848();
        g.tick(1);
        class_304.method_1420(attack.key);
        g.tick(1);
        assertTrue(attack.method_1436());
    }
}
