package dev.zendera.colossi.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.ColossusEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.server.Main;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Colossi of every medium, spawned by command, move, rest and rise; their decks follow them. */
class ColossusMotionTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    /** Spawns a colossus facing yaw at (x, y, 0.5) by command; the player then waits high above (out of its way). */
    static ColossusEntity spawn(String species, double x, double y, float yaw) {
        g.run("colossi remove all");
        g.player.method_5808(x, y, 0.5, yaw, 0f);
        assertTrue(g.run("colossi spawn colossi:" + species).startsWith("Spawned colossi:" + species), species);
        g.player.method_5808(x, 300, 0.5, 0f, 0f);
        return ColossiCommands.all(g.level).get(0);
    }

    /** The deck stands at the body plus its offset turned by the yaw, and faces the body's way. */
    static void assertDeckFollows(ColossusEntity c) {
        var pose = DeckBuilder.find(g.level, c.deck().deckId()).logicalPose();
        float yaw = c.method_36454();
        class_243 off = c.deck().offset();
        double ex = Locomotion.worldX(c.method_23317(), yaw, off.field_1352, off.field_1350);
        double ez = Locomotion.worldZ(c.method_23321(), yaw, off.field_1352, off.field_1350);
        String at = c.speciesId() + " deck " + pose.position() + " body " + c.method_19538();
        assertEquals(ex, pose.position().x, 0.2, at);
        assertEquals(c.method_23318() + off.field_1351, pose.position().y, 0.2, at);
        assertEquals(ez, pose.position().z, 0.2, at);
        Vector3d ahead = new Vector3d(0, 0, 1).rotate(pose.orientation());
        assertEquals(Locomotion.forwardX(yaw), ahead.x, 0.02, at);
        assertEquals(Locomotion.forwardZ(yaw), ahead.z, 0.02, at);
    }

    @Test
    void eachMediumMovesAlongItsYawAtItsHeightWithItsDeck() {
        // species, x, y, wanted height after the walk: land 64 on the grass, water at its draft under
        // the sea surface (63), air at its cruise, amphibious on land and swimming in the sea.
        Object[][] cases = {{"zaratan", 0.5, 64.0, 64.0}, {"jasconius", 2300.5, 63.0, 41.0},
                {"aurelia", 0.5, 64.0, 124.0}, {"limax", 0.5, 64.0, 64.0}, {"limax", 2300.5, 63.0, 55.0}};
        for (Object[] k : cases) {
            ColossusEntity c = spawn((String) k[0], (double) k[1], (double) k[2], 60f);
            g.tick(800);
            String at = k[0] + " at " + c.method_19538() + " yaw " + c.method_36454();
            assertTrue(Math.hypot(c.method_23317() - (double) k[1], c.method_23321() - 0.5) > 3.0, at);
            assertEquals((double) k[3], c.method_23318(), 1.5, at);
            // Each step goes along the body's own heading, never sideways (checked on a moving tick).
            boolean moving = false;
            for (int i = 0; i < 600 && !moving; i++) {
                double x = c.method_23317(), z = c.method_23321();
                g.tick(1);
                double step = c.motion().speed() / 20.0;
                if (moving = step > 0.02) {
                    assertEquals(Locomotion.forwardX(c.method_36454()) * step, c.method_23317() - x, 1e-6, at);
                    assertEquals(Locomotion.forwardZ(c.method_36454()) * step, c.method_23321() - z, 1e-6, at);
                }
            }
            assertTrue(moving, at);
            assertDeckFollows(c);
        }
    }

    @Test
    void restsAndRisesOnCommandInOrderWithTheDeck() {
        ColossusEntity c = spawn("zaratan", 0.5, 64.0, 0f);
        g.tick(40);
        assertEquals("1 colossi lie down to rest.\n", g.run("colossi rest"));
        List<RestCycle.State> seen = new ArrayList<>();
        double low = Double.MAX_VALUE;
        for (int i = 0; i < 1200 && !(seen.size() > 3 && c.motion().rest().state() == RestCycle.State.WANDERING); i++) {
            g.tick(1);
            RestCycle.State s = c.motion().rest().state();
            if (seen.isEmpty() || seen.get(seen.size() - 1) != s) seen.add(s);
            if (s == RestCycle.State.RESTING && seen.size() == 3) {
                low = c.method_23318();
                assertDeckFollows(c);
                assertEquals("1 colossi rise.\n", g.run("colossi rise"));
            }
        }
        assertEquals(List.of(RestCycle.State.TELEGRAPH, RestCycle.State.LOWERING, RestCycle.State.RESTING,
                RestCycle.State.WARNING, RestCycle.State.RISING, RestCycle.State.WANDERING), seen);
        assertEquals(64.0 - Media.of(c.species()).maxRestDrop(), low, 0.01);
        assertEquals(64.0, c.method_23318(), 0.01);
        double z = c.method_23321();
        g.tick(100);
        assertTrue(c.method_23321() > z + 1.0, "walks again after rising");
    }
}
