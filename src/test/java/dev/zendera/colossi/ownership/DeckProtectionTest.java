/*
 * Boots a Fabric game with the player and an added stranger, spawns one zaratan and keeps its
 * plot's centre block, so tests name deck blocks by offsets from it. The first test walks the
 * deck's edit rules through the ownership service: owned with the stranger untrusted, then granted
 * build permission, then released wild, and last a block off any deck. The second sets the claim
 * limit to one and registers a colossus to the stranger to put it at that limit. It then checks
 * that a console use is refused for the stranger while the player still claims.
 */
package dev.zendera.colossi.ownership;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.ColossusEntity;

import java.util.UUID;

import net.minecraft.*;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Who may edit a colossus deck, and who may claim one. */
class DeckProtectionTest {
    static Main g;
    static class_3222 p, stranger;
    static ColossusEntity c;
    static class_2338 center;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        p = g.player;
        stranger = new class_3222(g.server, g.level, new GameProfile(UUID.randomUUID(), "Stranger"));
        g.server.method_3760().add(stranger);
        g.run("colossi spawn colossi:zaratan");
        g.tick(5);
        c = g.level.method_18198(ModEntities.COLOSSUS.get(), e -> true).getFirst();
        center = DeckBuilder.find(g.level, c.deck().deckId()).getPlot().getCenterBlock();
    }

    /**
     * Both helpers take offsets from the centre block, so (2, 0, 40) is the same floor block in
     * every call.
     */
    static class_2680 at(int x, int y, int z) {
        return g.level.method_8320(center.method_10069(x, y, z));
    }

    static boolean breaks(class_3222 who, int x, int y, int z) {
        return who.field_13974.method_14266(center.method_10069(x, y, z));
    }

    @Test
    void onlyThoseTheOwnerLetsBuildMayEditTheDeck() {
        OwnershipService.assign(g.level, c, p.method_5667(), "Player");
        class_2680 floor = at(2, 0, 40);
        assertFalse(floor.method_26215());
        assertFalse(breaks(stranger, 2, 0, 40));
        // assertSame shows the refused break left the very same block state in place.
        assertSame(floor, at(2, 0, 40));
        assertEquals("message.colossi.build_denied", stranger.messages.getLast().key());
        // Nor may the stranger put a block on it.
        class_1799 stone = new class_1799(ModItems.BRASS_PLATE.get(), 4);
        // Putting the stack in the selected slot makes it the held item the use call below reads.
        stranger.method_31548().method_5447(stranger.method_31548().field_7545, stone);
        class_2338 floorPos = center.method_10069(2, 0, 40);
        stranger.field_13974.method_14262(stranger, g.level, stone, class_1268.field_5808,
                new class_3965(class_243.method_24953(floorPos), class_2350.field_11036, floorPos, false));
        assertTrue(at(2, 1, 40).method_26215());
        // The count stays at 4 because the refused placement used up no plate.
        assertEquals(4, stone.method_7947());
        // Trusted to build, the stranger may; so may the owner.
        OwnershipService.setPermission(c, stranger.method_5667(), "Stranger", Permission.BUILD, true);
        // Each break uses a new x (2, 3, then 4), because a successful break leaves its block
        // empty.
        assertTrue(breaks(stranger, 2, 0, 40));
        assertTrue(at(2, 0, 40).method_26215());
        assertTrue(breaks(p, 3, 0, 40));
        // A wild colossus's deck is anyone's.
        OwnershipService.release(g.level, c);
        assertTrue(breaks(stranger, 4, 0, 40));
        // Blocks off any deck are not guarded.
        g.level.method_8652(new class_2338(9, 64, 9), class_2246.field_10340.method_9564(), 3);
        assertTrue(stranger.field_13974.method_14266(new class_2338(9, 64, 9)));
    }

    @Test
    void aPlayerAtTheClaimLimitCannotClaimAnother() {
        // Released first so the colossus is wild whichever of the two tests runs first.
        OwnershipService.release(g.level, c);
        ColossiConfig.MAX_PER_PLAYER.set(1);
        // A random colossus id registered to the stranger puts it at the limit of one.
        ColossusRegistry.get(g.level).set(UUID.randomUUID(), stranger.method_5667());
        // One block above the floor used in the other test, where the console is used.
        class_2338 console = center.method_10069(0, 1, 40);
        stranger.field_13974.method_14262(stranger, g.level, class_1799.field_8037, class_1268.field_5808,
                new class_3965(class_243.method_24953(console), class_2350.field_11036, console, false));
        assertEquals("message.colossi.console.limit", stranger.messages.getLast().key());
        assertTrue(c.ownership().wild());
        // Operators are not counted against the limit.
        ColossusRegistry.get(g.level).set(UUID.randomUUID(), p.method_5667());
        // The player also has one colossus registered yet still claims; after that the stranger
        // gets NOT_WILD because the colossus is taken.
        assertEquals(OwnershipService.ClaimResult.CLAIMED, OwnershipService.claim(g.level, c, p));
        assertEquals(OwnershipService.ClaimResult.NOT_WILD, OwnershipService.claim(g.level, c, stranger));
    }
}
