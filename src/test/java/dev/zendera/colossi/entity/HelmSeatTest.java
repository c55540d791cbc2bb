/*
 * Checks the helm seat on a booted test server. The shared helper atTheHelm clears all colossi,
 * spawns a zaratan and makes the player its owner with permission level 4. It then stands the
 * player beside the wheel and sends a STEER console packet, so every test starts from a seated
 * player. The server g and player p are static and booted once, so state one test leaves on p
 * carries into the next. Ticks are driven by hand with g.tick, so each assertion follows an exact
 * number of server ticks.
 */
package dev.zendera.colossi.entity;

import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.console.ConsoleActions;
import dev.zendera.colossi.motion.RestCycle;
import dev.zendera.colossi.network.ConsolePackets;
import dev.zendera.colossi.ownership.OwnershipService;
import dev.zendera.colossi.platform.Platform;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The helm seat hands its rider's keys to the colossus while the rider may steer, and goes when unused. */
class HelmSeatTest {
    static Main g;
    static class_3222 p;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", true);
        p = g.player;
    }

    /** A zaratan at whose helm the player sits, taken through the console's steer action. */
    static ColossusEntity atTheHelm() {
        // The player is shared by all tests, so leftover state is reset here; field_6282 is the
        // flag the jump test holds down, and it is cleared so a new seat does not start with a
        // held press.
        p.method_5848();
        p.permissionLevel = 4;
        p.field_6282 = false;
        // Removing every colossus first makes get(0) below the one just spawned.
        g.run("colossi remove all");
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:zaratan");
        g.tick(3);
        ColossusEntity c = ColossiCommands.all(g.level).get(0);
        OwnershipService.assign(g.level, c, p.method_5667(), "Player");
        c.ownership().setChunkLoading(false); // only the helmsman, seated in the deck's plot, keeps the body ticking
        class_243 wheel = ConsoleActions.consoleWorld(g.level, c);
        // Stands the player one block toward -Z of the wheel's world point, within reach for the
        // steer action.
        p.method_5808(wheel.field_1352, wheel.field_1351, wheel.field_1350 - 1, 0f, 0f);
        // No tick runs between the send and the check, so the seat must exist as soon as the
        // packet is handled.
        Platform.get().network().sendToServer(new ConsolePackets.ConsoleAction(ConsolePackets.Kind.STEER, c.method_5667(), new UUID(0, 0), 0, ""));
        assertTrue(p.method_5854() instanceof HelmSeat);
        return c;
    }

    static RestCycle.State rest(ColossusEntity c) {
        return c.motion().rest().state();
    }

    @Test
    void forwardInputMovesTheColossusAlongItsHeadingAsFastAsItsSpeedGives() {
        ColossusEntity c = atTheHelm();
        // expected adds the current speed divided by 20 each tick. At the zaratan's steer speed of
        // 2.0 each tick adds 0.1, so 100 ticks give 10 blocks once speed is reached, and the
        // colossus' own z must agree within 0.5.
        double z = c.method_23321(), expected = 0;
        p.field_6250 = 1f;
        for (int i = 0; i < 100; i++) {
            g.tick(1);
            expected += c.motion().speed() / 20.0;
        }
        // The forward input is released because p is shared and no later setup clears it.
        p.field_6250 = 0f;
        assertEquals(2.0, c.motion().speed(), 1e-6, "the zaratan's steer speed");
        assertEquals(expected, c.method_23321() - z, 0.5);
        assertTrue(expected > 5, "moved " + expected);
        assertEquals(0.5, c.method_23317(), 1e-6, "along its heading, +Z");
    }

    @Test
    void eachJumpAtAStoppedHelmLaysTheColossusDownOrRaisesItOnce() {
        ColossusEntity c = atTheHelm();
        // The jump flag stays true from here through the whole lowering and 20 ticks beyond it.
        p.field_6282 = true;
        g.tick(2);
        assertEquals(RestCycle.State.TELEGRAPH, rest(c));
        // Up to 1200 ticks are allowed for the lowering to reach RESTING.
        for (int i = 0; i < 1200 && rest(c) != RestCycle.State.RESTING; i++) g.tick(1);
        g.tick(20);
        assertEquals(RestCycle.State.RESTING, rest(c), "a held key is one press");
        // Releasing for one tick and pressing again is a second press, which from RESTING starts
        // the raise, seen as WARNING.
        p.field_6282 = false;
        g.tick(1);
        p.field_6282 = true;
        g.tick(2);
        assertEquals(RestCycle.State.WARNING, rest(c));
    }

    @Test
    void aRiderWhoMayNoLongerSteerIsPutOffAndTheEmptySeatGoes() {
        ColossusEntity c = atTheHelm();
        HelmSeat seat = (HelmSeat) p.method_5854();
        // Giving the colossus to a random owner and dropping the permission level to 0 together
        // take away the right to steer. One tick is enough for the rider to be put off.
        OwnershipService.assign(g.level, c, UUID.randomUUID(), "Other");
        p.permissionLevel = 0;
        g.tick(1);
        assertNull(p.method_5854());
        // The empty seat is still there right after the rider leaves and gone 40 ticks later.
        assertFalse(seat.method_31481());
        g.tick(40);
        assertTrue(seat.method_31481(), "nobody took the wheel");
        // A seat whose colossus is gone goes at once.
        atTheHelm();
        seat = (HelmSeat) p.method_5854();
        // Here the colossus goes rather than the rider's right, and a single tick removes the seat
        // and frees the player.
        g.run("colossi remove all");
        g.tick(1);
        assertTrue(seat.method_31481());
        assertNull(p.method_5854());
    }
}
