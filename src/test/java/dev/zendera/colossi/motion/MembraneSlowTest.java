package dev.zendera.colossi.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A player inside the jelly of a slime colossus's body moves slowly (the player-tick hook, under NeoForge). */
class MembraneSlowTest {
    static Main g;
    static class_3222 p;

    @BeforeAll
    static void boot() {
        g = Main.boot("neoforge", false);
        p = g.player;
    }

    static ColossusEntity spawn(String species) {
        g.run("colossi remove all");
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:" + species);
        p.method_5808(0.5, 300, 0.5, 0f, 0f);
        g.tick(5);
        return ColossiCommands.all(g.level).get(0);
    }

    /** The player's speed after one tick that starts at a body-local point moving at 0.4 blocks a tick. */
    static double speedAt(ColossusEntity c, double side, double up, double forward) {
        float yaw = c.method_36454();
        p.method_5808(Locomotion.worldX(c.method_23317(), yaw, side, forward), c.method_23318() + up,
                Locomotion.worldZ(c.method_23321(), yaw, side, forward), 0f, 0f);
        p.method_18799(new class_243(0.4, 0, 0));
        g.tick(1);
        return p.method_18798().field_1352;
    }

    @Test
    void onlyTheJellyOfASlimeBodySlowsByItsConfigAndTrait() {
        ColossusEntity c = spawn("limax");
        // The side wall of the body (cell x 10, row -18), its hollow, and the air beside it.
        assertEquals(0.4 * 0.45, speedAt(c, 10, 5.5, 0), 1e-9);
        assertEquals(0.4, speedAt(c, 0, 5.5, 0), 1e-9);
        assertEquals(0.4, speedAt(c, 14, 5.5, 0), 1e-9);
        // Honey is thicker.
        c = spawn("limax_honey");
        assertEquals(0.4 * 0.45 * 0.7, speedAt(c, 10, 5.5, 0), 1e-9);
        // A body that left the level slows nobody.
        g.run("colossi remove all");
        assertEquals(0.4, speedAt(c, 10, 5.5, 0), 1e-9);
        // Nor does the body of a colossus that is no slime.
        c = spawn("zaratan");
        assertEquals(0.4, speedAt(c, 10, 5.5, 0), 1e-9);
    }
}
