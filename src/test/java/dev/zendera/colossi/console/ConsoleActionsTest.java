/*
 * Sends console action packets from the Fabric client and checks which ones the server applies.
 * With no operator rights, actions on a wild colossus are dropped. An operator's rest pin is
 * applied and the reply opens the ConsoleScreen, while the same player 90 blocks away changes
 * nothing. A second test packs permission grants and revokes into the packet's int value and
 * checks that values which decode to an out-of-range index change nothing.
 */
package dev.zendera.colossi.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.client.ConsoleScreen;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.network.ConsolePackets;
import dev.zendera.colossi.network.ConsolePackets.Kind;
import dev.zendera.colossi.ownership.Permission;
import dev.zendera.colossi.platform.Platform;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server's checks on console actions sent by the client. */
class ConsoleActionsTest {
    /**
     * The target id used for actions that name no player.
     */
    private static final UUID NOBODY = new UUID(0, 0);
    private static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", true);
    }

    /**
     * Clears the colossi and any open screen, so a test sees only the reply to its own packets.
     * With claimed set, the player becomes the owner.
     */
    private static ColossusEntity spawn(boolean claimed) {
        g.run("colossi remove all");
        g.minecraft.method_1507(null);
        g.run("colossi spawn colossi:zaratan");
        g.tick(3);
        ColossusEntity c = ColossiCommands.all(g.level).get(0);
        if (claimed) c.ownership().claim(g.player.method_5667(), "Player");
        return c;
    }

    private static void send(ColossusEntity c, Kind kind, UUID target, int value) {
        // Packs the kind, this colossus's id, the target and the value into one packet with an
        // empty text field.
        Platform.get().network().sendToServer(new ConsolePackets.ConsoleAction(kind, c.method_5667(), target, value, ""));
    }

    @Test
    void onlyManagersWithinReachChangeTheColossus() {
        ColossusEntity c = spawn(false);
        // At level 0 the player neither owns this wild colossus nor is an operator, so both
        // actions are dropped and no reply opens a screen.
        g.player.permissionLevel = 0;
        try {
            send(c, Kind.REST_PIN, NOBODY, 1);
            send(c, Kind.CHUNK_LOADING, NOBODY, 1);
            assertFalse(c.motion().restPinned());
            assertFalse(c.ownership().chunkLoading());
            assertNull(g.minecraft.field_1755);
        } finally {
            g.player.permissionLevel = 4;
        }
        // An operator manages even a wild colossus, and the answer opens the console.
        send(c, Kind.REST_PIN, NOBODY, 1);
        assertTrue(c.motion().restPinned());
        assertTrue(g.minecraft.field_1755 instanceof ConsoleScreen);
        g.minecraft.method_1507(null);

        // Beyond 70 blocks every action is dropped.
        g.player.method_5808(0.5, 64, 90.5, 0f, 0f);
        try {
            send(c, Kind.REST_PIN, NOBODY, 0);
            assertTrue(c.motion().restPinned());
            assertNull(g.minecraft.field_1755);
        } finally {
            // The player is moved back even if an assert fails.
            g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
        }
    }

    @Test
    void permissionValuePacksTheIndexAboveTheGrantBit() {
        ColossusEntity c = spawn(true);
        UUID friend = UUID.randomUUID();
        // For example, LIFT's ordinal shifted left one with 1 added grants LIFT, and the same
        // shift without the 1 revokes it.
        send(c, Kind.PERMISSION, friend, Permission.LIFT.ordinal() << 1 | 1);
        send(c, Kind.PERMISSION, friend, Permission.STEER.ordinal() << 1 | 1);
        assertEquals(EnumSet.of(Permission.STEER, Permission.LIFT), c.ownership().permissionsOf(friend));
        // A friend granted by id alone is remembered under the name ?.
        assertEquals("?", c.ownership().trusted().get(friend).name());
        send(c, Kind.PERMISSION, friend, Permission.STEER.ordinal() << 1);
        // An index equal to the number of permissions, and the value -1, are out of range and
        // change nothing, so only the STEER revoke takes effect.
        send(c, Kind.PERMISSION, friend, Permission.values().length << 1 | 1);
        send(c, Kind.PERMISSION, friend, -1);
        assertEquals(EnumSet.of(Permission.LIFT), c.ownership().permissionsOf(friend));
        // The refreshed console lists the remembered friend, greyed as offline.
        g.minecraft.method_1523(1f);
        assertTrue(g.minecraft.field_1773.gui.texts.stream().anyMatch(t -> t.text().equals("?") && t.color() == 0xFF888888));
    }
}
