/*
 * Checks the contact heat of a slime colossus: an owned magma slime burns and harms a hostile mob
 * placed at its centre, while a mob 60 blocks away, any mob near an unowned slime, and a mob
 * inside an owned plain slime are left alone. A minimal hostile mob type is declared here. Each
 * check spawns the mobs, runs 20 ticks and reads their health and fire ticks.
 */
package dev.zendera.colossi.eat;

import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.ownership.OwnershipService;

import net.minecraft.*;
import net.minecraft.server.Main;
import org.junit.jupiter.api.Test;

/** An owned magma slime burns and harms the hostile mobs inside its body; nothing else does. */
class ContactHeatTest {
    static Main g;

    /** A hostile mob, as a zombie would be. */
    static class Hostile extends class_1588 {
        Hostile(class_1299<Hostile> type, class_1937 world) {
            super(type, world);
        }

        /**
         * Gives the empty stack for every slot, so the mob carries no equipment.
         */
        @Override
        public class_1799 method_6118(class_1304 slot) {
            return class_1799.field_8037;
        }
    }

    /**
     * The type is built from the constructor with an id, not registered, and serves only this
     * test.
     */
    static final class_1299<Hostile> HOSTILE = class_1299.class_1300.method_5903(Hostile::new, class_1311.field_6300).method_5905("hostile");

    static ColossusEntity slime(String species) {
        g.run("colossi remove all");
        g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:" + species);
        // Lifts the player away once the slime has spawned beside it.
        g.player.method_5808(0.5, 300, 0.5, 0f, 0f);
        return ColossiCommands.all(g.level).get(0);
    }

    static Hostile mob(ColossusEntity c, double dx) {
        Hostile mob = HOSTILE.method_5883(g.level);
        mob.method_5808(c.method_23317() + dx, c.method_23318(), c.method_23321(), 0f, 0f);
        g.level.method_8649(mob);
        return mob;
    }

    /**
     * A mob counts as untouched while it still has health 20 and no fire ticks.
     */
    static boolean untouched(Hostile mob) {
        return mob.method_6032() == 20f && mob.fireTicks == 0;
    }

    @Test
    void anOwnedMagmaSlimeBurnsTheHostileMobInsideItsBodyOnly() {
        // Boots inside the test because this class has only one test.
        g = Main.boot("fabric", false);
        ColossusEntity magma = slime("limax_magma");
        Hostile inside = mob(magma, 0), far = mob(magma, 60);
        g.tick(20);
        assertTrue(untouched(inside), "a wild slime harms nothing");
        // Giving the same slime an owner is what switches on its heat for the next 20 ticks.
        OwnershipService.assign(g.level, magma, g.player.method_5667(), "Player");
        g.tick(20);
        assertTrue(inside.method_6032() < 20f && inside.fireTicks > 0, "burnt and harmed");
        assertTrue(untouched(far));

        ColossusEntity plain = slime("limax");
        OwnershipService.assign(g.level, plain, g.player.method_5667(), "Player");
        Hostile green = mob(plain, 0);
        g.tick(20);
        assertTrue(untouched(green), "a plain slime does not burn");
    }
}
