/*
 * Checks where blocks may go on a slime colossus against a zaratan. Each call to center clears the
 * level, spawns one colossus of the given kind and returns its plot's centre block. place puts a
 * four-plate stack in the player's selected slot and uses it against a block face, so the count
 * left shows whether a plate went in. On the limax a plate under the membrane's crown is kept and
 * one on top is refused with a message, while the zaratan's floor takes one.
 */
package dev.zendera.colossi.ownership;

import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.ColossusEntity;

import net.minecraft.*;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On a slime colossus blocks go only into the room its body encloses. */
class SlimeBuildGuardTest {
    static Main g;
    static class_3222 p;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        p = g.player;
    }

    static class_2338 center(String species) {
        g.run("colossi remove all");
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:" + species);
        p.method_5808(0.5, 300, 0.5, 0f, 0f);
        g.tick(5);
        ColossusEntity c = ColossiCommands.all(g.level).get(0);
        return DeckBuilder.find(g.level, c.deck().deckId()).getPlot().getCenterBlock();
    }

    /** Places a brass plate against the face of a block; returns the stack left. */
    static int place(class_2338 on, class_2350 face) {
        class_1799 stack = new class_1799(ModItems.BRASS_PLATE.get(), 4);
        // The stack goes in the selected slot so it is the item the use call below places from.
        p.method_31548().method_5447(p.method_31548().field_7545, stack);
        p.field_13974.method_14262(p, g.level, stack, class_1268.field_5808,
                new class_3965(class_243.method_24953(on), face, on, false));
        return stack.method_7947();
    }

    @Test
    void aSlimeDeckTakesBlocksInsideItsBodyOnly() {
        class_2338 top = center("limax").method_10069(0, -6, 0); // the crown of the membrane
        // Three left means one plate was placed: against the bottom face it lands just below the
        // crown, inside the body.
        assertEquals(3, place(top, class_2350.field_11033));
        assertFalse(g.level.method_8320(top.method_10074()).method_26215());
        // Four left means nothing was placed above the crown, outside the body.
        assertEquals(4, place(top, class_2350.field_11036));
        assertTrue(g.level.method_8320(top.method_10084()).method_26215());
        assertEquals("message.colossi.slime_no_build", p.messages.getLast().key());
        // Any other colossus's deck takes blocks anywhere.
        class_2338 floor = center("zaratan").method_10069(2, 0, 40);
        // Three left here too: the zaratan floor at offset (2, 0, 40) takes a plate on its top
        // face.
        assertEquals(3, place(floor, class_2350.field_11036));
    }
}
