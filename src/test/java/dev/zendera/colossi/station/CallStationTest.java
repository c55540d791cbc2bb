/*
 * Boots the game once with the fabric loader and tests CallStation through one shared player, p,
 * kept in static fields beside the game g. hold makes a new stack and puts it in the player's
 * inventory, and useOn passes whatever p.method_5998 returns for class_1268.field_5808, with the
 * given block, to p.field_13974.method_14262, so a test must hold an item before it uses one. The
 * first test reads each outcome from the key of the player's last message, while the second calls
 * CallStation.call and CallStation.coming directly.
 */
package dev.zendera.colossi.station;

import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.List;

import net.minecraft.*;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A steam transmitter put in a call station calls a steam centipede to it. */
class CallStationTest {
    static Main g;
    static class_3222 p;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        p = g.player;
    }

    static class_1799 hold(class_1792 item, int count) {
        class_1799 stack = new class_1799(item, count);
        p.method_31548().method_5447(p.method_31548().field_7545, stack);
        return stack;
    }

    static class_1269 useOn(class_2338 pos) {
        return p.field_13974.method_14262(p, g.level, p.method_5998(class_1268.field_5808), class_1268.field_5808,
                new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
    }

    static List<ColossusEntity> colossi() {
        return g.level.method_18198(ModEntities.COLOSSUS.get(), e -> true);
    }

    @Test
    void transmitterCallsACentipedeFromBehindToTheStation() {
        hold(ModItems.CALL_STATION.get(), 1);
        useOn(new class_2338(0, 63, 3));
        // The station item was used on 0, 63, 3, yet the block is checked at 0, 64, 3, one above;
        // the transmitter must later be used on this upper position.
        class_2338 station = new class_2338(0, 64, 3);
        assertTrue(g.level.method_8320(station).method_27852(ModBlocks.CALL_STATION.get()));
        // hold returns the stack it made, and the test reads its count with method_7947: 2 here, 1
        // after the call, and still 1 after the refused second call.
        class_1799 transmitters = hold(ModItems.STEAM_TRANSMITTER.get(), 2);
        // Used on anything else it does nothing.
        assertEquals(class_1269.field_5811, useOn(new class_2338(5, 63, 5)));
        assertTrue(colossi().isEmpty());

        useOn(station);
        assertEquals("message.colossi.call_station.started", p.messages.getLast().key());
        assertEquals(1, transmitters.method_7947());
        // colossi() also lists the chain's segments, so the head is the one whose chain reports
        // isSegment false.
        ColossusEntity head = colossi().stream().filter(c -> !c.chain().isSegment()).findFirst().orElseThrow();
        assertEquals(ColossusSpecies.SCOLOPENDRA, head.speciesId());
        // Behind the player, who faces +z, at the configured distance, heading for the station.
        assertEquals(0.5 - ColossiConfig.CALL_STATION_DISTANCE.get(), head.method_23321(), 1e-6);
        assertEquals(0.5, head.method_23317(), 1e-6);
        assertTrue(head.motion().guiding());
        // The guide target is the station's x and z, 0 and 3, each plus 0.5.
        assertArrayEquals(new double[] {0.5, 3.5}, new double[] {head.motion().guideTarget()[0], head.motion().guideTarget()[1]}, 1e-6);
        assertSame(head, CallStation.coming(g.level, station));

        // One call at a time per station: the second is refused and keeps the transmitter.
        useOn(station);
        assertEquals("message.colossi.call_station.busy", p.messages.getLast().key());
        assertEquals(1, transmitters.method_7947());
        // Once the centipede is gone the station is free again; switched off, it refuses.
        head.method_31472();
        ColossiConfig.CALL_STATION_ENABLED.set(false);
        useOn(station);
        assertEquals("message.colossi.call_station.disabled", p.messages.getLast().key());
        // Switched back before the last call, since the setting lives in a static field and would
        // stay off for every later test in this JVM.
        ColossiConfig.CALL_STATION_ENABLED.set(true);
        assertEquals(CallStation.Result.STARTED, CallStation.call(g.level, p, station));
    }

    @Test
    void noCallWhereTheGroundBehindIsWater() {
        p.method_5808(2600.5, 63, 0.5, 0f, 0f);
        class_2338 station = new class_2338(2600, 62, 3);
        g.level.method_8652(station, ModBlocks.CALL_STATION.get().method_9564(), 3);
        g.tick(1);
        assertEquals(CallStation.Result.NO_SPOT, CallStation.call(g.level, p, station));
        assertNull(CallStation.coming(g.level, station));
        // Puts the player back at 0.5, 64, 0.5 with both angles 0, the spot the first test's
        // expected head z of 0.5 minus the distance relies on; this line runs only if the
        // assertions above passed.
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
    }
}
