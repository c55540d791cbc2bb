/*
 * Runs the aurelia's tentacle lift through a booted server, watching its state machine. spawn()
 * puts the player on the grass at 0.5, 64, 0.5 and spawns an aurelia over them. until() ticks one
 * at a time until the lift reaches the wanted state or the tick limit runs out, then asserts it
 * got there. seat() returns the tentacle seat in the level, or null, and board() uses it with the
 * main hand and reports whether the player now rides a TentacleSeat. The tests cover boarding from
 * below, refusal by access and by distance, a rider leaving mid-air, and the pier lever sending
 * the lift down.
 */
package dev.zendera.colossi.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.zendera.colossi.ColossiAdvancements;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.deck.AureliaPier;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.dredge.DredgeMath;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.motion.TentacleLiftMath.State;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.ownership.LiftAccess;
import dev.zendera.colossi.ownership.OwnershipService;

import java.util.List;
import java.util.UUID;

import net.minecraft.*;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Boarding an aurelia by its tentacle lift: up from the ground below, and down from its pier. */
class TentacleLiftTest {
    static Main g;
    static class_3222 p;
    static ColossusEntity c;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        p = g.player;
    }

    /** A fresh aurelia over the player, who stands on the grass below it. */
    static void spawn() {
        g.run("colossi remove all");
        // The same call the leaving-rider test uses to get off the seat, here clearing any ride
        // left from an earlier test.
        p.method_5848();
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:aurelia");
        c = ColossiCommands.all(g.level).get(0);
    }

    static void until(State state, int max) {
        for (int i = 0; i < max && c.tentacleLift().state() != state; i++) g.tick(1);
        // The check after the loop turns a timeout into a failure that shows the state actually
        // reached.
        assertEquals(state, c.tentacleLift().state());
    }

    static TentacleSeat seat() {
        List<TentacleSeat> seats = g.level.method_18198(ModEntities.TENTACLE_SEAT.get(), e -> true);
        // Null when no seat exists, which the tests use to see that the seat has gone.
        return seats.isEmpty() ? null : seats.getFirst();
    }

    static boolean board(class_3222 who) {
        who.field_13974.method_7287(seat(), class_1268.field_5808);
        return who.method_5854() instanceof TentacleSeat;
    }

    @Test
    void aPlayerStandingStillBelowIsOfferedASeatAndLiftedOntoTheDeck() {
        spawn();
        // Standing still at the spawn point is enough to be offered a seat within 200 ticks.
        until(State.OFFERED, 200);
        assertTrue(p.method_5739(seat()) < 2.0, "the seat is offered at the player's feet");
        assertTrue(board(p));
        // Boarding switches the lift to RIDING at once, with no tick in between.
        assertEquals(State.RIDING, c.tentacleLift().state());
        until(State.RETRACTING, 600);
        // Set down inside the rim, on the deck floor (27 above the body).
        double[] local = DredgeMath.toLocal(p.method_23317() - c.method_23317(), p.method_23321() - c.method_23321(), c.method_36454());
        // toLocal turns the world offset into body-local coordinates by the yaw. The length of
        // that offset must be under 35.5 - 2 = 33.5, two inside the rim.
        assertTrue(Math.hypot(local[0], local[1]) < 35.5 - 2, "inside the rim " + Math.hypot(local[0], local[1]));
        assertEquals(27.15, p.method_23318() - c.method_23318(), 0.2);
        assertFalse(p.method_5765());
        // Arrival leaves no seat behind, gives the player slow falling and grants the LIFT
        // advancement.
        assertNull(seat());
        assertNotNull(p.method_6112(class_1294.field_5906));
        assertTrue(ColossiAdvancements.done(p, ColossiAdvancements.LIFT));
        until(State.IDLE, 100);
        // Back at IDLE, the lift leaves no catch phase set.
        assertEquals(0, c.catchPhase());
    }

    @Test
    void theSeatTakesNoStrangerNorAnyoneTooFarAndARiderWhoLeavesFallsSlowly() {
        spawn();
        OwnershipService.assign(g.level, c, p.method_5667(), "Player");
        // Access limited to the owner, so the stranger below is refused.
        c.ownership().setLiftAccess(LiftAccess.OWNER);
        until(State.OFFERED, 200);
        class_3222 stranger = new class_3222(g.server, g.level, new GameProfile(UUID.randomUUID(), "Stranger"));
        stranger.method_5808(p.method_23317(), 64, p.method_23321(), 0f, 0f);
        // The stranger stands where the player is, so only access can be the reason for the
        // refusal.
        assertFalse(board(stranger));
        assertEquals("message.colossi.tentacle.not_allowed", stranger.messages.getLast().key());
        double x = p.method_23317();
        // Seven blocks off in X is too far to board. Back at the seat it works, so distance alone
        // caused that refusal.
        p.method_5808(x + 7, 64, p.method_23321(), 0f, 0f);
        assertFalse(board(p));
        p.method_5808(x, 64, p.method_23321(), 0f, 0f);
        assertTrue(board(p));
        g.tick(30);
        // The rider leaves 30 ticks into the ride. One tick later the lift must be retracting with
        // its seat gone.
        p.method_5848();
        // The effect is handled here before the tick, so the check below concerns the slow falling
        // given when the rider left.
        p.method_6016(class_1294.field_5906);
        g.tick(1);
        assertEquals(State.RETRACTING, c.tentacleLift().state());
        assertNull(seat());
        assertNotNull(p.method_6112(class_1294.field_5906), "slow falling for a rider who left mid-air");
    }

    @Test
    void theLiftLeverOnThePierLowersThePlayerToTheGround() {
        spawn();
        // The player waits out of the way above while the aurelia settles for 20 ticks.
        p.method_5808(0.5, 300, 0.5, 0f, 0f);
        g.tick(20);
        // Stand on the pier by the lever and throw it.
        double[] pier = AureliaPier.seatFeet();
        float yaw = c.method_36454();
        p.method_5808(Locomotion.worldX(c.method_23317(), yaw, pier[0], pier[2]), c.method_23318() + pier[1],
                Locomotion.worldZ(c.method_23321(), yaw, pier[0], pier[2]), 0f, 0f);
        // The lever's block position comes from the deck's plot: its centre block combined with
        // AureliaPier.lever().
        class_2338 lever = DeckBuilder.find(g.level, c.deck().deckId()).getPlot().getCenterBlock().method_10081(AureliaPier.lever());
        // Uses the lever's block with the main hand, with a hit result aimed at that block's
        // centre.
        p.field_13974.method_14262(p, g.level, class_1799.field_8037, class_1268.field_5808,
                new class_3965(class_243.method_24953(lever), class_2350.field_11036, lever, false));
        assertEquals("message.colossi.tentacle.coming_down", p.messages.getLast().key());
        until(State.OFFERED, 100);
        class_243 at = seat().method_19538();
        // The player is moved to the offered seat's position, so boarding is within reach.
        p.method_5808(at.field_1352, at.field_1351, at.field_1350, 0f, 0f);
        assertTrue(board(p));
        until(State.RETRACTING, 600);
        // Set down on standable ground near the point beyond the pier's end.
        double[] ground = AureliaPier.groundFeet();
        yaw = c.method_36454();
        double gx = Locomotion.worldX(c.method_23317(), yaw, ground[0], ground[2]), gz = Locomotion.worldZ(c.method_23321(), yaw, ground[0], ground[2]);
        assertEquals(64.0, p.method_23318(), 1e-6);
        assertTrue(TerrainProbe.standable(g.level, p.method_23317(), p.method_23318(), p.method_23321()));
        assertTrue(Math.hypot(p.method_23317() - gx, p.method_23321() - gz) < 3.5, "near the ground point");
    }
}
