/*
 * Tests feeding in two forms on a shared server. A zaratan walking near an item stack laid before
 * its head eats one item and stops wandering. An owned limax with a digester placed inside its
 * body eats creatures that its filter names, spares named ones and, in hostile-only mode, peaceful
 * ones, then turns each eaten creature into its loot after the digest time.
 */
package dev.zendera.colossi.eat;

import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.block.DigesterBlockEntity;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.deck.SlimeBody;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.EscortDolphin;
import dev.zendera.colossi.menu.DigesterMenu;
import dev.zendera.colossi.ownership.OwnershipService;

import java.util.List;

import net.minecraft.*;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Feeding colossi: offerings laid before a colossus, and the digester of a slime colossus. */
class FeedingTest {
    static Main g;
    static class_3222 p;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        p = g.player;
    }

    /**
     * Takes the newest colossus of the type because spawn does not remove earlier ones.
     */
    static ColossusEntity spawn(String species) {
        g.run("colossi spawn colossi:" + species);
        g.tick(5);
        return g.level.method_18198(ModEntities.COLOSSUS.get(), e -> true).getLast();
    }

    /**
     * Puts the dolphin one block above the colossus centre so it starts inside the body.
     */
    static EscortDolphin dolphinIn(ColossusEntity c) {
        EscortDolphin d = ModEntities.ESCORT_DOLPHIN.get().method_5883(g.level);
        d.method_5808(c.method_23317(), c.method_23318() + 1, c.method_23321(), 0, 0);
        g.level.method_8649(d);
        return d;
    }

    @Test
    void aColossusStopsForAnOfferingAndEatsOneItem() {
        ColossusEntity c = spawn("zaratan");
        // Laid before its head (it faces +z).
        class_1542 bread = new class_1542(g.level, c.method_23317(), 64, c.method_23321() + c.species().body().head().z(),
                new class_1799(class_1802.field_8229, 3));
        g.level.method_8649(bread);
        // Waits up to 200 ticks for the stack of 3 to shrink; exactly one item must go.
        for (int i = 0; i < 200 && bread.method_6983().method_7947() == 3; i++) g.tick(1);
        assertEquals(2, bread.method_6983().method_7947());
        // Having eaten, the colossus is no longer in its wandering state.
        assertNotEquals(dev.zendera.colossi.motion.RestCycle.State.WANDERING, c.motion().rest().state());
        g.run("colossi remove all");
        g.tick(2);
    }

    @Test
    void theDigesterEatsWhatItsFilterNamesAndDigestsTheLoot() {
        ColossusEntity c = spawn("limax");
        OwnershipService.assign(g.level, c, p.method_5667(), "Player");
        // A digester inside the slime's body, where its owner may build.
        class_2338 center = DeckBuilder.find(g.level, c.deck().deckId()).getPlot().getCenterBlock();
        // The digester sits at the first cell of the limax room, offset from the centre of the
        // deck plot.
        class_2338 at = center.method_10081(SlimeBody.room("limax").iterator().next());
        g.level.method_8652(at, ModBlocks.DIGESTER.get().method_9564(), 3);
        // Uses the block as the player with an empty main hand on its top face, which must leave
        // the digester menu open.
        p.field_13974.method_14262(p, g.level, class_1799.field_8037, class_1268.field_5808,
                new class_3965(class_243.method_24953(at), class_2350.field_11036, at, false));
        DigesterMenu menu = assertInstanceOf(DigesterMenu.class, p.field_7512);
        // The filter takes spawn eggs only; the output takes nothing.
        class_1799 egg = new class_1799(new class_1826(ModEntities.ESCORT_DOLPHIN.get(), 0, 0, new class_1792.class_1793()));
        // Slot 0 is the filter and slot 9 the output, judging by what each accepts.
        assertFalse(menu.field_7761.get(0).method_7680(new class_1799(ModItems.PARACHUTE.get())));
        assertFalse(menu.field_7761.get(9).method_7680(egg));
        assertTrue(menu.field_7761.get(0).method_7680(egg));

        // Gives the dolphin's type a loot table dropping 2 of one item, so the digested result can
        // be counted.
        g.server.method_58576().put(ModEntities.ESCORT_DOLPHIN.get().method_5883(g.level).method_5989(),
                new class_52(List.of(new class_1799(class_1802.field_8276, 2))));
        ColossiConfig.EAT_DIGEST_SECONDS.set(1);
        ColossiConfig.EAT_HOSTILE_ONLY.set(false);
        DigesterBlockEntity digester = (DigesterBlockEntity) g.level.method_8321(at);
        // An empty filter eats nothing.
        EscortDolphin dolphin = dolphinIn(c);
        // Eight ticks with an empty filter leave the dolphin alive.
        g.tick(8);
        assertFalse(dolphin.method_31481());
        // Naming the dolphin's egg in the filter makes unnamed dolphins edible.
        menu.field_7761.get(0).method_7673(egg);
        // A named creature is spared.
        EscortDolphin named = dolphinIn(c);
        named.method_5665(class_2561.method_43470("Flipper"));
        g.tick(8);
        assertTrue(dolphin.method_31481());
        assertFalse(named.method_31481());
        // One creature is digesting and the output stays empty until the one-second digest time
        // has passed.
        assertEquals(1, digester.digestingCount());
        assertTrue(digester.output.method_5438(0).method_7960());
        // Twenty ticks cover the one-second digest, after which the 2 items of the loot table are
        // in the output.
        g.tick(20);
        assertEquals(0, digester.digestingCount());
        assertTrue(digester.output.method_5438(0).method_31574(class_1802.field_8276));
        assertEquals(2, digester.output.method_5438(0).method_7947());
        // With hostile-only eating, a peaceful creature is spared.
        ColossiConfig.EAT_HOSTILE_ONLY.set(true);
        EscortDolphin peaceful = dolphinIn(c);
        g.tick(8);
        assertFalse(peaceful.method_31481());
    }
}
