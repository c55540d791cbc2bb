/*
 * Boots a Fabric client, places a digester on the ground and uses it, then checks that the client
 * opened a DigesterScreen whose menu has as many slots as the served menu. One rendered frame must
 * show two background fills, then one 18 px grey well per slot, with Digester as the first text.
 */
package dev.zendera.colossi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.menu.DigesterMenu;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

class DigesterScreenTest {
    @Test
    void theDigesterMenuOpensItsRegisteredScreenWithAWellPerSlot() {
        Main g = Main.boot("fabric", true);
        // The digester goes one block above this ground position, and the second use aims there.
        class_2338 ground = new class_2338(0, 63, 3);
        // Puts a digester in the player's hand so that the first use places it.
        g.player.method_7270(new class_1799(ModItems.DIGESTER.get()));
        // The first use clicks the top face of the ground with the main hand, which places the
        // digester on it.
        g.player.field_13974.method_14262(g.player, g.level, g.player.method_5998(class_1268.field_5808), class_1268.field_5808,
                new class_3965(class_243.method_24953(ground), class_2350.field_11036, ground, false));
        class_2338 digester = ground.method_10084();
        // The second use, on the placed digester, opens its menu on the server.
        g.player.field_13974.method_14262(g.player, g.level, g.player.method_5998(class_1268.field_5808), class_1268.field_5808,
                new class_3965(class_243.method_24953(digester), class_2350.field_11036, digester, false));
        DigesterMenu served = (DigesterMenu) g.player.field_7512;

        // The client has made its side of the menu from the type and opened the screen registered for it.
        DigesterScreen screen = assertInstanceOf(DigesterScreen.class, g.minecraft.field_1755);
        DigesterMenu menu = screen.method_17577();
        // The client menu must mirror the served one slot for slot, or the wells would not line up
        // with the slots.
        assertEquals(served.field_7761.size(), menu.field_7761.size());
        // Renders one frame so that the recorded fills and texts belong to the open screen.
        g.minecraft.method_1523(1f);
        class_332 gui = g.minecraft.field_1773.gui;
        // The dimmed background, the panel, then one 18 px well under each slot.
        assertEquals(2 + menu.field_7761.size(), gui.fills.size());
        // Skips the background and panel fills. Each fill left over must be 18 px wide and in the
        // opaque grey well colour.
        assertTrue(gui.fills.stream().skip(2).allMatch(f -> f.x2() - f.x1() == 18 && f.color() == 0xFF8B8B8B));
        assertEquals("Digester", gui.texts.get(0).text());
    }
}
