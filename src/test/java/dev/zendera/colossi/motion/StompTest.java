/*
 * Boots a Fabric game once, spawns a zaratan and puts two strangers in its path. On the first tick
 * it checks how the leg pushes them, then ticks until the one under a landing foot dies. Last it
 * checks that only that one earns the stomp advancement, while the one between the legs keeps full
 * health and no velocity.
 */
package dev.zendera.colossi.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import dev.zendera.colossi.ColossiAdvancements;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_7924;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A walking colossus stomps what stands under a landing foot, and its legs push bystanders aside. */
class StompTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    /**
     * Places the new player at height 64 and adds it to the server's player list; each call gets a
     * random UUID, so two strangers never share one.
     */
    static class_3222 stranger(double x, double z) {
        class_3222 p = new class_3222(g.server, g.level, new GameProfile(UUID.randomUUID(), "Stranger"));
        p.method_5808(x, 64, z, 0f, 0f);
        g.server.method_3760().add(p);
        return p;
    }

    @Test
    void aLandingFootStompsWhoStandsUnderItWhileTheOneBetweenTheLegsIsSpared() {
        g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:zaratan"); // walks along +Z; its front right foot is at side 16, forward 22
        // The player is lifted to 300 after spawning, which keeps it clear of the test below.
        g.player.method_5808(0.5, 300, 0.5, 0f, 0f);
        // With the front right foot at side 16, forward 22 from z 0.5, x 16.5 is in the foot's
        // line and z 26.5 is four blocks ahead along +Z; x 0.5 is on the centre line between the
        // legs.
        class_3222 underFoot = stranger(16.5, 26.5), between = stranger(0.5, 26.5);
        g.tick(1);
        class_243 push = underFoot.method_18798();
        // The push is along +Z only: the leg shoves the stranger forward, with no sideways part.
        assertTrue(push.field_1350 > 0 && push.field_1352 == 0, "pushed out of the leg, forward: " + push);
        assertEquals(class_243.field_1353, between.method_18798());
        // Capped at 300 ticks so a foot that never lands ends in the failing health assertion
        // instead of an endless loop.
        for (int i = 0; i < 300 && underFoot.method_6032() > 0; i++) g.tick(1);
        assertEquals(0f, underFoot.method_6032());
        assertTrue(ColossiAdvancements.done(underFoot, "stomped"));
        assertEquals(20f, between.method_6032());
        assertFalse(ColossiAdvancements.done(between, "stomped"));
        // The damage is the mod's own type, whose death message names the colossus.
        assertEquals("colossi.stomp", g.level.method_30349().method_30530(class_7924.field_42534).method_40290(Stomp.DAMAGE).comp_349().comp_1242());
    }
}
