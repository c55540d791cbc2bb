package dev.zendera.colossi.trail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ColossiConfig;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A landing foot presses a footprint of coarse dirt into the natural ground; it grows back later. */
class FootprintsTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    static int count(int x0, int x1, class_2248 block) {
        int n = 0;
        for (int x = x0; x <= x1; x++) for (int z = -50; z <= 60; z++) if (g.level.method_8320(new class_2338(x, 63, z)).method_27852(block)) n++;
        return n;
    }

    @Test
    void feetPrintTheGrassButNotAPlankedFloorAndThePrintsGrowBack() {
        ColossiConfig.TRAIL_RESTORE_SECONDS.set(20);
        // The left feet (x -15.5 as it sets off) walk on somebody's planked floor, the right ones on grass.
        for (int x = -30; x <= -2; x++) for (int z = -40; z <= 50; z++) {
            g.level.method_8652(new class_2338(x, 63, z), class_2246.field_10161.method_9564(), 3);
        }
        g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:zaratan");
        g.player.method_5808(0.5, 300, 0.5, 0f, 0f);
        g.tick(300);
        Footprints book = Footprints.get(g.level);
        int prints = count(-1, 50, class_2246.field_10253);
        assertTrue(prints > 40, "coarse dirt in the grass: " + prints);
        assertEquals(prints, book.pending());
        assertEquals(29 * 91, count(-30, -2, class_2246.field_10161));

        // A print somebody built over in the meantime stays as built; the others are grass again.
        class_2338 built = null;
        for (int x = -1; x <= 50 && built == null; x++) for (int z = -50; z <= 60 && built == null; z++) {
            if (g.level.method_8320(new class_2338(x, 63, z)).method_27852(class_2246.field_10253)) built = new class_2338(x, 63, z);
        }
        g.level.method_8652(built, class_2246.field_10340.method_9564(), 3);
        g.run("colossi remove all");
        for (int i = 0; i < 700 && book.pending() > 0; i++) g.tick(1);
        assertEquals(0, book.pending());
        assertEquals(0, count(-1, 50, class_2246.field_10253));
        assertSame(class_2246.field_10340, g.level.method_8320(built).method_26204());
    }
}
