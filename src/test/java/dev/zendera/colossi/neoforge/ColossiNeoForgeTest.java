/*
 * Boots the game on the NeoForge loader and spawns one zaratan that all three tests share. The
 * tests check that every deferred registry entry is bound and the spawn eggs fill the vanilla tab
 * in order. They check that the colossus walks and its deck refuses strangers once owned. They
 * check that an owned colossus keeps its chunks loaded at the configured radius and is dropped
 * when ownership clears. Because the colossus is shared, each test clears the ownership it sets
 * before it ends.
 */
package dev.zendera.colossi.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.platform.Registrar;

import java.util.UUID;

import net.minecraft.class_1761;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The NeoForge start: deferred registers, the config specs, the game events and the chunk tickets. */
class ColossiNeoForgeTest {
    static Main g;
    static ColossusEntity colossus;

    @BeforeAll
    static void boot() {
        g = Main.boot("neoforge", false);
        g.run("colossi spawn colossi:zaratan");
        colossus = ColossiCommands.all(g.level).get(0);
    }

    @Test
    void deferredRegistersBindEveryEntry() {
        // Walks every registrar and entry so an unbound entry names itself by registry key and
        // path in the failure.
        for (Registrar<?> r : Registrar.all())
            for (Registrar.Entry<?> e : r.entries()) assertTrue(e.isBound(), r.key() + " " + e.path());
        // assertSame proves the holder resolves to the very object in the built-in registry, not
        // an equal one.
        assertSame(ModBlocks.CONSOLE.get(), class_7923.field_41175.method_10223(class_2960.method_60655("colossi", "console")));
        assertSame(ModItems.COLOSSI_CODEX.get(), class_7923.field_41178.method_10223(class_2960.method_60655("colossi", "colossi_codex")));
        // The spawn eggs go into the vanilla spawn-eggs tab as it is built, and nowhere else.
        class_1761 eggs = class_7923.field_44687.method_10223(class_7706.field_40205.method_29177());
        // The tab is built here, then its items are compared in order with the mod's spawn-egg
        // list, so a missing, extra or misplaced egg fails.
        eggs.method_47306(new class_1761.class_8128(false));
        assertEquals(ModItems.spawnEggTabEntries().stream().map(s -> (Object) s.get()).toList(),
                eggs.method_47313().stream().map(s -> (Object) s.method_7909()).toList());
    }

    @Test
    void spawnedColossusTicksAndItsDeckIsProtected() {
        // The zaratan walks along z, so a z unchanged after 100 ticks means it was never ticked.
        double z = colossus.method_23321();
        g.tick(100);
        assertNotEquals(z, colossus.method_23321(), "the colossus walks");
        class_2338 deck = deckBlock();

        class_3222 stranger = new class_3222(g.server, g.level, new GameProfile(UUID.randomUUID(), "Stranger"));
        stranger.method_5808(0.5, 65, 0.5, 0f, 0f);
        // With no owner the deck is open to anyone, so this break succeeds and empties the block.
        assertTrue(stranger.field_13974.method_14266(deck), "anyone may build on a wild colossus");
        // Looked up again because the break above emptied the block found earlier; the scan now
        // returns the next block down.
        deck = deckBlock();
        assertTrue(g.run("colossi owner set Player").contains("Player"));
        // Once ownership is set the same stranger is refused, the block stays, and the first
        // message sent to the stranger names the owner.
        assertFalse(stranger.field_13974.method_14266(deck), "break refused through BlockEvent.BreakEvent");
        assertFalse(g.level.method_8320(deck).method_26215());
        assertTrue(stranger.messages.get(0).getString().contains("Player"), stranger.messages.toString());
        assertTrue(g.player.field_13974.method_14266(deck), "the owner may break it");
        assertTrue(g.level.method_8320(deck).method_26215());
        g.run("colossi owner clear");
    }

    @Test
    void chunkLoadingKeepsAnOwnedColossusTickingAtTheConfiguredRadius() {
        // Restored to 2 in the finally block so the shared config is back at its default for the
        // other tests.
        ColossiConfig.CHUNK_LOAD_RADIUS.set(1);
        try {
            g.run("colossi owner set Player");
            g.tick(1);
            // Moving the player 5000 blocks away leaves nobody near the colossus, so only the
            // mod's chunk ticket can keep it ticking.
            g.player.method_5808(5000.5, 64, 5000.5, 0f, 0f);
            int age = colossus.field_6012, cx = colossus.method_31476().field_9181, cz = colossus.method_31476().field_9180;
            g.tick(5);
            // The tick counter must advance by exactly 5 over 5 ticks, one per tick.
            assertEquals(age + 5, colossus.field_6012, "ticked with nobody near");
            assertTrue(g.level.method_8393(cx + 1, cz));
            assertFalse(g.level.method_8393(cx + 4, cz), "radius 1 from the config, not the default 2");

            g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
            g.run("colossi owner clear");
            g.player.method_5808(5000.5, 64, 5000.5, 0f, 0f);
            g.tick(5);
            assertFalse(g.level.method_8393(cx + 1, cz), "released with the ownership");
            // Still age + 5 from before: the counter did not move over the last 5 ticks once the
            // ticket was gone.
            assertEquals(age + 5, colossus.field_6012, "no longer ticked once released");
        } finally {
            ColossiConfig.CHUNK_LOAD_RADIUS.set(2);
            g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
        }
    }

    /** A block of the deck, in its plot (Sable's first plot, centred on 1000008, 160, 8). */
    static class_2338 deckBlock() {
        // Scans down the plot's centre column from y 250 to 61 and returns the first non-air
        // block, the top of the deck; an all-air column throws.
        for (int y = 250; y > 60; y--) {
            class_2338 p = new class_2338(1000008, y, 8);
            if (!g.level.method_8320(p).method_26215()) return p;
        }
        throw new AssertionError("no deck block");
    }
}
