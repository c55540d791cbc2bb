package dev.zendera.colossi.ground;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.ownership.OwnershipService;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The feet of an owned golem level the ground they walk on: bumps cut, dips filled, the track worn; it all comes back. */
class LevelerTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    static void column(int x, int z, int from, int to, class_2248 block) {
        for (int y = from; y <= to; y++) g.level.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
    }

    static class_2248 at(int x, int y, int z) {
        return g.level.method_8320(new class_2338(x, y, z)).method_26204();
    }

    @Test
    void anOwnedGolemLevelsUnderItsFeetAWildOneDoesNot() {
        ColossiConfig.CRUSH_ENABLED.set(false); // the golem's crush and footprints are other jobs
        ColossiConfig.TRAIL_ENABLED.set(false);
        ColossiConfig.OWNED_COLOSSI_WANDER.set(true);
        ColossiConfig.GOLEM_LEVEL_RESTORE_SECONDS.set(20);
        g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:golem"); // walks along +Z; its feet at x 6.5 and -5.5 stand on the highest ground
        g.player.method_5808(0.5, 300, 0.5, 0f, 0f);
        ColossusEntity golem = ColossiCommands.all(g.level).get(0);
        column(9, 8, 64, 65, class_2246.field_10340);
        g.tick(200);
        assertSame(class_2246.field_10340, at(9, 65, 8), "a wild golem levels nothing");
        assertEquals(0, LevelLedger.get(g.level).pending());

        OwnershipService.assign(g.level, golem, g.player.method_5667(), "Player");
        // Beside the foot centres: a bump, a dip, a pit deeper than the fill, a floor.
        column(9, 20, 64, 65, class_2246.field_10340);
        column(-8, 20, 62, 63, class_2246.field_10124);
        column(-8, 24, 61, 63, class_2246.field_10124);
        column(10, 20, 64, 64, class_2246.field_10161);
        g.tick(250);
        assertEquals(64.0, golem.method_23318(), 0.01);
        assertSame(class_2246.field_10124, at(9, 64, 20));
        assertSame(class_2246.field_10124, at(9, 65, 20));
        assertSame(class_2246.field_10566, at(-8, 62, 20));
        assertNotSame(class_2246.field_10124, at(-8, 63, 20));
        assertSame(class_2246.field_10124, at(-8, 61, 24));
        assertSame(class_2246.field_10161, at(10, 64, 20));
        assertTrue(track(class_2246.field_10219) < 9, "the track is worn");

        LevelLedger book = LevelLedger.get(g.level);
        g.run("colossi remove all");
        for (int i = 0; i < 900 && book.pending() > 0; i++) g.tick(1);
        assertEquals(0, book.pending());
        assertSame(class_2246.field_10340, at(9, 65, 20));
        assertSame(class_2246.field_10124, at(-8, 63, 20));
        assertSame(class_2246.field_10124, at(-8, 62, 20));
        assertEquals(9, track(class_2246.field_10219));
    }

    /** How many of nine cells across the left foot's track at z 16 hold the block. */
    static int track(class_2248 block) {
        int n = 0;
        for (int x = -10; x <= -2; x++) if (at(x, 63, 16) == block) n++;
        return n;
    }
}
