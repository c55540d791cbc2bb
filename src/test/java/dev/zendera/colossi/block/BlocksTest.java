/*
 * Places mod blocks through the player's item use and checks the resulting block states. These
 * cover pipe connections, the facing and phase of attached blocks, and a searchlight whose beam
 * places light blocks that are removed along with it. A beam light placed directly is checked to
 * remove itself after some ticks. All tests share one harness and player, and each works at its
 * own x so that placements stay apart.
 */
package dev.zendera.colossi.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.spot.BeamLights;

import net.minecraft.*;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's blocks as a player places them, and the searchlight with its beam lights. */
class BlocksTest {
    static Main g;
    static class_3222 p;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        p = g.player;
    }

    /** Places the item's block against the given face of pos; returns where it went. */
    static class_2680 place(class_1792 item, class_2338 pos, class_2350 face) {
        class_1799 stack = new class_1799(item);
        p.method_31548().method_5447(p.method_31548().field_7545, stack);
        p.field_13974.method_14262(p, g.level, stack, class_1268.field_5808,
                new class_3965(class_243.method_24953(pos), face, pos, false));
        // The new block goes against the clicked face, so the neighbour one step along face is
        // read back, not pos.
        return g.level.method_8320(pos.method_10093(face));
    }

    @Test
    void pipesOpenAlongTheirFaceAndTowardNeighbouringPipes() {
        class_2680 a = place(ModItems.STEAM_PIPE.get(), new class_2338(20, 63, 0), class_2350.field_11036);
        // A lone pipe on the top face reports two of the properties true and the third false.
        assertTrue(a.method_11654(class_2741.field_12519) && a.method_11654(class_2741.field_12546));
        assertFalse(a.method_11654(class_2741.field_12487));
        class_2680 b = place(ModItems.STEAM_PIPE.get(), new class_2338(21, 63, 0), class_2350.field_11036);
        assertTrue(b.method_11654(class_2741.field_12527));
        // The first pipe, one block above its clicked block, now reports that third property true
        // because the second pipe was placed beside it.
        assertTrue(g.level.method_8320(new class_2338(20, 64, 0)).method_11654(class_2741.field_12487));
    }

    @Test
    void attachedBlocksFaceWhereTheyArePut() {
        // Cogwheels take the clicked face, in a checkerboard of phases.
        class_2680 c1 = place(ModItems.COGWHEEL.get(), new class_2338(30, 63, 0), class_2350.field_11036);
        // Placed at x 30 and x 31 beside c1; the phase check below needs the two to differ.
        class_2680 c2 = place(ModItems.COGWHEEL.get(), new class_2338(31, 63, 0), class_2350.field_11036);
        assertEquals(class_2350.field_11036, c1.method_11654(AttachedBlock.FACING));
        assertNotEquals(c1.method_11654(AttachedBlock.PHASE), c2.method_11654(AttachedBlock.PHASE));
        // Portholes and gauge panels face back at the player (who looks along +z).
        assertEquals(class_2350.field_11043, place(ModItems.PORTHOLE.get(), new class_2338(32, 63, 0), class_2350.field_11036).method_11654(PortholeBlock.FACING));
        assertEquals(class_2350.field_11043, place(ModItems.GAUGE_PANEL.get(), new class_2338(33, 63, 0), class_2350.field_11036).method_11654(GaugePanelBlock.FACING));
    }

    @Test
    void searchlightSweepsAndLightsItsBeamThenTheLightsGo() {
        // Turns off the dark-only setting so the searchlight runs no matter the level's time of
        // day.
        ColossiConfig.SPOT_ONLY_DARK.set(false);
        class_2338 at = new class_2338(-40, 64, 0);
        // Clicks the top of the block under at, so the searchlight lands exactly at at, where its
        // block entity is read.
        place(ModItems.SEARCHLIGHT.get(), at.method_10074(), class_2350.field_11036);
        SearchlightBlockEntity light = (SearchlightBlockEntity) g.level.method_8321(at);
        g.tick(8);
        assertTrue(light.length > 0);
        assertTrue(lights(at) > 0);
        // Taken away, it takes its lights with it.
        p.field_13974.method_14266(at);
        assertEquals(0, lights(at));
        // A beam light nobody wishes for any more goes out by itself.
        class_2338 stray = new class_2338(-60, 70, 0);
        assertTrue(BeamLights.place(g.level, stray));
        // After 6 ticks the stray light still stands; by 26 ticks in total it is gone.
        g.tick(6);
        assertTrue(g.level.method_8320(stray).method_27852(ModBlocks.BEAM_LIGHT.get()));
        g.tick(20);
        assertTrue(g.level.method_8320(stray).method_26215());
    }

    /**
     * Scans 121 × 91 × 121 positions (x and z from -60 to 60, y from -30 to 60) around the point
     * for beam-light blocks.
     */
    static int lights(class_2338 around) {
        int n = 0;
        for (int x = -60; x <= 60; x++) for (int y = -30; y <= 60; y++) for (int z = -60; z <= 60; z++) {
            if (g.level.method_8320(around.method_10069(x, y, z)).method_27852(ModBlocks.BEAM_LIGHT.get())) n++;
        }
        return n;
    }
}
