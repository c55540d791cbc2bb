/*
 * Exercises terrain crushing by walking colossi on an in-process Fabric server that boot starts
 * once and every test shares. Helpers clear all colossi and spawn one beside the player, send
 * console actions as the player, stack block columns and read blocks back. The first test steers a
 * zaratan through prepared columns, then checks what was cut and what stayed, the ledger's save
 * round trip and the regrowth. The second calls CrushRules directly. The third runs a table of
 * terrain modes, species and owners with nobody at the helm. The last checks that claim verdicts
 * are kept per player.
 */
package dev.zendera.colossi.crush;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.console.ConsoleActions;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.network.ConsolePackets;
import dev.zendera.colossi.ownership.OwnershipService;

import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A moving colossus crushes what stands in its way, by the rules and for whom it may, and the blocks come back. */
class CrusherTest {
    /**
     * Server handle set in boot and used by every helper and test in the class.
     */
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        ColossiConfig.CRUSH_MIN_SPEED.set(1.0); // the zaratan is steered at 2 blocks a second
        // Ten seconds is 200 ticks at 20 ticks a second, well inside the 1200-tick regrowth wait
        // of the first test.
        ColossiConfig.CRUSH_REGROW_SECONDS.set(10);
    }

    /**
     * Removing every colossus first means get(0) can only be the one just spawned by the command
     * beside the player, so x picks where it appears. The three ticks let it enter the level
     * before the lookup.
     */
    static ColossusEntity spawn(String species, double x) {
        g.run("colossi remove all");
        g.player.method_5808(x, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:" + species);
        g.tick(3);
        return ColossiCommands.all(g.level).get(0);
    }

    /**
     * Calls the console action handler directly for colossus c, as though the player had sent the
     * packet, so no network round trip is needed.
     */
    static void console(ColossusEntity c, ConsolePackets.Kind kind, int value) {
        ConsoleActions.handle(g.player, new ConsolePackets.ConsoleAction(kind, c.method_5667(), new UUID(0, 0), value, ""));
    }

    /**
     * Fills y from from through to inclusive at (x, z), so from == to places a single block.
     */
    static void column(int x, int z, int from, int to, class_2248 block) {
        for (int y = from; y <= to; y++) g.level.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
    }

    static class_2248 at(int x, int y, int z) {
        return g.level.method_8320(new class_2338(x, y, z)).method_26204();
    }

    @Test
    void theHelmsmanCrushesTheTreeAndShavesTheHillAheadAndTheyComeBack() {
        ColossusEntity c = spawn("zaratan", 0.5);
        // A tree, a stone hill (more than maxRise 3 over the feet) and a stone column under a planked floor, 26 ahead.
        column(0, 26, 64, 67, class_2246.field_10431);
        column(0, 26, 68, 68, class_2246.field_10503);
        column(4, 26, 64, 71, class_2246.field_10340);
        column(-4, 26, 64, 70, class_2246.field_10340);
        column(-4, 26, 71, 71, class_2246.field_10161);
        g.run("colossi owner set @s");
        // The owner set on the line above is the player, so this makes the player the helmsman
        // whose presence keeps the body's chunks loaded.
        console(c, ConsolePackets.Kind.CHUNK_LOADING, 0); // the helmsman alone keeps the body's chunks loaded
        g.tick(1);
        class_243 wheel = ConsoleActions.consoleWorld(g.level, c);
        // Puts the player one block behind the console's world position on z before taking the
        // wheel.
        g.player.method_5808(wheel.field_1352, wheel.field_1351, wheel.field_1350 - 1, 0f, 0f);
        console(c, ConsolePackets.Kind.STEER, 0);
        g.player.field_6250 = 1f;
        // Ticks at most 400 times and stops as soon as the tree's base block at y 64 has changed,
        // so the giant does not keep walking past the columns.
        for (int i = 0; i < 400 && at(0, 64, 26) != class_2246.field_10124; i++) g.tick(1);
        g.player.field_6250 = 0f;

        // The whole tree is gone, including the leaf cap at 68, while the ground at 62 stays
        // because only vegetation is crushed.
        for (int y = 64; y <= 68; y++) assertSame(class_2246.field_10124, at(0, y, 26), "tree at y " + y);
        assertSame(class_2246.field_10566, at(0, 62, 26), "the ground under the path is no plant");
        // With the feet at 64 and a maxRise of 3, the stone at 64 to 66 is climbable and is kept,
        // so the cut at x 4 runs from 67 through 71.
        for (int y = 67; y <= 71; y++) assertSame(class_2246.field_10124, at(4, y, 26), "hill at y " + y);
        assertSame(class_2246.field_10340, at(4, 64, 26), "the hill is cut only down to what the legs can climb");
        // At x -4 the planks at 71 block the cut from above, so the stone at 70 stays even though
        // it is higher than the legs can climb.
        assertSame(class_2246.field_10161, at(-4, 71, 26), "a built block stops the cut");
        assertSame(class_2246.field_10340, at(-4, 70, 26));
        CrushLedger book = CrushLedger.get(g.level);
        assertSame(class_2246.field_10431, book.get(new class_2338(0, 64, 26)).original().method_26204());
        // The ledger is saved with the level: its records read back the same.
        CrushLedger loaded = CrushLedger.load(book.method_75(new class_2487(), null), null);
        assertEquals(book.pending(), loaded.pending());
        for (var e : book.entries()) {
            CrushLedger.Entry back = loaded.get(class_2338.method_10092(e.getKey()));
            assertSame(e.getValue().original(), back.original());
            assertEquals(e.getValue().restoreAt(), back.restoreAt());
        }

        // The helmsman lets go; the giant stops, and the crushed blocks come back once due.
        g.player.method_5848();
        // Waits up to 1200 ticks for the 200-tick regrowth and stops once nothing is pending.
        for (int i = 0; i < 1200 && book.pending() > 0; i++) g.tick(1);
        assertEquals(0, book.pending());
        // Every log and the leaf cap are back where they stood, and so is the top of the hill at
        // 71.
        for (int y = 64; y <= 67; y++) assertSame(class_2246.field_10431, at(0, y, 26));
        assertSame(class_2246.field_10503, at(0, 68, 26));
        assertSame(class_2246.field_10340, at(4, 71, 26));
        // Returns the player to the spawn point the other tests start from.
        g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
    }

    @Test
    void treesAreVegetationBuildingsAndUnbreakablesStayUnlessTheModeAllows() {
        class_2680 log = class_2246.field_10431.method_9564();
        // A log by leaves, in a trunk capped by leaves, or under a crushed log is a tree; a lone post is not.
        column(500, 0, 64, 66, class_2246.field_10431);
        column(500, 0, 67, 67, class_2246.field_10503);
        column(510, 0, 64, 65, class_2246.field_10431);
        assertTrue(CrushRules.vegetation(g.level, new class_2338(500, 66, 0), log));
        assertTrue(CrushRules.vegetation(g.level, new class_2338(500, 64, 0), log), "a trunk capped by leaves");
        assertFalse(CrushRules.vegetation(g.level, new class_2338(510, 64, 0), log));
        // The extra true makes the lone post count too, which is how a block under a crushed log
        // is judged.
        assertTrue(CrushRules.vegetation(g.level, new class_2338(510, 64, 0), log, true));
        // Hard blocks of the tag and built blocks only when the mode allows; obsidian, chests, water, unbreakables never.
        class_2680 andesite = class_2246.field_10115.method_9564(), planks = class_2246.field_10161.method_9564();
        // From these checks, the first flag admits hard tag blocks such as andesite and the second
        // admits built blocks such as planks, while ordinary stone passes with both off.
        assertTrue(CrushRules.terrain(class_2246.field_10340.method_9564(), false, false));
        assertFalse(CrushRules.terrain(andesite, false, false));
        assertTrue(CrushRules.terrain(andesite, true, false));
        assertFalse(CrushRules.terrain(planks, true, false));
        assertTrue(CrushRules.terrain(planks, false, true));
        // These four blocks are refused even with both flags on.
        for (class_2248 b : new class_2248[] {class_2246.field_10540, class_2246.field_10034, class_2246.field_10382, class_2246.field_38420}) {
            assertFalse(CrushRules.terrain(b.method_9564(), true, true), b.toString());
        }
    }

    @Test
    void withoutAHelmsmanOnlyDestructiveModeOrAHeavyGolemCrushesAndOnlyForAnOwnerWhoIsOnline() {
        // Lets owned colossi wander, so an owned giant with no helmsman still walks into the
        // bushes.
        ColossiConfig.OWNED_COLOSSI_WANDER.set(true);
        // A 61 by 33 field of bushes around the spawn point at x 200.5, so any direction it walks
        // crosses some.
        for (int x = 170; x <= 230; x++) for (int z = 8; z <= 40; z++) column(x, z, 64, 64, class_2246.field_10503); // bushes ahead
        CrushLedger book = CrushLedger.get(g.level);
        // mode, species, owner (null: wild), crushes; the heavy golem works in every mode but phase
        UUID me = g.player.method_5667();
        Object[][] cases = {{"destructive", "zaratan", null, false}, {"destructive", "zaratan", UUID.randomUUID(), false},
                {"normal", "zaratan", me, false}, {"phase", "zaratan", me, false}, {"phase", "golem", me, false},
                {"normal", "golem", me, true}, {"destructive", "zaratan", me, true}};
        try {
            for (Object[] k : cases) {
                ColossiConfig.TERRAIN_MODE.set((String) k[0]);
                ColossusEntity c = spawn((String) k[1], 200.5);
                if (k[2] != null) OwnershipService.assign(g.level, c, (UUID) k[2], "Owner");
                // Lifts the player to y 300 so nobody stands at the console, while the player
                // stays online.
                g.player.method_5808(200.5, 300, 0.5, 0f, 0f);
                // A case counts as crushing only if the ledger's pending count grows during the
                // next 200 ticks.
                int before = book.pending();
                g.tick(200);
                // The message carries the case and the colossus position, so a failing row can be
                // told apart.
                assertEquals(k[3], book.pending() > before, k[0] + " " + k[1] + " owner " + k[2] + " at " + c.method_19538());
            }
        } finally {
            // Restores normal mode, wandering off and the player's spot even when a case fails,
            // because the server is shared with the other tests.
            ColossiConfig.TERRAIN_MODE.set("normal");
            ColossiConfig.OWNED_COLOSSI_WANDER.set(false);
            g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
        }
    }

    @Test
    void aCachedClaimVerdictServesOnlyThePlayerItWasAskedFor() {
        // A second player who is never added to the world, used only as the subject of the claim
        // check.
        class_3222 stranger = new class_3222(g.server, g.level, new GameProfile(UUID.randomUUID(), "Stranger"));
        // A claim here lets the player break and refuses the stranger.
        PlayerBlockBreakEvents.BEFORE.register((level, who, pos, state, be) -> who != stranger);
        // The player is allowed, the stranger refused, then the player allowed again; if the
        // stranger's refusal were served to the next caller, the third check would fail.
        assertTrue(Crusher.chunkAllowed(g.level, 900, 0, g.player));
        assertFalse(Crusher.chunkAllowed(g.level, 901, 1, stranger));
        assertTrue(Crusher.chunkAllowed(g.level, 902, 2, g.player));
    }
}
