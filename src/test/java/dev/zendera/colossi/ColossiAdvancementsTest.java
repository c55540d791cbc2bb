/*
 * Checks when advancements are granted by driving a booted game harness: planting items against
 * the ground, and standing on a colossus deck while it lies and while it moves. Both tests share
 * one static harness that is built once before any test runs, so the player's advancement state
 * carries over from one test to the next. Each test reads that state through
 * ColossiAdvancements.done.
 */
package dev.zendera.colossi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3965;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Advancements the code grants, at their moments. */
class ColossiAdvancementsTest {
    /**
     * Shared harness for the player, level and ticking; set once in boot and reused by every test
     * in the class.
     */
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    @Test
    void plantingASeedGrantsSeedButASpawnEggDoesNot() {
        // The spawn egg is planted first, at x 40, so a grant seen afterwards can only come from
        // the seed planted at x -40.
        plant(ModItems.GOLEM_EGG.get(), 40);
        assertFalse(ColossiAdvancements.done(g.player, ColossiAdvancements.SEED));
        plant(ModItems.ZARATAN_SEED.get(), -40);
        assertTrue(ColossiAdvancements.done(g.player, ColossiAdvancements.SEED));
        // grant returns false for an id that has no advancement file, and done stays false for
        // that id.
        assertFalse(ColossiAdvancements.grant(g.player, "no_such_advancement"), "no file, no grant");
        assertFalse(ColossiAdvancements.done(g.player, "no_such_advancement"));
    }

    @Test
    void walkingOnAMovingDeckGrantsFirstStepButNotOnALyingOne() {
        g.run("colossi spawn colossi:zaratan");
        // getLast takes the colossus just spawned, even if the level already holds others.
        ColossusEntity c = ColossiCommands.all(g.level).getLast();
        g.tick(40);
        c.motion().requestRest();
        // Ticks until the colossus reports lying, at most 400 times; the assert after the loop
        // fails if it never lies down.
        for (int i = 0; i < 400 && !c.isLying(); i++) g.tick(1);
        assertTrue(c.isLying());
        standOnDeck(c, 40);
        assertFalse(ColossiAdvancements.done(g.player, ColossiAdvancements.FIRST_STEP), "a lying colossus does not count");
        c.motion().forceRise();
        // Ticks until it is up and its animation speed exceeds 0.05, at most 400 times, so the
        // second stand happens while it moves.
        for (int i = 0; i < 400 && (c.isLying() || c.animSpeed() <= 0.05f); i++) g.tick(1);
        standOnDeck(c, 40);
        assertTrue(ColossiAdvancements.done(g.player, ColossiAdvancements.FIRST_STEP));
    }

    static void plant(class_1792 item, int x) {
        // Puts the item into the selected hotbar slot, then uses it on the top face of the block
        // at (x, 63, 0).
        g.player.method_31548().method_5447(g.player.method_31548().field_7545, new class_1799((class_1935) item));
        class_2338 ground = new class_2338(x, 63, 0);
        g.player.field_13974.method_14262(g.player, g.level, g.player.method_5998(class_1268.field_5808), class_1268.field_5808,
                new class_3965(class_243.method_24953(ground), class_2350.field_11036, ground, false));
    }

    /** Keeps the player standing on the deck block at the centre of the colossus' plot for n ticks. */
    static void standOnDeck(ColossusEntity c, int n) {
        ServerSubLevel deck = (ServerSubLevel) SubLevelContainer.existing(g.level).getSubLevel(c.deck().deckId());
        // Starts 90 blocks above the plot's centre block and steps down while the block there is
        // empty, which finds the topmost deck block in that column.
        class_2338 top = deck.getPlot().getCenterBlock().method_10086(90);
        while (g.level.method_8320(top).method_26215()) top = top.method_10074();
        for (int i = 0; i < n; i++) {
            // The block sits in plot coordinates; logicalPose maps the point one block above its
            // centre into the world. This is recomputed on every tick because the deck keeps
            // moving.
            class_243 at = deck.logicalPose().transformPosition(new class_243(top.method_10263() + 0.5, top.method_10264() + 1.0, top.method_10260() + 0.5));
            g.player.method_5808(at.field_1352, at.field_1351, at.field_1350, 0f, 0f);
            g.tick(1);
        }
    }
}
