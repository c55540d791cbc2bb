/*
 * Tests the dolphin escort of a jasconius, spawned fresh over deep ocean before each test with the
 * player beside it. The first test checks that dolphins join one per escort tick up to the
 * species' three, each tied to this whale, and then reach slots at the bow that move with it. The
 * second checks that a stray is replaced, the escort leaves while the whale rests and comes back
 * when it rises, goes after a minute with nobody near, and is removed with the whale.
 */
package dev.zendera.colossi.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.motion.EscortMath;
import dev.zendera.colossi.motion.Locomotion;

import java.util.List;

import net.minecraft.class_5575;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Dolphins escorting a swimming colossus at its bow while a player is near. */
class EscortTest {
    static Main g;
    /**
     * The whale spawned for the current test, which offSlot measures against.
     */
    ColossusEntity whale;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    /** A jasconius spawned by command out over the deep ocean, the player beside it. */
    @BeforeEach
    void spawn() {
        g.run("colossi remove all");
        g.player.method_5808(2300.5, 63, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:jasconius");
        whale = ColossiCommands.all(g.level).get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<EscortDolphin> dolphins() {
        // The raw cast lets the entity type be passed to the level's typed lookup.
        return g.level.method_18198((class_5575) ModEntities.ESCORT_DOLPHIN.get(), e -> true);
    }

    /** Distance of a dolphin from the slot it is assigned at the bow. */
    double offSlot(EscortDolphin d) {
        // The slot is computed in the whale's own frame from the dolphin's index and the escort
        // count, 4 blocks past the head and at the whale's y plus its draft, and also from the
        // level time. It is then turned into world x and z using the whale's yaw and position.
        double[] slot = EscortMath.slot(d.index, d.count, whale.species().body().head().z() + 4.0,
                whale.method_23318() + whale.species().medium().draft(), g.level.method_8510());
        return Math.sqrt(d.method_5649(Locomotion.worldX(whale.method_23317(), whale.method_36454(), slot[0], slot[2]),
                slot[1], Locomotion.worldZ(whale.method_23321(), whale.method_36454(), slot[0], slot[2])));
    }

    @Test
    void dolphinsJoinOneAtATimeAndKeepTheirSlotsAtTheBow() {
        // Six ticks allow exactly one dolphin to join.
        g.tick(6);
        assertEquals(1, dolphins().size(), "one joins per escort tick");
        g.tick(40);
        List<EscortDolphin> escort = dolphins();
        assertEquals(3, escort.size(), "the species' escort of 3");
        assertEquals(3, whale.escort().count());
        for (EscortDolphin d : escort) assertEquals(whale.method_5667(), d.whale());
        boolean inPlace = false;
        // Waits up to 1500 ticks for all three to be within 3 blocks of their slots at the same
        // moment.
        for (int i = 0; i < 1500 && !inPlace; i++) {
            g.tick(1);
            inPlace = escort.stream().allMatch(d -> offSlot(d) < 3.0);
        }
        assertTrue(inPlace, "each swims to its slot as the colossus moves");
        assertTrue(escort.stream().noneMatch(EscortDolphin::method_31481));
    }

    @Test
    void theEscortLeavesWhenTheColossusRestsIsLeftAloneOrIsRemoved() {
        // Sixty-six ticks are the 6 plus 40 of the first test and a 20-tick margin, enough for
        // three.
        g.tick(66);
        assertEquals(3, dolphins().size());
        // One that strayed too far is dismissed and another takes its place.
        EscortDolphin stray = dolphins().get(0);
        // Two hundred blocks away on x counts as strayed, and 20 ticks later a new dolphin has
        // taken its place.
        stray.method_5814(stray.method_23317() + 200, stray.method_23318(), stray.method_23321());
        g.tick(20);
        assertTrue(stray.method_31481());
        assertEquals(3, dolphins().size());

        g.run("colossi rest");
        g.tick(20);
        assertEquals(0, dolphins().size(), "no escort while it rests");
        g.run("colossi rise");
        for (int i = 0; i < 1200 && dolphins().size() < 3; i++) g.tick(1);
        assertEquals(3, dolphins().size(), "back once it wanders again");

        // Nobody within 140 blocks: the escort stays a minute, then goes (the owner's chunk tickets keep it ticking).
        g.run("colossi owner set @s");
        g.tick(1);
        // Four hundred blocks on z is beyond the 140-block range, while ownership keeps the whale
        // ticking.
        g.player.method_5808(2300.5, 63, 400.5, 0f, 0f);
        // After 1100 ticks, under the minute of 1200, the escort is still there; 200 more take it
        // past the minute.
        g.tick(1100);
        assertEquals(3, dolphins().size());
        g.tick(200);
        assertEquals(0, dolphins().size(), "dismissed once unobserved for a minute");

        // Back beside the whale, 80 ticks rebuild the full escort.
        g.player.method_5808(whale.method_23317(), 63, whale.method_23321(), 0f, 0f);
        g.tick(80);
        assertEquals(3, dolphins().size());
        g.run("colossi remove");
        // Zero right after the command, with no tick in between.
        assertEquals(0, dolphins().size(), "removed with the colossus");
        assertFalse(ColossiCommands.all(g.level).contains(whale));
    }
}
