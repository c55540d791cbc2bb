/*
 * Exercises an aurelia's rescue rope on a booted server. cruising() spawns a fresh aurelia and
 * lifts the player to y 300 out of its way. It then ticks 800 times so the rope is let down and
 * returns the rope end found in the level. use() stands a player beside that end at y 64,
 * interacts with it and returns the key of that player's newest message, or null. The static
 * server, player and colossus field c are shared, and each call to cruising() replaces c.
 */
package dev.zendera.colossi.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.motion.Locomotion;

import java.util.List;
import java.util.UUID;

import net.minecraft.*;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A flying colossus whose species has a rescue rope lets it down; its end hoists a player onto the pier. */
class RescueRopeTest {
    static Main g;
    static class_3222 p;
    static ColossusEntity c;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        p = g.player;
    }

    /** A fresh aurelia (its shipped rope anchored at the end of its pier) cruising over the land, its rope let down; the player waits out of its way. */
    static RopeEnd cruising() {
        g.run("colossi remove all");
        // Clears the sneak state the second test sets, since the player is shared.
        p.method_5660(false);
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:aurelia");
        c = ColossiCommands.all(g.level).get(0);
        p.method_5808(0.5, 300, 0.5, 0f, 0f);
        g.tick(800);
        return end();
    }

    static RopeEnd end() {
        List<RopeEnd> ends = g.level.method_18198(ModEntities.ROPE_END.get(), e -> true);
        // Null when no rope end exists, as after the colossus is removed.
        return ends.isEmpty() ? null : ends.getFirst();
    }

    static String use(class_3222 who, RopeEnd end, double dx) {
        // Only X is offset, so dx alone decides reach: 2 is close enough to take the rope, 7 gets
        // the far message.
        who.method_5808(end.method_23317() + dx, 64, end.method_23321(), 0f, 0f);
        who.field_13974.method_7287(end, class_1268.field_5808);
        // Only the newest key is returned, so a use that sends nothing returns an older message,
        // or null if there is none.
        return who.messages.isEmpty() ? null : who.messages.getLast().key();
    }

    @Test
    void theRopeHangsToTheGroundAndHoistsThePlayerOntoThePier() {
        RopeEnd end = cruising();
        assertEquals(66.0, end.method_23318(), 0.05, "two blocks above the grass");
        // The rope runs from 26 above the body down to the end at 66. A body at y 120 would give
        // 120 + 26 - 66 = 80.
        assertEquals(c.method_23318() + 26 - 66.0, c.rope().length(), 0.05);
        g.level.sounds.clear();
        use(p, end, 2);
        assertTrue(c.rope().busy());
        assertEquals(class_3417.field_15062, g.level.sounds.getLast().sound());
        double y = p.method_23318();
        g.tick(10);
        assertTrue(p.method_23318() > y + 4, "climbing");
        assertNotNull(p.method_6112(class_1294.field_5902), "held by levitation");
        // At most 400 ticks are allowed for the hoist to finish.
        for (int i = 0; i < 400 && c.rope().busy(); i++) g.tick(1);
        assertFalse(c.rope().busy());
        float yaw = c.method_36454();
        // The player is set down at the body-local point 38 to the side, 0 forward and 27.2 up,
        // turned by the body's current yaw.
        assertEquals(Locomotion.worldX(c.method_23317(), yaw, 38, 0), p.method_23317(), 1e-6);
        assertEquals(c.method_23318() + 27.2, p.method_23318(), 1e-6);
        assertEquals(Locomotion.worldZ(c.method_23321(), yaw, 38, 0), p.method_23321(), 1e-6);
        assertNull(p.method_6112(class_1294.field_5902));
    }

    @Test
    void theRopeTakesOneWithinReachAndLetsGoOnSneakAndItsEndGoesWithTheColossus() {
        RopeEnd end = cruising();
        assertEquals("message.colossi.rope.far", use(p, end, 7));
        assertFalse(c.rope().busy());
        use(p, end, 2);
        assertTrue(c.rope().busy());
        // A second, new player tries the rope while the first is still on it and is told it is
        // busy.
        class_3222 stranger = new class_3222(g.server, g.level, new GameProfile(UUID.randomUUID(), "Stranger"));
        assertEquals("message.colossi.rope.busy", use(stranger, end, -2));
        g.tick(5);
        // Sneaking for one tick is enough to let go of the rope and lose the hold.
        p.method_5660(true);
        g.tick(1);
        assertFalse(c.rope().busy());
        assertEquals("message.colossi.rope.released", p.messages.getLast().key());
        assertNull(p.method_6112(class_1294.field_5902));
        // Removing the colossus takes its rope end with it.
        g.run("colossi remove all");
        assertNull(end());
    }
}
