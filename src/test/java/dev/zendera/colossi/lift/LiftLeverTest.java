/*
 * Exercises the lift lever on the deck of a spawned zaratan. A pull starts the cabin, which rises,
 * waits at the top and comes back down, resetting the lever. A lever refuses a player the lift's
 * access setting excludes, and a lever off any colossus only says so. The colossus, its owner and
 * the lever position are set up once and shared by both tests. The second test therefore sets
 * access back to EVERYONE before going on.
 */
package dev.zendera.colossi.lift;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.ownership.LiftAccess;
import dev.zendera.colossi.ownership.OwnershipService;

import java.util.UUID;

import net.minecraft.*;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The lift lever on a zaratan deck works the lift cabin. */
class LiftLeverTest {
    static Main g;
    static class_3222 p;
    static ColossusEntity c;
    static class_2338 lever;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        p = g.player;
        g.run("colossi spawn colossi:zaratan");
        // Five ticks pass after the spawn command before the colossus is looked up and assigned to
        // the player.
        g.tick(5);
        c = g.level.method_18198(ModEntities.COLOSSUS.get(), e -> true).getFirst();
        OwnershipService.assign(g.level, c, p.method_5667(), "Player");
        // The landing lever of the zaratan deck.
        lever = DeckBuilder.find(g.level, c.deck().deckId()).getPlot().getCenterBlock().method_10069(38, -2, 1);
    }

    /**
     * Uses an empty hand on the top face of pos and returns the key of the user's newest message,
     * so it needs the use to have sent one.
     */
    static String pull(class_3222 who, class_2338 pos) {
        who.field_13974.method_14262(who, g.level, class_1799.field_8037, class_1268.field_5808,
                new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
        return who.messages.getLast().key();
    }

    @Test
    void leverSendsTheCabinUpAndItComesBackDown() {
        assertTrue(g.level.method_8320(lever).method_27852(ModBlocks.LIFT_LEVER.get()));
        assertEquals(LiftMath.State.WAITING_BELOW, c.lift().state());
        // Waiting below, the cabin sits more than 10 blocks under the top, where rise reads 0.
        assertTrue(c.lift().rise() < -10);
        assertEquals("message.colossi.lift.started", pull(p, lever));
        assertEquals(LiftMath.State.RISING, c.lift().state());
        assertTrue(g.level.method_8320(lever).method_11654(class_2401.field_11265));
        // A second pull while the cabin is rising is answered busy and changes nothing.
        assertEquals("message.colossi.lift.busy", pull(p, lever));
        // Each wait is bounded, so a lift stuck in one state fails the next assertion instead of
        // hanging the test.
        for (int i = 0; i < 2000 && c.lift().state() == LiftMath.State.RISING; i++) g.tick(1);
        assertEquals(LiftMath.State.WAITING_ABOVE, c.lift().state());
        assertEquals(0, c.lift().rise());
        // After its wait at the top it goes down again, and the levers fall back.
        for (int i = 0; i < 4000 && c.lift().state() != LiftMath.State.WAITING_BELOW; i++) g.tick(1);
        assertTrue(c.lift().rise() < -10);
        // Once the cabin is back down, the lever's powered property reads false again.
        assertFalse(g.level.method_8320(lever).method_11654(class_2401.field_11265));
    }

    @Test
    void leverRefusesWhomTheLiftDoesNotCarry() {
        class_3222 stranger = new class_3222(g.server, g.level, new GameProfile(UUID.randomUUID(), "Stranger"));
        // With access set to OWNER, a fresh stranger is denied; EVERYONE is restored because c is
        // shared.
        c.ownership().setLiftAccess(LiftAccess.OWNER);
        assertEquals("message.colossi.lift.denied", pull(stranger, lever));
        c.ownership().setLiftAccess(LiftAccess.EVERYONE);
        // A lift lever off any colossus only says so.
        p.method_31548().method_5447(p.method_31548().field_7545, new class_1799(ModItems.LIFT_LEVER.get()));
        // Places a lift lever on plain ground at (5, 64, 5), away from any deck, then pulls it
        // there.
        p.field_13974.method_14262(p, g.level, p.method_5998(class_1268.field_5808), class_1268.field_5808,
                new class_3965(class_243.method_24953(new class_2338(5, 63, 5)), class_2350.field_11036, new class_2338(5, 63, 5), false));
        assertEquals("message.colossi.lift.no_colossus", pull(p, new class_2338(5, 64, 5)));
    }
}
