/*
 * Boots the NeoForge client and checks its registrations from end to end. The four colossi key
 * mappings must be present. Using a zaratan's helm twice must open the ConsoleScreen. One rendered
 * frame must draw exactly the gauge needle, zaratan body and leash render types in that order.
 * Clicking the Resting: Free entry must pin the colossus's rest on the server.
 */
package dev.zendera.colossi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.ColossusEntity;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** The client as NeoForge registers it: payloads, screen, keys and renderers. */
class NeoForgeClientTest {
    @Test
    void consoleOpensAndActsAndTheColossusIsDrawn() {
        Main g = Main.boot("neoforge", true);
        // The names are read from the client options' key list, so this fails if any of the four
        // keys was not registered.
        assertTrue(Arrays.stream(g.minecraft.field_1690.field_1839).map(class_304::method_1431).toList()
                .containsAll(List.of("key.colossi.climb", "key.colossi.descend", "key.colossi.landing", "key.colossi.camera_lock")));
        g.run("colossi spawn colossi:zaratan");
        g.tick(3);
        ColossusEntity c = ColossiCommands.all(g.level).get(0);
        // The helm is the deck plot's centre block plus the species' helm offset. The first use
        // claims the colossus and the second opens its console.
        class_2338 helm = DeckBuilder.find(g.level, c.deck().deckId()).getPlot().getCenterBlock().method_10081(c.species().helm());
        for (int i = 0; i < 2; i++) // claim, then open
            g.player.field_13974.method_14262(g.player, g.level, g.player.method_5998(class_1268.field_5808), class_1268.field_5808,
                    new class_3965(class_243.method_24953(helm), class_2350.field_11036, helm, false));
        // The second use must have opened the console screen on the client.
        assertTrue(g.minecraft.field_1755 instanceof ConsoleScreen);

        // Clearing the recorded buffers first limits the render-type check to this one frame.
        var drawn = g.minecraft.method_22940().method_23000().drawn;
        drawn.clear();
        g.minecraft.method_1523(1f);
        // The deck's gauge needles are drawn where the deck stands, above the body.
        assertEquals(List.of("entity_cutout_no_cull[colossi:textures/block/gauge_needle.png]", "entity_cutout_no_cull[colossi:textures/entity/zaratan.png]", "leash"),
                drawn.keySet().stream().map(class_1921::toString).toList());
        // The click lands one pixel inside the label's corner and sends the rest pin to the
        // server, where the motion state then reports it.
        class_332.Text rest = g.minecraft.field_1773.gui.texts.stream().filter(t -> t.text().equals("Resting: Free")).findFirst().orElseThrow();
        g.minecraft.field_1755.method_25402(rest.x() + 1, rest.y() + 1, 0);
        assertTrue(c.motion().restPinned());
    }
}
